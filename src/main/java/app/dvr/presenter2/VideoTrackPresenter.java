/*
 * Loads a track package for the start time encoded in a video file name, and saves bitmaps,
 * reporting both results to a VideoTrackView. loadTrack parses the name and asks trackRepo for the
 * package, which reaches showTrackPackage. sendBitmap saves through the track API and passes the
 * emitted string to showImageUrl. Both set a load type on the shared mBuilder first and subscribe
 * with an ObserverCallback built from it for the attached view.
 */
package app.dvr.presenter2;

import android.content.Context;
import android.graphics.Bitmap;

import app.device.BitmapSaver;
import app.device.BitmapSaverImpl;
import app.device.DeviceTravelService;
import app.device.TravelTrackRepository;

import com.lornenex.dvr.base.BaseUrlPresenter;
import com.lornenex.pro.dvr.sanxing.control.entity.VideoTrackPackageInfo;
import com.lordenor.lib.net.AbNetDelegate;
import com.lordenor.lib.net.ObserverCallback;

import dvr.device.CommandService;
import dvr.device.DeviceActionImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class VideoTrackPresenter extends BaseUrlPresenter<VideoTrackView> {

    public final Lazy trackApiLazy;
    public final Lazy deviceApiLazy;
    /**
     * Source of the track package and of the map type; it is created once in the constructor.
     */
    public DeviceTravelService trackRepo;

    public VideoTrackPresenter(Context context) {
        super(context, false);
        Intrinsics.checkNotNullParameter(context, "context");
        this.trackApiLazy = LazyKt.lazy(new Function0<BitmapSaverImpl>() {
            @Override
            public BitmapSaverImpl invoke() {
                AbNetDelegate.Builder mBuilder = VideoTrackPresenter.this.mBuilder;
                Intrinsics.checkNotNullExpressionValue(mBuilder, "mBuilder");
                return new BitmapSaverImpl(mBuilder);
            }
        });
        this.deviceApiLazy = LazyKt.lazy(new Function0<DeviceActionImpl>() {
            @Override
            public DeviceActionImpl invoke() {
                AbNetDelegate.Builder mBuilder = VideoTrackPresenter.this.mBuilder;
                Intrinsics.checkNotNullExpressionValue(mBuilder, "mBuilder");
                return new DeviceActionImpl(mBuilder);
            }
        });
        AbNetDelegate.Builder mBuilder = this.mBuilder;
        Intrinsics.checkNotNullExpressionValue(mBuilder, "mBuilder");
        // Calling getDeviceApi here builds the device API during construction, so deviceApiLazy
        // must already be assigned above. Moved earlier, this call would dereference a null field.
        // trackApiLazy stays unbuilt until getTrackApi is first called.
        CommandService commandService = getDeviceApi();
        this.trackRepo = new TravelTrackRepository(mBuilder, commandService);
    }

    public final CommandService getDeviceApi() {
        return (CommandService) this.deviceApiLazy.getValue();
    }

    public final BitmapSaver getTrackApi() {
        return (BitmapSaver) this.trackApiLazy.getValue();
    }

    /**
     * Delegates to trackRepo, which the constructor always sets.
     */
    public final int getMapType() {
        return this.trackRepo.getMapType();
    }

    public final void loadTrack(final String fileName, boolean fromUrl, final int seconds) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        this.mBuilder.setLoadType(31);
        ifViewAttached(videoTrackView -> VideoTrackPresenter.loadTrackPackage(fileName, VideoTrackPresenter.this, seconds, videoTrackView));
    }

    public static void loadTrackPackage(String fileName, final VideoTrackPresenter presenter, int seconds, final VideoTrackView view) {
        Date startTime;
        Intrinsics.checkNotNullParameter(fileName, "$fileName");
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        Intrinsics.checkNotNullParameter(view, "view");
        // Only the text before the first underscore is parsed. A name with no underscore is parsed
        // whole, because split then returns the full string as its single element.
        List splitFileNames = StringsKt.split(fileName, new String[]{"_"}, false, 0);
        // The pattern uses the device's default time zone, so the same file name gives a different
        // instant on a device set to another zone. parse reads only from the start of the string
        // and need not consume all of it.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String timestamp = (String) splitFileNames.get(0);
        try {
            startTime = dateFormat.parse(timestamp);
        } catch (ParseException e) {
            // The throw only satisfies the compiler's definite-assignment check. rethrow itself
            // throws the ParseException, so this method ends with that checked exception even
            // though its signature does not declare it.
            throw VideoTrackPresenter.<RuntimeException>rethrow(e);
        }
        Intrinsics.checkNotNull(startTime);
        // The seconds are the point limit. The emitted package goes straight to
        // showTrackPackage.
        presenter.trackRepo.getVideoTrackPackage(startTime, seconds).subscribe(new ObserverCallback<VideoTrackPackageInfo>(presenter.mBuilder.build(view)) {
            public void onNext(VideoTrackPackageInfo trackPackageInfo) {
                Intrinsics.checkNotNullParameter(trackPackageInfo, "trackPackageInfo");
                view.showTrackPackage(trackPackageInfo);
            }
        });
    }

    public final void sendBitmap(final Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        this.mBuilder.setLoadType(0);
        ifViewAttached(videoTrackView -> VideoTrackPresenter.uploadBitmapAndShow(VideoTrackPresenter.this, bitmap, videoTrackView));
    }

    public static void uploadBitmapAndShow(VideoTrackPresenter presenter, Bitmap bitmap, final VideoTrackView view) {
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        Intrinsics.checkNotNullParameter(bitmap, "$bitmap");
        Intrinsics.checkNotNullParameter(view, "view");
        // The string the save emits is shown as the image URL; nothing else is done with the
        // bitmap here.
        presenter.getTrackApi().save(bitmap).subscribe(new ObserverCallback<String>(presenter.mBuilder.build(view)) {
            public void onNext(String result) {
                Intrinsics.checkNotNullParameter(result, "result");
                view.showImageUrl(result);
            }
        });
    }

    // Passes a checked exception on unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original Throwable is thrown
        // as it is. The RuntimeException return type exists only so callers can write throw
        // rethrow(e).
        throw (T) thrown;
    }
}
