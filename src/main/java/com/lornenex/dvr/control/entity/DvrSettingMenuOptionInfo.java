/*
 * Carries one menu option (an index, a display name and a selected flag) and lets it cross process
 * boundaries as an Android Parcelable. writeToParcel and the Parcel constructor handle the fields
 * in the same order: index, then name, then flag. They must match because a Parcel is read
 * strictly by position. CREATOR is the entry point that Parcel readers call to rebuild single
 * instances and arrays.
 */
package com.lornenex.dvr.control.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DvrSettingMenuOptionInfo implements Parcelable {
    private int index;
    private String optionName;
    private boolean isSelected;

    public DvrSettingMenuOptionInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; changing the order on one side
     * only corrupts every field read after the change.
     */
    public DvrSettingMenuOptionInfo(Parcel in) {
        index = in.readInt();
        optionName = in.readString();
        // The flag travels as one byte, and any non-zero byte reads back as true.
        isSelected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // 0 declares that the flattened form holds no file descriptors.
        return 0;
    }

    public int getIndex() {
        return index;
    }

    public String getOptionName() {
        return optionName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        // isSelected is left out of this text.
        return "DvrSettingMenuOptionInfo{" +
                "index=" + index +
                ", optionName='" + optionName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(optionName);
        // Written as 1 or 0, which the Parcel constructor turns back into true or false.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    /**
     * The Parcelable contract looks for a public static field with this exact name to recreate
     * instances from a Parcel.
     */
    public static final Creator<DvrSettingMenuOptionInfo> CREATOR = new Creator<DvrSettingMenuOptionInfo>() {
        @Override
        public DvrSettingMenuOptionInfo createFromParcel(Parcel in) {
            return new DvrSettingMenuOptionInfo(in);
        }

        @Override
        public DvrSettingMenuOptionInfo[] newArray(int size) {
            return new DvrSettingMenuOptionInfo[size];
        }
    };
}
