/*
 * Holds the device description returned in a Function XML element, with one optional text element
 * per field that Simple XML fills by field name. It is Serializable so it can be passed or stored
 * as a whole. Fields are only copied in and out through the constructors, getters and setters, and
 * toString prints them all for logging.
 */
package com.lornenex.dvr.control.entity;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Simple XML expects the root element to be named Function rather than after the class name.
 */
@Root(name = "Function")
public class DeviceInfo implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after the class changes, as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = -7552977170732107140L;
    /**
     * Every field is optional, so an element absent from the XML leaves the field null. Element
     * names match field names exactly, including case, so renaming a field changes which element
     * it reads.
     */
    @Element(required = false)
    private String ssId;
    @Element(required = false)
    private String Cmd;
    @Element(required = false)
    private String Status;
    @Element(required = false)
    private String CustName;
    @Element(required = false)
    private String CustCode;
    @Element(required = false)
    private String BrandCode;
    @Element(required = false)
    private String Board;
    @Element(required = false)
    private String Chip;
    @Element(required = false)
    private String SDK;
    @Element(required = false)
    private String LCD;
    @Element(required = false)
    private String Cat;
    @Element(required = false)
    private String MAC;
    @Element(required = false)
    private String CmdVer;
    @Element(required = false)
    private String Type;
    /**
     * A field named String shares the type's name; in expressions it refers to this field, while
     * in type positions String is still the type.
     */
    @Element(required = false)
    private String String;

    /**
     * Simple XML needs this no-argument constructor to create the object before setting fields
     * from the XML.
     */
    public DeviceInfo() {
    }

    /**
     * Parameters follow field declaration order and all fifteen are String, so swapped arguments
     * compile without error.
     */
    public DeviceInfo(String ssId, String cmd, String status, String custName, String custCode,
                      String brandCode, String board, String chip, String SDK, String LCD,
                      String cat, String MAC, String cmdVer, String type, String string) {
        this.ssId = ssId;
        Cmd = cmd;
        Status = status;
        CustName = custName;
        CustCode = custCode;
        BrandCode = brandCode;
        Board = board;
        Chip = chip;
        this.SDK = SDK;
        this.LCD = LCD;
        Cat = cat;
        this.MAC = MAC;
        CmdVer = cmdVer;
        Type = type;
        String = string;
    }

    public String getBoard() {
        return Board;
    }

    public String getBrandCode() {
        return BrandCode;
    }

    public String getCat() {
        return Cat;
    }

    public String getChip() {
        return Chip;
    }

    public String getCmd() {
        return Cmd;
    }

    public String getCmdVer() {
        return CmdVer;
    }

    public String getCustCode() {
        return CustCode;
    }

    public String getCustName() {
        return CustName;
    }

    public String getLCD() {
        return LCD;
    }

    public String getMAC() {
        return MAC;
    }

    public String getSDK() {
        return SDK;
    }

    public String getSsId() {
        return ssId;
    }

    public String getStatus() {
        return Status;
    }

    public String getString() {
        return String;
    }

    public String getType() {
        return Type;
    }

    public void setBoard(String board) {
        Board = board;
    }

    public void setBrandCode(String brandCode) {
        BrandCode = brandCode;
    }

    public void setCat(String cat) {
        Cat = cat;
    }

    public void setChip(String chip) {
        Chip = chip;
    }

    public void setCmd(String cmd) {
        Cmd = cmd;
    }

    public void setCmdVer(String cmdVer) {
        CmdVer = cmdVer;
    }

    public void setCustCode(String custCode) {
        CustCode = custCode;
    }

    public void setCustName(String custName) {
        CustName = custName;
    }

    public void setLCD(String LCD) {
        this.LCD = LCD;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public void setSDK(String SDK) {
        this.SDK = SDK;
    }

    public void setSsId(String ssId) {
        this.ssId = ssId;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setString(String string) {
        String = string;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * Quotes every field value, and a null field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "ssId='" + ssId + '\'' +
                ", Cmd='" + Cmd + '\'' +
                ", Status='" + Status + '\'' +
                ", CustName='" + CustName + '\'' +
                ", CustCode='" + CustCode + '\'' +
                ", BrandCode='" + BrandCode + '\'' +
                ", Board='" + Board + '\'' +
                ", Chip='" + Chip + '\'' +
                ", SDK='" + SDK + '\'' +
                ", LCD='" + LCD + '\'' +
                ", Cat='" + Cat + '\'' +
                ", MAC='" + MAC + '\'' +
                ", CmdVer='" + CmdVer + '\'' +
                ", Type='" + Type + '\'' +
                ", String='" + String + '\'' +
                '}';
    }
}
