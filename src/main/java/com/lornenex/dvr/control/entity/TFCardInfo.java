/*
 * Carries seven numeric values that Simple XML reads from child elements, each named like its
 * field, for example FreeSize. DiskSize, FreeSize, Normal, EmrVideo and EmrImage are long, while
 * Status and Cmd are int. The getters and setters only read and write these fields.
 */
package com.lornenex.dvr.control.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class TFCardInfo {
    /**
     * All seven elements are optional, so a missing element leaves its field at Java's default of
     * 0 instead of failing the parse; a missing value and an explicit 0 therefore look the same.
     */
    @Element(required = false)
    private long DiskSize;
    @Element(required = false)
    private long FreeSize;
    @Element(required = false)
    private long Normal;
    @Element(required = false)
    private long EmrVideo;
    @Element(required = false)
    private long EmrImage;
    /**
     * Status and Cmd are declared int, unlike the long fields above.
     */
    @Element(required = false)
    private int Status;
    @Element(required = false)
    private int Cmd;

    public int getCmd() {
        return Cmd;
    }

    public long getDiskSize() {
        return DiskSize;
    }

    public long getEmrImage() {
        return EmrImage;
    }

    public long getEmrVideo() {
        return EmrVideo;
    }

    public long getFreeSize() {
        return FreeSize;
    }

    public long getNormal() {
        return Normal;
    }

    public int getStatus() {
        return Status;
    }

    public void setCmd(int cmd) {
        Cmd = cmd;
    }

    public void setDiskSize(long diskSize) {
        DiskSize = diskSize;
    }

    public void setEmrImage(long emrImage) {
        EmrImage = emrImage;
    }

    public void setEmrVideo(long emrVideo) {
        EmrVideo = emrVideo;
    }

    public void setFreeSize(long freeSize) {
        FreeSize = freeSize;
    }

    public void setNormal(long normal) {
        Normal = normal;
    }

    public void setStatus(int status) {
        Status = status;
    }

}
