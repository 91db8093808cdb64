/*
 * Collects the text of each Cmd element, listed directly under the root without a wrapper element,
 * as strings.
 */
package com.lornenex.dvr.control.entity;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class DvrInfoCmdList {

    @ElementList(entry = "Cmd", inline = true)
    private List<String> Cmd;

    public List<String> getCmd() {
        return Cmd;
    }
}
