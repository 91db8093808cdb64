/*
 * Compresses a Bitmap to a JPEG at quality 100, named from the formatted current time, and reports
 * the result through an Observable. save only wraps saveBitmap in Observable.create, so nothing is
 * written until subscription and each subscription writes a new file. On API 29 and later the
 * image goes to a temporary file under the app's external files directory, is passed to
 * MyFileUtil.copyToMediaStore and is then deleted, and the emitted value is the bare file name. On
 * older versions it is written straight to shared external storage and the full path is emitted.
 */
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

/**
 * Extends AbNetDelegate for the context and appName fields that saveBitmap reads.
 */
public final class BitmapSaverImpl extends AbNetDelegate implements BitmapSaver {
    public BitmapSaverImpl(AbNetDelegate.Builder builder) {
        super(builder);
        Intrinsics.checkNotNullParameter(builder, "builder");
    }

    @Override
    public Observable<String> save(Bitmap bitmap) {

        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Observable observable = Observable.create(emitter -> saveBitmap(this, bitmap, emitter));
        Intrinsics.checkNotNullExpressionValue(observable, "createObservableOnSubscr\u2026)\n            }\n        }");
        return observable;
    }



    /**
     * Runs once per subscription. On success it emits one value and then completes; any exception
     * is sent to onError instead.
     */
    public static final void saveBitmap( BitmapSaverImpl saver,  Bitmap bitmap, ObservableEmitter emitter) {
        Intrinsics.checkNotNullParameter(saver, "this$0");
        Intrinsics.checkNotNullParameter(bitmap, "$bitmap");
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                // Android 10+: write into app storage, copy to the shared media store, then drop the temporary file
                File captureDir = new File(saver.context.getExternalFilesDir(null), "/capture");
                if (!captureDir.exists()) {
                    captureDir.mkdirs();
                }
                String fileName = Intrinsics.stringPlus(TimeUtil.format(System.currentTimeMillis()), ".JPG");
                // With a formatted time T, the temporary file is <files>/capture/CAPTURET.JPG,
                // while the emitted name is T.JPG.
                String tempPath = "" + captureDir.getAbsolutePath() + File.separator + "CAPTURE" + fileName;
                FileOutputStream fileOutputStream = new FileOutputStream(tempPath);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
                MyFileUtil.copyToMediaStore(saver.context, tempPath, fileName, saver.appName, 6);
                File tempFile = new File(tempPath);
                if (tempFile.isFile()) {
                    tempFile.delete();
                }
                emitter.onNext(fileName);
            } else {
                // Older versions write under <external storage>/common/capture directly, with no
                // media store copy and no deletion.
                String captureDirPath = Intrinsics.stringPlus(Environment.getExternalStorageDirectory().getPath(), "/common/capture");
                File captureDir = new File(captureDirPath);
                if (!captureDir.exists()) {
                    captureDir.mkdirs();
                }
                String capturePath = captureDirPath + "/CAPTURE" + TimeUtil.format(System.currentTimeMillis()) + ".JPG";
                FileOutputStream fileOutputStream = new FileOutputStream(capturePath);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
                // Unlike the API 29 branch, subscribers here receive the absolute path, not just
                // the file name.
                emitter.onNext(capturePath);
            }
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
