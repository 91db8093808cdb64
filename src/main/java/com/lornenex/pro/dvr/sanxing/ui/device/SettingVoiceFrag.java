package com.lornenex.pro.dvr.sanxing.ui.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment;
import com.lornenex.pro.dvr.sanxing.base.BaseViewHolder;
import com.lornenex.pro.dvr.sanxing.control.entity.SettingInfo;
import com.lordenor.lib.widget.MyDividerItemDecoration;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportActivity;


import app.presenter.ToggleCommandPresenter;

/**
 * Lists voice switches passed in under "list". A tap asks the presenter to toggle one entry, and
 * the reply updates just that row.
 */
public final class SettingVoiceFrag extends BaseMVPFragment<ToggleCommandPresenter.ToggleView, ToggleCommandPresenter>
		implements ToggleCommandPresenter.ToggleView {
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

		/**
		 * "list" is the key onCreate reads back, so both places must use the same string.
		 */
		public final SettingVoiceFrag newInstance(ArrayList<SettingInfo> arrayList) {
			SettingVoiceFrag fragment = new SettingVoiceFrag();
			Bundle mBundle = new Bundle();
			mBundle.putParcelableArrayList("list", arrayList);
			fragment.setArguments(mBundle);
			return fragment;
		}
	}

	@Override
	public ToggleCommandPresenter createPresenter() {
		SupportActivity activity = _mActivity;
		return new ToggleCommandPresenter(activity);
	}

	@Override
	public int getLayoutId() {
		return R.layout.frag_setting_voice_switch;
	}

	@Override
	public void showToggleResult(String str, int i) {
		// Stores the value the device returned in row i, redraws only that row, and sets the
		// fragment result to -1 for the screen that opened this one.
		VoiceSettingListAdapter voiceSettingListAdapter = this.adapter;
		SettingInfo info2;
		ArrayList<SettingInfo> items;
		if (voiceSettingListAdapter != null && (items = voiceSettingListAdapter.getItems()) != null) {
			info2 = items.get(i);
		} else {
			info2 = null;
		}
		if (info2 != null) {
			info2.setValue(str);
		}
		RecyclerView.Adapter<?> adapter = this.adapter;
		if (adapter != null) {
			adapter.notifyItemChanged(i);
		}
		setFragmentResult(-1, null);
	}

	@Override
	public void initToolbar() {
		super.initToolbar();
		// onLazyInitView fills the list only if the adapter already exists, so it is created here
		// first.
		this.adapter = new VoiceSettingListAdapter();
		View view = getView();
		((RecyclerView) (view == null ? null : view.findViewById(R.id.recycler_view_voice_setting_list))).setAdapter(this.adapter);
		View view2 = getView();
		RecyclerView recyclerView2 = (RecyclerView) (view2 != null
				? view2.findViewById(R.id.recycler_view_voice_setting_list)
				: null);
		SupportActivity activity = _mActivity;
		recyclerView2.addItemDecoration(new MyDividerItemDecoration(activity, 1,
				ContextCompat.getDrawable(_mActivity, R.drawable.item_setting_divider)));
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Bundle arguments = getArguments();
		// Without arguments settingList stays null, and the adapter then reports zero rows.
		this.settingList = arguments == null ? null : arguments.getParcelableArrayList("list");
	}

	@Override
	public void onLazyInitView(Bundle bundle) {
		super.onLazyInitView(bundle);
		VoiceSettingListAdapter voiceSettingListAdapter = this.adapter;
		if (voiceSettingListAdapter != null) {
			voiceSettingListAdapter.setItems(this.settingList);
		}
	}

	public final class VoiceSettingListAdapter extends RecyclerView.Adapter<VoiceSettingListAdapter.VoiceViewHolder> {
		public ArrayList<SettingInfo> items;

		public VoiceSettingListAdapter() {
		}

		public final ArrayList<SettingInfo> getItems() {
			return this.items;
		}

		@Override
		public void onBindViewHolder(VoiceViewHolder voiceViewHolder, int i) {
			voiceViewHolder.bind(i);
		}

		@Override
		public VoiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
			View inflate = from.inflate(R.layout.item_voice_setting, viewGroup, false);
			return new VoiceViewHolder(inflate);
		}

		public final void setItems(ArrayList<SettingInfo> arrayList) {
			// The list is kept by reference, so after setItems the fragment's settingList and the
			// adapter's items are one object, and setValue in showToggleResult changes both.
			this.items = arrayList;
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			ArrayList<SettingInfo> arrayList = this.items;
			if (arrayList == null) {
				return 0;
			}
			return arrayList.size();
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
				// Holders are reused, so the position is read when the click happens rather than
				// when the holder is built.
				view.setOnClickListener(v -> handleSwitchClick(VoiceSettingListAdapter.this, holder, frag, v));
			}

			// Asks the presenter to toggle the clicked setting; the result comes back through showToggleResult.
			public static final void handleSwitchClick(VoiceSettingListAdapter voiceSettingListAdapter,
					VoiceViewHolder voiceViewHolder, SettingVoiceFrag frag, View view) {
				ArrayList<SettingInfo> arrayList = voiceSettingListAdapter.getItems();
				SettingInfo settingInfo = arrayList.get(voiceViewHolder.getAdapterPosition());
				ToggleCommandPresenter presenter = frag.getPresenter();
				String value2 = settingInfo.getKey();
				String value = settingInfo.getValue();
				// This position is handed back through showToggleResult, which uses it to pick the
				// row to update.
				int i = voiceViewHolder.getAdapterPosition();
				presenter.runToggle(value2, value, i);
			}

			@Override
			public void bind(int i) {
				ArrayList<SettingInfo> list = VoiceSettingListAdapter.this.getItems();
				SettingInfo settingInfo = list.get(i);
				TextView textView = this.nameView;
				if (textView != null) {
					textView.setText(settingInfo.getItemName());
				}
				ImageView imageView = this.switchView;
				if (imageView != null) {
					// The switch shows on only for exactly "1". Any other value, including null,
					// shows off.
					imageView.setSelected("1".equals(settingInfo.getValue()));
				}
			}
		}
	}
}
