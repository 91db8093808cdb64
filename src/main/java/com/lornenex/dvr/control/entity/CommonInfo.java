/*
 * Holds one command reply with four optional text elements that Simple XML reads from XML. It
 * travels between Android components as a Parcelable by writing and reading those four strings in
 * one fixed order.
 */
package com.lornenex.dvr.control.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class CommonInfo implements Parcelable {

    /**
     * Parcelable factory that the platform uses to rebuild instances through the Parcel
     * constructor and to size arrays.
     */
    public static final Creator<CommonInfo> CREATOR = new Creator<CommonInfo>() {
        @Override
        public CommonInfo createFromParcel(Parcel in) {
            return new CommonInfo(in);
        }

        @Override
        public CommonInfo[] newArray(int size) {
            return new CommonInfo[size];
        }
    };
    @Element(required = false)
    private String Cmd;
    @Element(required = false)
    private String Status;
    @Element(required = false)
    private String Value;
    @Element(required = false)
    private String String;

    public CommonInfo() {
    }

    /**
     * Reads Cmd, Status, Value and String in the exact order writeToParcel wrote them, so
     * reordering either side swaps field contents.
     */
    public CommonInfo(Parcel in) {
        Cmd = in.readString();
        Status = in.readString();
        Value = in.readString();
        String = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCmd() {
        return Cmd;
    }

    public String getStatus() {
        return Status;
    }

    public String getString() {
        return String;
    }

    public String getValue() {
        return Value;
    }

    public void setCmd(String cmd) {
        Cmd = cmd;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setString(String string) {
        String = string;
    }

    public void setValue(String value) {
        Value = value;
    }

    /**
     * Lists only Cmd and Status, so Value and String are left out of logs.
     */
    @Override
    public String toString() {
        return "CommonInfo{" +
                "Cmd=" + Cmd +
                ", Status=" + Status +
                '}';
    }

    /**
     * The write order here is the read order that the Parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Cmd);
        dest.writeString(Status);
        dest.writeString(Value);
        dest.writeString(String);
    }
}
