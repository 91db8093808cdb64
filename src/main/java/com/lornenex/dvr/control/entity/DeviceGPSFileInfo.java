package com.lornenex.dvr.control.entity;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Simple XML mapping of the device's GPS file list (cmd 10015): a <LIST> root holding one <File>
 * per track file, each the file's device path (for example A:\CARDV\GPS\X.TXT). An empty list
 * leaves file null.
 */
@Root(name = "LIST")
public class DeviceGPSFileInfo {

    @ElementList(entry = "File", inline = true, required = false)
    private List<String> file;

    public List<String> getFile() {
        return file;
    }

    public void setFile(List<String> file) {
        this.file = file;
    }
}
