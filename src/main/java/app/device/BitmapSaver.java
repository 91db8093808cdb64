/*
 * Declares asynchronous saving of a Bitmap, reporting where the image went.
 */
package app.device;

import android.graphics.Bitmap;

import io.reactivex.Observable;

public interface BitmapSaver {
    Observable<String> save(Bitmap bitmap);
}
