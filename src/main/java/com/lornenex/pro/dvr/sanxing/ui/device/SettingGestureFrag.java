/*
 * Shows the gesture-photo settings screen: the fragment reads a list of SettingInfo items from its
 * arguments, builds an inner RecyclerView adapter and hands the list to GesturePresenter. Taps on
 * a row, on the gesture switch row and on the reset button all go to the presenter, which answers
 * through setList, setGestureEnabled, showSetSuccess, showSetFail and onGestureSwitchSaved. Every
 * view lookup uses getView(), so these callbacks only work after initToolbar has run on a created
 * view. onGestureSwitchSaved returns the switch icon's selected state as the "switch" boolean in
 * the fragment result.
 */
package com.lornenex.pro.dvr.sanxing.ui.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import presenter.GesturePresenter;

import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment;
import com.lornenex.pro.dvr.sanxing.base.BaseViewHolder;
import com.lornenex.pro.dvr.sanxing.control.entity.SettingInfo;
import com.lordenor.lib.widget.MyDividerItemDecoration;

import util.ToastUtil;

import java.util.ArrayList;


/**
 * 手势拍照设置
 *
 */
public final class SettingGestureFrag extends BaseMVPFragment<GesturePresenter.GestureView, GesturePresenter> implements GesturePresenter.GestureView {

    public static final Companion Companion = new Companion();

    /**
     * Created in initToolbar and null until then, which is why setList checks it before use.
     */
    public SettingGestureFrag.LanguageListAdapter adapter;

    public static final class Companion {

        /**
         * 创建手势设置页面
         *
         * @param list 要显示的设置项
         * @return 手势设置页面
         */
        public SettingGestureFrag newInstance(ArrayList<SettingInfo> list) {

            Bundle bundle = new Bundle();
            // Stored under the key "list", the same key initToolbar reads back; a null list is
            // stored as null and reaches the presenter as null.
            bundle.putParcelableArrayList("list", list);
            SettingGestureFrag newFragment = new SettingGestureFrag();
            newFragment.setArguments(bundle);
            return newFragment;
        }
    }

    @Override
    public boolean needsSocket() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_setting_gesture_take_picture;
    }

    @Override
    public GesturePresenter createPresenter() {
        return new GesturePresenter(_mActivity);
    }

    @Override
    public void showSetSuccess() {
        ToastUtil.show(_mActivity, getResources().getString(R.string.set_success));
    }

    @Override
    public void onGestureSwitchSaved() {
        Bundle bundle = new Bundle();
        // The result comes from the switch icon's selected state, which only setGestureEnabled
        // changes in this class, so it reports the last state applied there.
        bundle.putBoolean("switch", getView().findViewById(R.id.iv_gesture_setting_switch).isSelected());
        setFragmentResult(RESULT_OK, bundle);
    }

    @Override
    public void showSetFail() {
        ToastUtil.show(_mActivity, getResources().getString(R.string.set_fail));
    }

    @Override
    public void setGestureEnabled(boolean enable) {
        // One flag drives both views: the reset button is usable only while the gesture switch
        // shows as on.
        getView().findViewById(R.id.btn_reset_gesture).setEnabled(enable);
        getView().findViewById(R.id.iv_gesture_setting_switch).setSelected(enable);
    }

    @Override
    public void setList(ArrayList<SettingInfo> list) {
        // Calls that arrive before initToolbar has built the adapter are dropped, not queued.
        if (adapter != null) {
            adapter.setItems(list);
        }
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        Bundle bundle = getArguments();
        // With no arguments the presenter receives a null list.
        ArrayList<SettingInfo> list = bundle == null ? null : bundle.getParcelableArrayList("list");
        adapter = new SettingGestureFrag.LanguageListAdapter();

        ((RecyclerView) getView().findViewById(R.id.recycler_view_common_list)).setAdapter(adapter);
        ((RecyclerView) getView().findViewById(R.id.recycler_view_common_list)).addItemDecoration(new MyDividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL,
                ContextCompat.getDrawable(_mActivity, R.drawable.item_setting_divider)));
        // The adapter is attached before the presenter gets the list, so a setList call made from
        // here onward lands on a live adapter.
        getPresenter().initSettingList(list);

        // The listener is on the whole gesture_switch row, not on the icon, so a tap anywhere on
        // the row asks the presenter to toggle.
        getView().findViewById(R.id.gesture_switch).setOnClickListener(v -> getPresenter().switchGesture());
        getView().findViewById(R.id.btn_reset_gesture).setOnClickListener(v -> getPresenter().resetGesture());
    }

    /**
     * Shows the SettingInfo items: title, a check mark when selected, and an enabled state taken
     * from isClickEnable.
     */
    public final class LanguageListAdapter extends RecyclerView.Adapter<SettingGestureFrag.LanguageListAdapter.LanguageViewHolder> {

        /**
         * Null until setItems is called; getItemCount then reports 0, so bind is never reached
         * with a null list.
         */
        public ArrayList<SettingInfo> items;

        public final class LanguageViewHolder extends BaseViewHolder {
            public TextView titleView;
            public ImageView checkView;

            public LanguageViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = (TextView) findView(R.id.title);
                checkView = (ImageView) findView(R.id.check);

                // A row tap sends that item's key and value and its adapter position to the
                // presenter, which decides what to update.
                itemView.setOnClickListener(v -> {
                    if (getItems() != null) {
                        getPresenter().updateSetting(getItems().get(getAdapterPosition()).getKey(), getItems().get(getAdapterPosition()).getValue(), getAdapterPosition());
                    }
                });
            }

            @Override
            public void bind(int position) {
                SettingInfo info = getItems().get(position);
                if (titleView != null) {
                    titleView.setText(info.getItemName());
                }

                if (checkView != null) {
                    // Only the selected item shows its check mark; all others collapse it with
                    // GONE so it takes no space.
                    checkView.setVisibility(info.isSelected() ?
                            View.VISIBLE : View.GONE);
                }
                // The row and the title both follow isClickEnable, so state-based drawables and
                // text colors can show a disabled look.
                itemView.setEnabled(info.isClickEnable());
                if (titleView != null) {
                    titleView.setEnabled(info.isClickEnable());
                }
            }
        }

        public ArrayList<SettingInfo> getItems() {
            return items;
        }

        public void setItems(ArrayList<SettingInfo> items) {
            this.items = items;
            // Any new list redraws every row; there is no per-item diff.
            notifyDataSetChanged();
        }

        @Override
        public SettingGestureFrag.LanguageListAdapter.LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SettingGestureFrag.
                    LanguageListAdapter.
                    LanguageViewHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_setting_common, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SettingGestureFrag.LanguageListAdapter.LanguageViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return getItems() == null ? 0 : getItems().size();
        }
    }

}
