/*
 * Holds a command id, the current value with two display names, an item type that starts at 2, and
 * a list of DvrSettingMenuOptionInfo choices, all set and read through plain accessors. The class
 * does not itself tie curValue to any entry of the option list.
 */
package com.lornenex.dvr.control.entity;

import java.util.ArrayList;

public class DvrSettingMenuInfo {
    private int cmdId;
    private int curValue;
    private String curName;

    /**
     * Starts at 2 rather than 0 unless setItemType replaces it.
     */
    private int itemType = 2;

    /**
     * Public, so callers may read or swap it directly as well as through the accessors; it stays
     * null until a list is assigned.
     */
    public ArrayList<DvrSettingMenuOptionInfo> mMenuOptionInfoList;

    private String curItemName;

    /**
     * Treats a null list as holding 0 options, so no null check is needed before sizing.
     */
    private int getSize() {
        return mMenuOptionInfoList == null ? 0 : mMenuOptionInfoList.size();
    }

    public int getCmdId() {
        return cmdId;
    }

    public String getCurItemName() {
        return curItemName;
    }

    public String getCurName() {
        return curName;
    }

    public int getCurValue() {
        return curValue;
    }

    public int getItemType() {
        return itemType;
    }

    public ArrayList<DvrSettingMenuOptionInfo> getMenuOptionInfoList() {
        // Hands out the stored list itself, so changes made through it show up in this object.
        return mMenuOptionInfoList;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public void setCurItemName(String curItemName) {
        this.curItemName = curItemName;
    }

    public void setCurName(String curName) {
        this.curName = curName;
    }

    public void setCurValue(int curValue) {
        this.curValue = curValue;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setMenuOptionInfoList(ArrayList<DvrSettingMenuOptionInfo> mMenuOptionInfoList) {
        this.mMenuOptionInfoList = mMenuOptionInfoList;
    }

    @Override
    public String toString() {
        // itemType is not part of this text.
        return "DvrSettingMenuInfo{" +
                "cmdId=" + cmdId +
                ", curValue=" + curValue +
                ", curName='" + curName + '\'' +
                ", mMenuOptionInfoList=" + mMenuOptionInfoList +
                ", curItemName='" + curItemName + '\'' +
                '}';
    }
}
