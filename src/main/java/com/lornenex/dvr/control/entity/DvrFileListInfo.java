package com.lornenex.dvr.control.entity;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Simple XML mapping of the device's file list (cmds 3015 and 10012): a <LIST> root holding one
 * <ALLFile> per file, each wrapping a <File>. An empty list leaves ALLFile null.
 */
@Root(name = "LIST")
public class DvrFileListInfo {

    @ElementList(entry = "ALLFile", inline = true, required = false)
    private List<DvrFileInfo> ALLFile;

    public List<DvrFileInfo> getALLFile() {
        return ALLFile;
    }

    public void setALLFile(List<DvrFileInfo> ALLFile) {
        this.ALLFile = ALLFile;
    }
}
