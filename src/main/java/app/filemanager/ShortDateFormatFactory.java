/*
 * A shared zero-argument function that returns a new SimpleDateFormat on each call, showing only
 * month, day, hours and minutes. It fills each file's short display time.
 */
package app.filemanager;

import java.text.SimpleDateFormat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ShortDateFormatFactory extends Lambda<SimpleDateFormat> implements Function0<SimpleDateFormat> {
    public static final ShortDateFormatFactory INSTANCE = new ShortDateFormatFactory();

    public ShortDateFormatFactory() {
        super(0);
    }

    @Override
    public final SimpleDateFormat invoke() {
        return new SimpleDateFormat("MM/dd HH:mm");
    }
}
