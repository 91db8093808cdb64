/*
 * Builds the lists of recording path choices and media-control entries for a device, with labels
 * taken from string resources, each time an Observable is subscribed. Path choices depend on the
 * board stored for the current Wi-Fi SSID. The SSID comes from the "device" SharedPreferences, and
 * the board comes from a greenDAO DeviceInfo table in the "device_info_db" database. The session,
 * the DAO and the preferences are created once on first use and then shared by all calls. The
 * DAO's initializer reaches the session through getSession, so the database opens on first DAO
 * use. Media controls depend only on the recording flag and the path type string, not on the
 * database.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.lornenex.dvr.control.entity.DaoMaster;
import com.lornenex.dvr.control.entity.DaoSession;
import com.lornenex.dvr.control.entity.DeviceInfoDao;
import com.lornenex.dvr.util.LibSQLiteOpenHelper;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.control.entity.MediaControlInfo;
import com.lornenex.pro.dvr.sanxing.control.entity.PathInfo;
import com.lordenor.lib.net.AbNetDelegate;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Every lazy initializer and every label lookup reads the context field inherited from
 * AbNetDelegate.
 */
public final class DeviceMediaControlService extends AbNetDelegate implements MediaControlService {

    /**
     * The first read through getDaoSession opens the writable database; later reads reuse the same
     * session.
     */
    public final Lazy daoSession;

    /**
     * Built from the session, so the first read of this field also opens the database.
     */
    public final Lazy deviceInfoDao;

    /**
     * Preferences file "device" opened in private mode (0); it supplies the Wi-Fi SSID used to
     * pick the board.
     */
    public final Lazy sharedPreferences;

    public DeviceMediaControlService(AbNetDelegate.Builder builder) {
        super(builder);
        this.daoSession = LazyKt.lazy(new Function0<DaoSession>() {
            @Override
            public final DaoSession invoke() {
                Context context = getContext( DeviceMediaControlService.this);
                Intrinsics.checkNotNullExpressionValue(context, "mContext");
                // A null cursor factory makes SQLite use its default cursor implementation.
                SQLiteDatabase writableDatabase = new LibSQLiteOpenHelper(context, "device_info_db", (SQLiteDatabase.CursorFactory) null).getWritableDatabase();
                return new DaoMaster(writableDatabase).newSession();
            }
        });
        this.deviceInfoDao = LazyKt.lazy(new Function0<DeviceInfoDao>() {
            @Override
            public final DeviceInfoDao invoke() {
                return getSession( DeviceMediaControlService.this).getDeviceInfoDao();
            }
        });
        this.sharedPreferences = LazyKt.lazy(new Function0<SharedPreferences>() {
            @Override
            public final SharedPreferences invoke() {
                return getContext( DeviceMediaControlService.this).getSharedPreferences("device", 0);
            }
        });
    }

    /**
     * Returns null when no SSID has been stored; that null is then used as the SsId value in the
     * equality query in loadPathInfos.
     */
    public final String getWifiSsid() {
        return getSharedPreferences().getString("wifi_ssid", null);
    }

    @Override
    public  Observable<List<MediaControlInfo>> getMediaControls(boolean recording, String pathType) {
        Intrinsics.checkNotNullParameter(pathType, "pathType");
        DeviceMediaControlService service = this;
        // The list is built on each subscription rather than when this method is called, so
        // resubscribing rebuilds it.
        Observable observable = Observable.create(emitter -> loadMediaControls(recording, pathType, service, emitter));
        Intrinsics.checkNotNullExpressionValue(observable, "createObservableOnSubscr\u2026)\n            }\n        }");
        return observable;
    }

    @Override
    public  Observable<List<PathInfo>> getPathInfos(boolean recording) {
        DeviceMediaControlService service = this;

        // Each subscription repeats the database lookup for the SSID stored at that moment, so a
        // changed SSID is picked up without recreating the service.
        Observable observable = Observable.create(emitter -> loadPathInfos(recording, service, emitter));

        Intrinsics.checkNotNullExpressionValue(observable, "createObservableOnSubscr\u2026)\n            }\n        }");
        return observable;
    }

    /**
     * Reads the lazy session, and the non-null check turns a null initializer result into an
     * immediate failure here.
     */
    public final DaoSession getDaoSession() {
        Object value = this.daoSession.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-mDaoSession>(...)");
        return (DaoSession) value;
    }

    public final DeviceInfoDao getDeviceInfoDao() {
        Object value = this.deviceInfoDao.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-mDeviceInfoDao>(...)");
        return (DeviceInfoDao) value;
    }

    public final SharedPreferences getSharedPreferences() {
        Object value = this.sharedPreferences.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-sharedPreferences>(...)");
        return (SharedPreferences) value;
    }

    /**
     * Static bridge that the anonymous Function0 initializers use to reach this instance's
     * context.
     */
    public static final Context getContext( DeviceMediaControlService service) {
        return service.context;
    }


    /**
     * Static bridge that lets the DAO initializer obtain the shared lazy session.
     */
    public static final DaoSession getSession( DeviceMediaControlService service) {
        return service.getDaoSession();
    }


    /**
     * Emits one list of PathInfo and then completes, or emits an error if the lookup or a resource
     * read fails. When not recording the list holds a single placeholder; when recording, the
     * board for the stored SSID decides whether path A alone or both A and B are offered.
     */
    public static final void loadPathInfos(boolean recording,  DeviceMediaControlService deviceMediaControlService, ObservableEmitter emitter) {
        Intrinsics.checkNotNullParameter(deviceMediaControlService, "this$0");
        List arrayList = new ArrayList();
        try {
            PathInfo pathInfo;
            if (recording) {
                // Expects one DeviceInfo row for the SSID. If the lookup yields no row, calling
                // getBoard on the result throws and the catch reports it as an error.
                String board = deviceMediaControlService.getDeviceInfoDao().queryBuilder().where(DeviceInfoDao.Properties.SsId.eq(deviceMediaControlService.getWifiSsid())).unique().getBoard();
                Intrinsics.checkNotNullExpressionValue(board, "info.board");
                // Uppercasing lets stored boards such as "95w" match the cases below; it uses the
                // default locale.
                String upperCase = board.toUpperCase();
                Intrinsics.checkNotNullExpressionValue(upperCase, "(this as java.lang.String).toUpperCase()");
                // Boards with a second camera offer both path A and path B
                switch (upperCase) {
                    // Single-path boards get only path A.
                    case "82W":
                    case "85W":
                        String singleLabel = deviceMediaControlService.context.getResources().getString(R.string.path_type_a);
                        Intrinsics.checkNotNullExpressionValue(singleLabel, "mContext.resources.getString(R.string.path_type_a)");
                        pathInfo = new PathInfo(singleLabel, "A");
                        break;
                    case "82W_DUAL":
                    case "95W":
                    case "98W":
                        String labelA = deviceMediaControlService.context.getResources().getString(R.string.path_type_a);
                        Intrinsics.checkNotNullExpressionValue(labelA, "mContext.resources.getString(R.string.path_type_a)");
                        arrayList.add(new PathInfo(labelA, "A"));
                        String labelB = deviceMediaControlService.context.getResources().getString(R.string.path_type_b);
                        Intrinsics.checkNotNullExpressionValue(labelB, "mContext.resources.getString(R.string.path_type_b)");
                        pathInfo = new PathInfo(labelB, "B");
                        break;
                    // Any unlisted board, including an empty string, falls back to path A alone.
                    default:
                        String fallbackLabel = deviceMediaControlService.context.getResources().getString(R.string.path_type_a);
                        Intrinsics.checkNotNullExpressionValue(fallbackLabel, "mContext.resources.getString(R.string.path_type_a)");
                        pathInfo = new PathInfo(fallbackLabel, "A");
                        break;
                }
            } else {
                // When not recording, the single entry has both its label and its type set to
                // "none".
                pathInfo = new PathInfo("none", "none");
            }
            // Appends the last entry built above: board "98w" gives [A, B], while "85W" or an
            // unknown board gives just [A].
            arrayList.add(pathInfo);
            emitter.onNext(arrayList);
            emitter.onComplete();
        } catch (Exception e) {
            // The stack trace is printed, and the same exception is still forwarded to
            // subscribers.
            e.printStackTrace();
            emitter.onError(e);
        }
    }


    /**
     * Emits one list of MediaControlInfo built from fixed codes and resource labels, then
     * completes. Recording with path "B" or "C" gives codes 1, 3, 5. Recording with any other
     * path, such as "A" or "none", gives 1, 2, 3, 5. Not recording gives 6 then 1, whatever
     * pathType is.
     */
    public static final void loadMediaControls(boolean recording, String pathType, DeviceMediaControlService deviceMediaControlService, ObservableEmitter emitter) {
        Intrinsics.checkNotNullParameter(pathType, "$pathType");
        Intrinsics.checkNotNullParameter(deviceMediaControlService, "this$0");
        try {
            List arrayList = new ArrayList();
            MediaControlInfo mediaControlInfo;
            if (recording) {
                // The match is exact and case-sensitive, so "b" takes the four-entry branch.
                if (Intrinsics.areEqual(pathType, "B") || Intrinsics.areEqual(pathType, "C")) {
                    String loopLabel = deviceMediaControlService.context.getResources().getString(R.string.loop);
                    Intrinsics.checkNotNullExpressionValue(loopLabel, "mContext.resources.getString(R.string.loop)");
                    arrayList.add(new MediaControlInfo(1, loopLabel));
                    String exceptionLabel = deviceMediaControlService.context.getResources().getString(R.string.exception);
                    Intrinsics.checkNotNullExpressionValue(exceptionLabel, "mContext.resources.getString(R.string.exception)");
                    arrayList.add(new MediaControlInfo(3, exceptionLabel));
                    String monitoringLabel = deviceMediaControlService.context.getResources().getString(R.string.monitoring);
                    Intrinsics.checkNotNullExpressionValue(monitoringLabel, "mContext.resources.getString(R.string.monitoring)");
                    mediaControlInfo = new MediaControlInfo(5, monitoringLabel);
                } else {
                    String loopLabel = deviceMediaControlService.context.getResources().getString(R.string.loop);
                    Intrinsics.checkNotNullExpressionValue(loopLabel, "mContext.resources.getString(R.string.loop)");
                    arrayList.add(new MediaControlInfo(1, loopLabel));
                    String relateLabel = deviceMediaControlService.context.getResources().getString(R.string.relate);
                    Intrinsics.checkNotNullExpressionValue(relateLabel, "mContext.resources.getString(R.string.relate)");
                    arrayList.add(new MediaControlInfo(2, relateLabel));
                    String exceptionLabel = deviceMediaControlService.context.getResources().getString(R.string.exception);
                    Intrinsics.checkNotNullExpressionValue(exceptionLabel, "mContext.resources.getString(R.string.exception)");
                    arrayList.add(new MediaControlInfo(3, exceptionLabel));
                    String monitoringLabel = deviceMediaControlService.context.getResources().getString(R.string.monitoring);
                    Intrinsics.checkNotNullExpressionValue(monitoringLabel, "mContext.resources.getString(R.string.monitoring)");
                    mediaControlInfo = new MediaControlInfo(5, monitoringLabel);
                }
            } else {
                // Code 1 here carries the video label, the same code the recording lists use for
                // the loop label, so the code alone does not tell which label applies.
                String imageLabel = deviceMediaControlService.context.getResources().getString(R.string.image);
                Intrinsics.checkNotNullExpressionValue(imageLabel, "mContext.resources.getString(R.string.image)");
                arrayList.add(new MediaControlInfo(6, imageLabel));
                String videoLabel = deviceMediaControlService.context.getResources().getString(R.string.video);
                Intrinsics.checkNotNullExpressionValue(videoLabel, "mContext.resources.getString(R.string.video)");
                mediaControlInfo = new MediaControlInfo(1, videoLabel);
            }
            // Appends the final entry of whichever branch ran, so every list ends with code 5 when
            // recording and code 1 otherwise.
            arrayList.add(mediaControlInfo);
            emitter.onNext(arrayList);
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
