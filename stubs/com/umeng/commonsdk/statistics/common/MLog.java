// Stand-in for the Umeng SDK's log helper: only the stack-trace text the app appends to its logs.
package com.umeng.commonsdk.statistics.common;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MLog {

    /** The throwable's stack trace as printed by printStackTrace. */
    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
