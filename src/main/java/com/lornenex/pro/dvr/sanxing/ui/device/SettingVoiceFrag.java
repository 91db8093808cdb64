/*
 * Shows a list of on/off device settings handed in as arguments and lets the user flip each one
 * through a toggle presenter. onCreate reads the list from the "list" argument, initToolbar builds
 * the adapter and attaches it to the RecyclerView, and onLazyInitView hands the list to that
 * adapter, so the adapter must already exist when onLazyInitView runs or no rows appear. A row
 * click sends that row's key, current value and position to the presenter, and its answer arrives
 * in showToggleResult, which writes the new value into the same SettingInfo object the adapter
 * binds from and redraws that row.
 */
package com.lornenex.pro.dvr.sanxing.ui.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment;
import com.lornenex.pro.dvr.sanxing.base.BaseViewHolder;
import com.lornenex.pro.dvr.sanxing.control.entity.SettingInfo;
import com.lordenor.lib.widget.MyDividerItemDecoration;

import java.util.ArrayList;



import app.presenter.ToggleCommandPresenter;

public final class SettingVoiceFrag extends BaseMVPFragment<ToggleCommandPresenter.ToggleView, ToggleCommandPresenter>
		implements ToggleCommandPresenter.ToggleView {
	/**
	 * Shared factory holder; building the fragment through newInstance puts the list under the key
	 * that onCreate reads back.
	 */
	public static final Companion Companion = new Companion();
	public VoiceSettingListAdapter adapter;
	public ArrayList<SettingInfo> settingList;

	@Override
	public boolean needsSocket() {
		return true;
	}

	public static final class Companion {
		public Companion() {
		}

		public final SettingVoiceFrag newInstance(ArrayList<SettingInfo> list) {
			SettingVoiceFrag fragment = new SettingVoiceFrag();
			Bundle bundle = new Bundle();
			// This key must match the one in onCreate; a null list gives a null settingList and,
			// through getItemCount, an empty screen.
			bundle.putParcelableArrayList("list", list);
			fragment.setArguments(bundle);
			return fragment;
		}
	}

	@Override
	public ToggleCommandPresenter createPresenter() {
		return new ToggleCommandPresenter(_mActivity);
	}

	@Override
	public int getLayoutId() {
		return R.layout.frag_setting_voice_switch;
	}

	@Override
	public void showToggleResult(String value, int position) {
		// Stores the value the device returned in that row, redraws only that row, and sets the
		// fragment result to RESULT_OK for the screen that opened this one.
		SettingInfo info;
		ArrayList<SettingInfo> items;
		// When the adapter or its items are missing, the value is dropped, but the fragment result
		// is still set below; position must be within the items or get throws.
		if (adapter != null && (items = adapter.getItems()) != null) {
			info = items.get(position);
		} else {
			info = null;
		}
		if (info != null) {
			info.setValue(value);
		}
		if (adapter != null) {
			adapter.notifyItemChanged(position);
		}
		setFragmentResult(RESULT_OK, null);
	}

	@Override
	public void initToolbar() {
		super.initToolbar();
		this.adapter = new VoiceSettingListAdapter();
		View view = getView();
		((RecyclerView) (view == null ? null : view.findViewById(R.id.recycler_view_voice_setting_list))).setAdapter(this.adapter);
		// The same RecyclerView is looked up again to add a vertical divider drawn with
		// item_setting_divider.
		RecyclerView recyclerView = (RecyclerView) (view != null
				? view.findViewById(R.id.recycler_view_voice_setting_list)
				: null);
		recyclerView.addItemDecoration(new MyDividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL,
				ContextCompat.getDrawable(_mActivity, R.drawable.item_setting_divider)));
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Bundle arguments = getArguments();
		// settingList stays null when there are no arguments, which later shows as zero rows.
		this.settingList = arguments == null ? null : arguments.getParcelableArrayList("list");
	}

	@Override
	public void onLazyInitView(Bundle bundle) {
		super.onLazyInitView(bundle);
		// The adapter is created in initToolbar; if it is still null here, the list is never
		// handed over.
		if (this.adapter != null) {
			this.adapter.setItems(this.settingList);
		}
	}

	/**
	 * Inner class, so its view holder can reach the fragment and its presenter through
	 * SettingVoiceFrag.this.
	 */
	public final class VoiceSettingListAdapter extends RecyclerView.Adapter<VoiceSettingListAdapter.VoiceViewHolder> {
		/**
		 * Holds the same list object as the fragment's settingList, so a value written in
		 * showToggleResult is what bind reads next.
		 */
		public ArrayList<SettingInfo> items;

		public VoiceSettingListAdapter() {
		}

		public final ArrayList<SettingInfo> getItems() {
			return this.items;
		}

		@Override
		public void onBindViewHolder(VoiceViewHolder voiceViewHolder, int position) {
			voiceViewHolder.bind(position);
		}

		@Override
		public VoiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_voice_setting, viewGroup, false);
			return new VoiceViewHolder(view);
		}

		public final void setItems(ArrayList<SettingInfo> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			return items == null ? 0 : items.size();
		}

		public final class VoiceViewHolder extends BaseViewHolder {
			public TextView nameView;
			public ImageView switchView;

			public VoiceViewHolder(View view) {
				super(view);
				this.nameView = (TextView) findView(R.id.tv_setting_name);
				this.switchView = (ImageView) findView(R.id.iv_voice_setting_switch);
				SettingVoiceFrag frag = SettingVoiceFrag.this;
				VoiceViewHolder holder = this;
				// The click listener covers the whole row view, not only the switch image.
				view.setOnClickListener(v -> handleSwitchClick(VoiceSettingListAdapter.this, holder, frag, v));
			}

			// Asks the presenter to toggle the clicked setting; the result comes back through showToggleResult.
			public static final void handleSwitchClick(VoiceSettingListAdapter voiceSettingListAdapter,
					VoiceViewHolder voiceViewHolder, SettingVoiceFrag frag, View view) {
				ArrayList<SettingInfo> items = voiceSettingListAdapter.getItems();
				SettingInfo settingInfo = items.get(voiceViewHolder.getAdapterPosition());
				ToggleCommandPresenter presenter = frag.getPresenter();
				String key = settingInfo.getKey();
				String value = settingInfo.getValue();
				int position = voiceViewHolder.getAdapterPosition();
				// The row position travels with the request so the reply in showToggleResult
				// updates the same row.
				presenter.runToggle(key, value, position);
			}

			@Override
			public void bind(int position) {
				SettingInfo settingInfo = getItems().get(position);
				TextView textView = this.nameView;
				if (textView != null) {
					textView.setText(settingInfo.getItemName());
				}
				ImageView imageView = this.switchView;
				if (imageView != null) {
					// Only the exact string "1" shows the switch as selected; "0", any other text
					// or null shows it off.
					imageView.setSelected("1".equals(settingInfo.getValue()));
				}
			}
		}
	}
}
