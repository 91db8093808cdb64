/*
 * Main device settings screen. It shows DeviceSettingItemInfo rows in a RecyclerView and
 * implements the SettingsView callbacks of SettingsPresenter. The first lazy init asks for
 * loadSettings(false), and showSettingItems fills the adapter. Row taps and slider releases reach
 * the presenter through lazily created ItemClickListener and SeekBarListener instances bound to
 * this fragment. The presenter answers by updating one row in place, showing a toast, or having
 * this fragment open sub-screens with startForResult under request codes 1, 2 or 3. When any of
 * those returns RESULT_OK, settings reload, with true only if a data bundle came back.
 */
package com.lornenex.pro.dvr.sanxing.ui.device;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.lornenex.dvr.control.entity.DeviceSettingItemInfo;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment;
import com.lornenex.pro.dvr.sanxing.control.entity.SettingInfo;
import com.lordenor.lib.widget.MyDividerItemDecoration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import me.yokeyword.fragmentation.ISupportFragment;

import app.presenter.SettingsPresenter;
import app.presenter.SettingsView;

import util.ToastUtil;

public final class SettingDeviceFrag
        extends BaseMVPFragment<SettingsView, SettingsPresenter>
        implements SettingsView {

    static {
        new Companion();
    }

    /**
     * Created in initToolbar. The callbacks that touch it check for null, so calls that arrive
     * before then change nothing.
     */
    private SettingListAdapter adapter;

    // item click listener
    private final Lazy<ItemClickListener> itemListener = LazyKt.lazy(new ItemListenerLazy());

    // seek bar listener
    private final Lazy<SeekBarListener> seekBarListener = LazyKt.lazy(new SeekBarListenerLazy());

    @Override
    public boolean needsSocket() {
        return true;
    }

    @Override
    public SettingsPresenter createPresenter() {
        return new SettingsPresenter(_mActivity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_device_setting;
    }

    public final ItemClickListener getItemListener() {
        // The first call creates the listener bound to this fragment.
        return itemListener.getValue();
    }

    public final SeekBarListener getSeekBarListener() {
        return seekBarListener.getValue();
    }

    @Override
    public void showRefreshed() {
        // Confirms a refresh with a toast taken from string resources.
        ToastUtil.show(_mActivity, getResources().getString(R.string.get_time_to_device));
    }

    @Override
    public void showDeviceName(@NotNull String value) {
        SettingSoundFrag frag = SettingSoundFrag.Companion.newInstance(value);
        // Request code 2 is one of the three that onFragmentResult reloads on.
        startForResult(frag, 2);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        adapter = new SettingListAdapter();
        // Accessing both getters here is what first creates the two listeners.
        adapter.setClickListener(getItemListener());
        if (adapter != null) {
            adapter.setSeekListener(getSeekBarListener());
        }
        ((RecyclerView) getView().findViewById(R.id.recycler_view_setting_list)).setAdapter(adapter);
        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view_setting_list);
        Drawable drawable = ContextCompat.getDrawable(_mActivity, R.drawable.item_setting_divider);
        recyclerView.addItemDecoration(new MyDividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL, drawable));
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The codes 1, 2 and 3 match the startForResult calls in this class. Other codes, or a
        // result other than RESULT_OK, cause no reload.
        if ((requestCode == 1 || requestCode == 2 || requestCode == 3)
                && resultCode == Activity.RESULT_OK) {
            SettingsPresenter presenter = getPresenter();
            // Only the presence of a returned bundle picks the flag. SettingCommonFrag returns
            // null data, so its results reload with false.
            if (data != null) {
                presenter.loadSettings(true);
            } else {
                presenter.loadSettings(false);
            }
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // This first load runs when the fragment's lazy init fires, not in onCreate.
        getPresenter().loadSettings(false);
    }

    @Override
    public void showSettingResult(@NotNull String value, int position) {
        // Both lookups fetch the row at position, which must lie within the adapter's items. The
        // state becomes true only for the exact string "1", and the raw value is stored as well.
        // For example, "0" gives state false and value "0". Only that row is redrawn.
        DeviceSettingItemInfo itemInfo = null;
        DeviceSettingItemInfo stateItem;
        if (adapter == null) {
            stateItem = null;
        } else {
            List<DeviceSettingItemInfo> items = adapter.getItems();
            stateItem = items == null ? null : items.get(position);
        }
        if (stateItem != null) {
            stateItem.setItemState(Intrinsics.areEqual(value, "1"));
        }
        if (adapter != null) {
            List<DeviceSettingItemInfo> items = adapter.getItems();
            if (items != null) {
                itemInfo = items.get(position);
            }
        }
        if (itemInfo != null) {
            itemInfo.setItemValue(value);
        }
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showSettingItems(@NotNull List<DeviceSettingItemInfo> list) {
        if (adapter != null) {
            // Replaces all rows. With no adapter yet, the list is dropped.
            adapter.setItems(list);
        }
    }

    @Override
    public void showSettingList(@NotNull ArrayList<SettingInfo> list) {
        // Request code 1 makes a successful return reload settings.
        ISupportFragment frag = SettingVoiceFrag.Companion.newInstance(list);
        startForResult(frag, 1);
    }

    @Override
    public void showSettingsByCmd(@NotNull ArrayList<SettingInfo> list, @NotNull String cmd) {
        // This command opens nothing here. The same id opens SettingTFInfoFrag directly from
        // ItemClickListener.
        if (!Intrinsics.areEqual(cmd, "10010")) {
            String title;
            ISupportFragment frag;
            // This command gets its own gesture screen, with no title.
            if (Intrinsics.areEqual(cmd, "10008")) {
                frag = SettingGestureFrag.Companion.newInstance(list);
            } else {
                // Any command not listed falls back to the R.string.sensible title.
                switch (cmd) {
                    case "2003":
                        title = getResources().getString(R.string.setting_cyclic_rec);
                        break;
                    case "2002":
                        title = getResources().getString(R.string.machine_Resolution_command);
                        break;
                    case "3008":
                        title = getResources().getString(R.string.machine_language);
                        break;
                    case "2007":
                        title = getResources().getString(R.string.record_sound_control);
                        break;
                    default:
                        title = getResources().getString(R.string.sensible);
                        break;
                }
                frag = SettingCommonFrag.Companion.newInstance(list, title);
            }
            // Both the gesture screen and the common list share request code 3.
            startForResult(frag, 3);
        }
    }

    /**
     * Function0 wrapper handed to LazyKt.lazy. Its invoke runs at most once, building the listener
     * with this fragment as its owner.
     */
    private final class ItemListenerLazy extends Lambda<ItemClickListener> implements Function0<ItemClickListener> {

        ItemListenerLazy() {
            super(0);
        }

        @Override
        public final ItemClickListener invoke() {
            return new ItemClickListener(SettingDeviceFrag.this);
        }
    }

    private final class SeekBarListenerLazy extends Lambda<SeekBarListener> implements Function0<SeekBarListener> {

        SeekBarListenerLazy() {
            super(0);
        }

        @Override
        public final SeekBarListener invoke() {
            return new SeekBarListener(SettingDeviceFrag.this);
        }
    }

    /**
     * Holds no members.
     */
    public static final class Companion {

        public Companion() {
        }

    }
}
