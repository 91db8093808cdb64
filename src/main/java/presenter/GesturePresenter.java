package presenter;

import android.content.Context;

import com.lornenex.dvr.base.BaseUrlPresenter;
import com.lornenex.dvr.control.entity.CommonInfo;
import com.lornenex.pro.dvr.sanxing.control.entity.SettingInfo;
import com.lordenor.lib.mvp.MvpConfig;
import com.lordenor.lib.mvp.MvpView;
import com.lordenor.lib.net.ObserverCallback;

import dvr.device.CommandService;
import dvr.device.DeviceActionImpl;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Gesture photo setting (10008) with its on/off switch (10014). Row 0 of the list it is given is
 * the switch, the other rows are the 10008 options; the view lists only the options, which can be
 * chosen only while the switch is on. The device has no reset command, so reset chooses the first
 * option.
 */
public final class GesturePresenter extends BaseUrlPresenter<GesturePresenter.GestureView> {
    public final Lazy<DeviceActionImpl> service = LazyKt.lazy(new Function0<DeviceActionImpl>() {
        @Override
        public final DeviceActionImpl invoke() {
            return new DeviceActionImpl(mBuilder);
        }
    });

    /**
     * Row 0 is the switch; the rest are the options.
     */
    private ArrayList<SettingInfo> settingList = new ArrayList<>();

    /**
     * The option rows the screen shows; position i is row i + 1 of settingList.
     */
    private final ArrayList<SettingInfo> options = new ArrayList<>();

    public GesturePresenter(Context context) {
        super(context, false);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final CommandService getService() {
        return this.service.getValue();
    }

    public final void initSettingList(ArrayList<SettingInfo> list) {
        settingList = list == null ? new ArrayList<>() : list;
        options.clear();
        if (settingList.size() > 1) options.addAll(settingList.subList(1, settingList.size()));
        ifViewAttached(view -> showSwitch(view, isGestureOn()));
    }

    /**
     * Sends the switch's opposite value as 10014.
     */
    public final void switchGesture() {
        if (settingList.isEmpty()) return;
        final String value = isGestureOn() ? "0" : "1";
        send("10014", value, view -> {
            settingList.get(0).setValue(value);
            showSwitch(view, isGestureOn());
        });
    }

    /**
     * Chooses the first gesture option.
     */
    public final void resetGesture() {
        if (options.isEmpty()) return;
        SettingInfo first = options.get(0);
        updateSetting(first.getKey(), first.getValue(), 0);
    }

    /**
     * Sends the option's value under its key (10008) and, on a reply, marks option pos as chosen.
     */
    public final void updateSetting(final String key, final String value, final int pos) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(value, "value");
        send(key, value, view -> {
            for (int i = 0; i < options.size(); i++) {
                options.get(i).setSelected(i == pos);
            }
            view.setList(options);
        });
    }

    /**
     * Sends value under key; on the reply applies the change to the view and reports it saved.
     */
    private void send(final String key, final String value, final ViewAction<GestureView> applied) {
        mBuilder.setLoadType(MvpConfig.NONE);
        ifViewAttached(view -> {
            getService().sendCustomCmd(key, value, "").subscribe(new ObserverCallback<CommonInfo>(mBuilder.build(view)) {
                @Override
                public void onNext(CommonInfo t) {
                    applied.run(view);
                    view.showSetSuccess();
                    view.onGestureSwitchSaved();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    view.showSetFail();
                }
            });
        });
    }

    private boolean isGestureOn() {
        return !settingList.isEmpty() && "1".equals(settingList.get(0).getValue());
    }

    /**
     * The option rows are clickable only while the switch is on.
     */
    private void showSwitch(GestureView view, boolean on) {
        for (SettingInfo option : options) {
            option.setClickEnable(on);
        }
        view.setGestureEnabled(on);
        view.setList(options);
    }

    public interface GestureView extends MvpView {
        void showSetSuccess();

        void showSetFail();

        void onGestureSwitchSaved();

        void setGestureEnabled(boolean enable);

        void setList(ArrayList<SettingInfo> list);
    }
}
