/*
 * Loads the recording list from the device's TF card through the settings data source.
 * loadRecords() switches the camera into playback mode, fetches the file list and shows it, then
 * fetches the card info and shows that list too, so the view receives two updates.
 * loadRecordsOfType() sends a filter command before reading the card info. Both build their
 * delegate from the shared mBuilder after the service exists.
 */
package app.presenter;

import android.content.Context;

import com.lornenex.dvr.base.BaseUrlPresenter;
import com.lornenex.dvr.control.entity.CmdMode;
import com.lornenex.pro.dvr.sanxing.control.entity.TFInfo;
import com.lordenor.lib.mvp.MvpView;
import com.lordenor.lib.net.AbNetDelegate;
import com.lordenor.lib.net.ObserverCallback;

import dvr.device.CommandService;

import io.reactivex.Observable;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.device.SettingDataSource;
import app.device.SettingDataSourceImpl;

public final class RecordListPresenter extends BaseUrlPresenter<RecordListPresenter.RecordListView> {
    /**
     * First access sets load type 0 on the shared builder before creating the data source. That
     * reset happens once, inside whichever request first calls getService().
     */
    public final Lazy service = LazyKt.lazy(new Function0<SettingDataSourceImpl>() {
        @Override
        public final SettingDataSourceImpl invoke() {
            mBuilder.setLoadType(0);

            AbNetDelegate.Builder mBuilder = RecordListPresenter.this.mBuilder;
            Intrinsics.checkNotNullExpressionValue(mBuilder, "mBuilder");

            return new SettingDataSourceImpl(mBuilder);
        }
    });

    public interface RecordListView extends MvpView {
        void showRecordList(List<TFInfo> list);
    }

    public RecordListPresenter(Context context) {
        super(context, false);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final SettingDataSource getService() {
        return (SettingDataSource) this.service.getValue();
    }

    public final void loadRecords() {
        ifViewAttached(view -> {
            Intrinsics.checkNotNullParameter(view, "view");

            Observable<List<TFInfo>> flatMap = getService().setCameraMode(CmdMode.MODE_PLAYBACK)
                    .flatMap(it -> getService().getTFInfoList())
                    .flatMap(it -> {
                        // The intermediate list is pushed to the view here, before getTFCardInfo
                        // runs; the observer below then shows the second list.
                        view.showRecordList(it);
                        return getService().getTFCardInfo();
                    });

            AbNetDelegate build = mBuilder.build(view);
            ObserverCallback<List<TFInfo>> observer = new ObserverCallback<List<TFInfo>>(build) {
                @Override
                public void onNext(List<TFInfo> list) {
                    Intrinsics.checkNotNullParameter(list, "list");
                    view.showRecordList(list);
                }
            };
            flatMap.subscribe(observer);
        });
    }

    public final void loadRecordsOfType(int type) {
        // On the presenter's first request, getService() below runs the lazy initializer, which
        // sets load type 0 again before build(view). So 31 takes effect only once the service
        // already exists.
        mBuilder.setLoadType(31);

        ifViewAttached(view -> {
            Observable<List<TFInfo>> flatMap;
            Intrinsics.checkNotNullParameter(view, "view");

            String cmd = "3010";
            String value = String.valueOf(type);
            // Type 3 sends command "3010" with value "1". Every other type sends "10013" with the
            // type itself; for example, type 5 gives ("10013", "5").
            if (type == 3) {
                value = "1";
            } else {
                cmd = "10013";
            }
            flatMap = getService().sendCustomCmd(cmd, value, "")
                    .flatMap(it -> getService().getTFCardInfo());

            AbNetDelegate build = mBuilder.build(view);
            ObserverCallback<List<TFInfo>> observer = new ObserverCallback<List<TFInfo>>(build) {
                @Override
                public void onNext(List<TFInfo> list) {
                    Intrinsics.checkNotNullParameter(list, "list");
                    view.showRecordList(list);
                }
            };
            flatMap.subscribe(observer);
        });
    }
}
