/*
 * A shared zero-argument function that returns a new SimpleDateFormat on every call, for 14-digit
 * timestamps from year to seconds with no separators. It serves as a lazy initializer.
 */
package app.filemanager;

import java.text.SimpleDateFormat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CompactDateFormatFactory extends Lambda<SimpleDateFormat> implements Function0<SimpleDateFormat> {
    public static final CompactDateFormatFactory INSTANCE = new CompactDateFormatFactory();

    public CompactDateFormatFactory() {
        super(0);
    }

    @Override
    public final SimpleDateFormat invoke() {
        return new SimpleDateFormat("yyyyMMddHHmmss");
    }
}
