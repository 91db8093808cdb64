package app.device;

import android.graphics.Bitmap;

import r3.f_2;

public interface BitmapSaver {
    /**
     * Emits a bare file name on API 29+, a full path below.
     */
    f_2<String> save(Bitmap bitmap);
}
