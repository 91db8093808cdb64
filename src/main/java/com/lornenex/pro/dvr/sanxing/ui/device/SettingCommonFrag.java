/*
 * Shows a single-choice list of SettingInfo options under a title and marks the chosen one with a
 * check. Companion.newInstance packs the list and title into arguments, and onCreate reads them
 * back before initToolbar builds the adapter. Tapping a row sends its key, value and position to
 * CommandPresenter.runCommand. When showCommandResult is called back, the selection moves to that
 * position and RESULT_OK goes to the opening fragment. SettingDeviceFrag then reloads its
 * settings.
 */
package com.lornenex.pro.dvr.sanxing.ui.device;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment;
import com.lornenex.pro.dvr.sanxing.base.BaseViewHolder;
import com.lornenex.pro.dvr.sanxing.control.entity.SettingInfo;
import com.lordenor.lib.widget.AppToolbar;
import com.lordenor.lib.widget.MyDividerItemDecoration;

import java.util.ArrayList;

import app.presenter.CommandPresenter;

public final class SettingCommonFrag extends BaseMVPFragment<CommandPresenter.CommandView, CommandPresenter> implements
        CommandPresenter.CommandView {

    /**
     * The single static instance lets callers write SettingCommonFrag.Companion.newInstance.
     */
    public static final Companion Companion = new Companion();

    /**
     * Set only from arguments in onCreate. It stays null without arguments, and then the list
     * shows no rows and both callbacks do nothing.
     */
    private ArrayList<SettingInfo> mLanguageList;
    private LanguageListAdapter adapter;
    private String title;

    @Override
    public boolean needsSocket() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_setting_common;
    }

    @Override
    public CommandPresenter createPresenter() {
        return new CommandPresenter(_mActivity);
    }

    @Override
    public void showCommandResult(int pos) {
        if (null == mLanguageList) return;

        // Exactly the row at pos becomes selected and every other row is cleared. For example, pos
        // 2 with four rows sets row 2 and clears rows 0, 1 and 3. A pos outside 0..size-1 leaves
        // nothing selected.
        for (int i = 0; i <= mLanguageList.size() - 1; i++) {
            mLanguageList.get(i).setSelected(i == pos);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // No data bundle is returned, so SettingDeviceFrag's onFragmentResult calls
        // loadSettings(false) for this screen's request code.
        setFragmentResult(Activity.RESULT_OK, null);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        AppToolbar toolbar = getToolbar();
        TextView tv = toolbar == null ? null : toolbar.getToolbarTitle();
        if (tv != null) {
            tv.setText(title);
        }
        // The adapter holds no copy of the list. It reads mLanguageList on each bind, so the flag
        // changes made in showCommandResult appear after notifyDataSetChanged.
        adapter = new LanguageListAdapter();
        ((RecyclerView) getView().findViewById(R.id.recycler_view_common_list)).setAdapter(adapter);
        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view_common_list);
        Drawable drawable = ContextCompat.getDrawable(_mActivity, R.drawable.item_setting_divider);
        // Adds the shared setting divider between vertical rows.
        recyclerView.addItemDecoration(new MyDividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL, drawable));
    }

    public final class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.LanguageViewHolder> {

        @NonNull
        @Override
        public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_common, parent, false);
            return new LanguageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // A missing list counts as zero rows, so bind is never reached with a null list.
            return mLanguageList == null ? 0 : mLanguageList.size();
        }

        public final class LanguageViewHolder extends BaseViewHolder {

            private final TextView languageView;
            private final ImageView checkView;

            public LanguageViewHolder(@NonNull View itemView) {
                super(itemView);
                // The listener is set once per holder. Because it reads getAdapterPosition at
                // click time, a recycled holder sends the row it currently shows.
                itemView.setOnClickListener(v -> {
                    if (mLanguageList != null) {
                        // Key and value come from the tapped option. The position is passed back
                        // so showCommandResult can select that row.
                        getPresenter().runCommand(mLanguageList.get(getAdapterPosition()).getKey(),
                                mLanguageList.get(getAdapterPosition()).getValue(), getAdapterPosition());
                    }
                });
                languageView = (TextView) findView(R.id.title);
                checkView = (ImageView) findView(R.id.check);
            }

            @Override
            public void bind(int position) {
                SettingInfo model = mLanguageList.get(position);
                // Both views are null-checked because findView's result is not assumed present in
                // the inflated layout.
                if (null != languageView) {
                    languageView.setText(model.getItemName());
                }

                if (null != checkView) {
                    // GONE frees the check's space on unselected rows, so only the selected row
                    // shows a mark.
                    checkView.setVisibility(model.isSelected() ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Keys "list" and "title" must match those written in newInstance. SettingInfo must be
        // Parcelable for this call.
        mLanguageList = args == null ? null : args.getParcelableArrayList("list");
        title = args == null ? null : args.getString("title");
    }

    public static final class Companion {

        public Companion() {
        }

        /**
         * Builds the fragment with arguments only. The list and title are read later, in onCreate.
         */
        public final SettingCommonFrag newInstance(ArrayList<SettingInfo> list, String title) {
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putParcelableArrayList("list", list);
            SettingCommonFrag frag = new SettingCommonFrag();
            frag.setArguments(args);
            return frag;
        }
    }
}
