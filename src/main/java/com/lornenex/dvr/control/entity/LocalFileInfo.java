/*
 * Holds the metadata for one file entry: identity, sizes, paths, date and time strings, location,
 * and selection, download and privacy state. It moves between processes as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, since a
 * Parcel carries no field names. Equality and hashing use only type, fileName and fileGroupName,
 * so hash-based collections treat two entries that match on those three as the same entry.
 */
package com.lornenex.dvr.control.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class LocalFileInfo implements Parcelable {
    /**
     * createFromParcel delegates to the Parcel constructor. newArray gives an empty typed array of
     * the requested size, for unparcelling arrays.
     */
    public static final Parcelable.Creator<LocalFileInfo> CREATOR = new Parcelable.Creator<LocalFileInfo>() {
        public LocalFileInfo createFromParcel(Parcel parcel) {
            return new LocalFileInfo(parcel);
        }

        public LocalFileInfo[] newArray(int size) {
            return new LocalFileInfo[size];
        }
    };
    private int contentType;
    private String dataSource;
    private int downloadPercent;
    private boolean editEnable;
    private String fileDate;
    private String fileGroupName;
    private long fileId;
    private boolean fileIsPrivate;
    private String fileName;
    private long fileSize;
    private String fileSizeUnit;
    /**
     * fileState, localPath and thumbnailUrl start at 0 and "" only for the no-argument and
     * group-name constructors. The Parcel and full constructors replace them with whatever they
     * are given, which may be null.
     */
    private int fileState = 0;
    private String fileTime;
    private long fileTimeMillis;
    private int groupNum;
    private double latitude;
    private String localPath = "";
    private double longitude;
    private String parentType;
    private String remotePath;
    private int resultCode;
    private boolean selected;
    private int status;
    private String thumbnailUrl = "";
    private int type;
    private String videoTime;

    /**
     * Returns 0 because writeToParcel writes only plain values and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public LocalFileInfo() {
    }

    /**
     * Sets only the group name. fileName stays null and type stays 0, so two entries built as new
     * LocalFileInfo("A") are equal under equals.
     */
    public LocalFileInfo(String fileGroupName) {
        this.fileGroupName = fileGroupName;
    }

    public LocalFileInfo(String fileGroupName, int groupNum) {
        this.fileGroupName = fileGroupName;
        this.groupNum = groupNum;
    }

    /**
     * Reads 26 values in exactly the order writeToParcel writes them. If either side is reordered,
     * or a field is added to only one side, every later value is misread.
     */
    public LocalFileInfo(Parcel parcel) {
        this.fileName = parcel.readString();
        this.fileId = parcel.readLong();
        this.fileSize = parcel.readLong();
        this.dataSource = parcel.readString();
        this.remotePath = parcel.readString();
        this.fileDate = parcel.readString();
        this.fileTime = parcel.readString();
        this.videoTime = parcel.readString();
        this.fileTimeMillis = parcel.readLong();
        this.fileGroupName = parcel.readString();
        this.fileSizeUnit = parcel.readString();
        this.status = parcel.readInt();
        // readString can return null, so localPath and thumbnailUrl may be null here despite their
        // "" defaults.
        this.localPath = parcel.readString();
        this.thumbnailUrl = parcel.readString();
        this.fileState = parcel.readInt();
        this.downloadPercent = parcel.readInt();
        // Booleans travel as single bytes, and any nonzero byte reads as true.
        this.editEnable = parcel.readByte() != 0;
        this.selected = parcel.readByte() != 0;
        this.contentType = parcel.readInt();
        this.resultCode = parcel.readInt();
        this.groupNum = parcel.readInt();
        this.longitude = parcel.readDouble();
        this.latitude = parcel.readDouble();
        this.type = parcel.readInt();
        this.parentType = parcel.readString();
        this.fileIsPrivate = parcel.readByte() != 0;
    }

    /**
     * Takes every field, in the same order the Parcel uses, and assigns each one without checks.
     */
    public LocalFileInfo(String fileName, long fileId, long fileSize, String dataSource, String remotePath, String fileDate, String fileTime, String videoTime, long fileTimeMillis, String fileGroupName, String fileSizeUnit, int status, String localPath, String thumbnailUrl, int fileState, int downloadPercent, boolean editEnable, boolean selected, int contentType, int resultCode, int groupNum, double longitude, double latitude, int type, String parentType, boolean fileIsPrivate) {
        this.fileName = fileName;
        this.fileId = fileId;
        this.fileSize = fileSize;
        this.dataSource = dataSource;
        this.remotePath = remotePath;
        this.fileDate = fileDate;
        this.fileTime = fileTime;
        this.videoTime = videoTime;
        this.fileTimeMillis = fileTimeMillis;
        this.fileGroupName = fileGroupName;
        this.fileSizeUnit = fileSizeUnit;
        this.status = status;
        this.localPath = localPath;
        this.thumbnailUrl = thumbnailUrl;
        this.fileState = fileState;
        this.downloadPercent = downloadPercent;
        this.editEnable = editEnable;
        this.selected = selected;
        this.contentType = contentType;
        this.resultCode = resultCode;
        this.groupNum = groupNum;
        this.longitude = longitude;
        this.latitude = latitude;
        this.type = type;
        this.parentType = parentType;
        this.fileIsPrivate = fileIsPrivate;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public long getFileId() {
        return this.fileId;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getDataSource() {
        return this.dataSource;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getRemotePath() {
        return this.remotePath;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    public String getFileTime() {
        return this.fileTime;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    public String getFileDate() {
        return this.fileDate;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getVideoTime() {
        return this.videoTime;
    }

    public void setFileTimeMillis(long fileTimeMillis) {
        this.fileTimeMillis = fileTimeMillis;
    }

    public long getFileTimeMillis() {
        return this.fileTimeMillis;
    }

    public void setFileGroupName(String fileGroupName) {
        this.fileGroupName = fileGroupName;
    }

    public String getFileGroupName() {
        return this.fileGroupName;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * isSelected and getSelected both read the same selected field.
     */
    public boolean isSelected() {
        return this.selected;
    }

    public boolean getSelected() {
        return this.selected;
    }

    public void setDownloadPercent(int downloadPercent) {
        this.downloadPercent = downloadPercent;
    }

    public int getDownloadPercent() {
        return this.downloadPercent;
    }

    public void setFileSizeUnit(String fileSizeUnit) {
        this.fileSizeUnit = fileSizeUnit;
    }

    public String getFileSizeUnit() {
        return this.fileSizeUnit;
    }

    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    public int getFileState() {
        return this.fileState;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getContentType() {
        return this.contentType;
    }

    public void setEditEnable(boolean editEnable) {
        this.editEnable = editEnable;
    }

    /**
     * getEditEnable and isEditEnable both return editEnable. Likewise, getFileIsPrivate and
     * isFileIsPrivate both return fileIsPrivate.
     */
    public boolean getEditEnable() {
        return this.editEnable;
    }

    public boolean getFileIsPrivate() {
        return this.fileIsPrivate;
    }

    public void setFileIsPrivate(boolean fileIsPrivate) {
        this.fileIsPrivate = fileIsPrivate;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public int getGroupNum() {
        return this.groupNum;
    }

    public String getParentType() {
        return this.parentType;
    }

    public boolean isEditEnable() {
        return this.editEnable;
    }

    public boolean isFileIsPrivate() {
        return this.fileIsPrivate;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    /**
     * The flags argument is not used. This write order is the contract the Parcel constructor
     * depends on.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.fileName);
        parcel.writeLong(this.fileId);
        parcel.writeLong(this.fileSize);
        parcel.writeString(this.dataSource);
        parcel.writeString(this.remotePath);
        parcel.writeString(this.fileDate);
        parcel.writeString(this.fileTime);
        parcel.writeString(this.videoTime);
        parcel.writeLong(this.fileTimeMillis);
        parcel.writeString(this.fileGroupName);
        parcel.writeString(this.fileSizeUnit);
        parcel.writeInt(this.status);
        parcel.writeString(this.localPath);
        parcel.writeString(this.thumbnailUrl);
        parcel.writeInt(this.fileState);
        parcel.writeInt(this.downloadPercent);
        // Each boolean is written as one byte, 1 for true and 0 for false, matching readByte() !=
        // 0 on the reading side.
        parcel.writeByte((byte) (this.editEnable ? 1 : 0));
        parcel.writeByte((byte) (this.selected ? 1 : 0));
        parcel.writeInt(this.contentType);
        parcel.writeInt(this.resultCode);
        parcel.writeInt(this.groupNum);
        parcel.writeDouble(this.longitude);
        parcel.writeDouble(this.latitude);
        parcel.writeInt(this.type);
        parcel.writeString(this.parentType);
        parcel.writeByte((byte) (this.fileIsPrivate ? 1 : 0));
    }

    /**
     * Compares only type, fileName and fileGroupName, with Objects.equals handling null names. For
     * example, two entries of type 1, named "a.mp4" in group "G", are equal even when their
     * downloadPercent or localPath differ. Because of the getClass check, a subclass instance
     * never equals a LocalFileInfo.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LocalFileInfo other = (LocalFileInfo) obj;
        return this.type == other.type && Objects.equals(this.fileName, other.fileName)
                && Objects.equals(this.fileGroupName, other.fileGroupName);
    }

    /**
     * Hashes the same three fields that equals compares, so entries that are equal get the same
     * hash code.
     */
    public int hashCode() {
        return Objects.hash(this.type, this.fileName, this.fileGroupName);
    }
}
