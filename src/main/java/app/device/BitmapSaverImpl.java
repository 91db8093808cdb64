package app.device;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.lornenex.dvr.util.MyFileUtil;
import com.lordenor.lib.net.AbNetDelegate;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import util.TimeUtil;

public final class BitmapSaverImpl extends AbNetDelegate implements BitmapSaver {
    public BitmapSaverImpl(AbNetDelegate.Builder builder) {
        super(builder);
        Intrinsics.checkNotNullParameter(builder, "builder");
    }

    @Override
    public Observable<String> save(Bitmap bitmap) {

        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        BitmapSaverImpl saver = this;
        Observable observable = Observable.create(emitter -> saveBitmap(saver, bitmap, emitter));
        Intrinsics.checkNotNullExpressionValue(observable, "createObservableOnSubscr\u2026)\n            }\n        }");
        return observable;
    }



    /**
     * Writes the bitmap under a time-based CAPTURE name. On API 29+ it emits only the name,
     * without the CAPTURE prefix. Below that it emits the full file path. Any failure goes to
     * onError.
     */
    public static final void saveBitmap( BitmapSaverImpl bitmapSaverImpl,  Bitmap bitmap, ObservableEmitter emitter) {
        Intrinsics.checkNotNullParameter(bitmapSaverImpl, "this$0");
        Intrinsics.checkNotNullParameter(bitmap, "$bitmap");
        try {
            String str;
            if (Build.VERSION.SDK_INT >= 29) {
                // Android 10+: write into app storage, copy to the shared media store, then drop the temporary file
                File file = new File(bitmapSaverImpl.context.getExternalFilesDir((String) null), "/capture");
                if (!file.exists()) {
                    file.mkdirs();
                }
                // On disk the file is "CAPTURE" + TimeUtil.format(now) + ".JPG". The name passed
                // on and emitted leaves out "CAPTURE".
                str = Intrinsics.stringPlus(TimeUtil.format(System.currentTimeMillis()), ".JPG");
                String str2 = "" + file.getAbsolutePath() + File.separator + "CAPTURE" + str;
                FileOutputStream fileOutputStream = new FileOutputStream(str2);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
                // Runs only after close, so the copy sees the complete file.
                MyFileUtil.copyToMediaStore(bitmapSaverImpl.context, str2, str, bitmapSaverImpl.appName, 6);
                // Deleted only after the copy returns. If the copy throws, the file stays in the
                // capture directory.
                File file2 = new File(str2);
                if (file2.isFile()) {
                    file2.delete();
                }
                emitter.onNext(str);
            } else {
                // Before API 29 the file stays in shared storage under /common/capture and is
                // kept.
                str = Intrinsics.stringPlus(Environment.getExternalStorageDirectory().getPath(), "/common/capture");
                File file3 = new File(str);
                if (!file3.exists()) {
                    file3.mkdirs();
                }
                String str3 = str + "/CAPTURE" + TimeUtil.format(System.currentTimeMillis()) + ".JPG";
                FileOutputStream fileOutputStream2 = new FileOutputStream(str3);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream2);
                    fileOutputStream2.flush();
                } finally {
                    fileOutputStream2.close();
                }
                emitter.onNext(str3);
            }
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
