/*
 * Simple XML mapping of a Function root element holding repeated Cmd and Status text elements,
 * collected in document order into two inline string lists that callers can read side by side.
 */
package com.lornenex.dvr.control.entity;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Function")
public class WiFiMenuValueInfo {

    @ElementList(entry = "Cmd", inline = true)
    private List<String> Cmd;
    @ElementList(entry = "Status", inline = true)
    private List<String> Status;

    public List<String> getCmd() {
        return Cmd;
    }

    public void setCmd(List<String> Cmd) {
        this.Cmd = Cmd;
    }

    public List<String> getStatus() {
        return Status;
    }

    public void setStatus(List<String> Status) {
        this.Status = Status;
    }
}
