/*
 * Carries a command string together with an ssid and an optional numeric id, and can be passed
 * between Android components as a Parcelable.
 */
package com.lornenex.dvr.control.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DvrInfoCmdInfo implements Parcelable {
    private Long cmdId;
    private String cmd;
    private String ssid;

    public DvrInfoCmdInfo() {
    }

    public DvrInfoCmdInfo(Long cmdId, String cmd, String ssid) {
        this.cmdId = cmdId;
        this.cmd = cmd;
        this.ssid = ssid;
    }

    public String getCmd() {
        return this.cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public Long getCmdId() {
        return this.cmdId;
    }

    public void setCmdId(Long cmdId) {
        this.cmdId = cmdId;
    }

    public String getSsid() {
        return this.ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // cmdId is a boxed Long and may be null, so a presence byte comes before it. For cmdId 7
        // the parcel holds byte 1, long 7, cmd, ssid; for null it holds byte 0, cmd, ssid.
        if (this.cmdId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.cmdId);
        }
        dest.writeString(this.cmd);
        dest.writeString(this.ssid);
    }

    public DvrInfoCmdInfo(Parcel in) {
        // Reads fields in exactly the order writeToParcel wrote them. Reordering either side would
        // shift every later field.
        this.cmdId = in.readByte() == 0 ? null : in.readLong();
        this.cmd = in.readString();
        this.ssid = in.readString();
    }

    /**
     * Android rebuilds instances and arrays from a Parcel through this public static CREATOR
     * field.
     */
    public static final Creator<DvrInfoCmdInfo> CREATOR = new Creator<DvrInfoCmdInfo>() {
        @Override
        public DvrInfoCmdInfo createFromParcel(Parcel source) {
            return new DvrInfoCmdInfo(source);
        }

        @Override
        public DvrInfoCmdInfo[] newArray(int size) {
            return new DvrInfoCmdInfo[size];
        }
    };
}
