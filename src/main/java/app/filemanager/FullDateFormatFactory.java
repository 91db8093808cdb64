/*
 * A shared zero-argument function that returns a new SimpleDateFormat on each call, with slashes
 * between date parts and seconds in the time. It is used to parse device timestamps.
 */
package app.filemanager;

import java.text.SimpleDateFormat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FullDateFormatFactory extends Lambda<SimpleDateFormat> implements Function0<SimpleDateFormat> {
    public static final FullDateFormatFactory INSTANCE = new FullDateFormatFactory();

    public FullDateFormatFactory() {
        super(0);
    }

    @Override
    public final SimpleDateFormat invoke() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    }
}
