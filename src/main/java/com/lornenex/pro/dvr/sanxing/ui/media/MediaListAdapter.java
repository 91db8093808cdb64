package com.lornenex.pro.dvr.sanxing.ui.media;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lornenex.dvr.control.entity.LocalFileInfo;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseViewHolder;

import java.util.List;

import listener.OnItemClickListener;

/**
 * The file grid of MediaListFrag. Rows by content type: 1 a day header with its select-all box,
 * 2 a file thumbnail, 3 the placeholder of an empty list. The list is the repository's own list
 * (the same object), so rows the repository reports as removed are dropped here by index.
 */
public final class MediaListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
	public final boolean fileType;
	public final int mediaType;
	public final MediaListFrag frag;
	public List<LocalFileInfo> data;
	public OnItemClickListener<LocalFileInfo> itemClickListener;

	/**
	 * @param fileType true for the camera's files (thumbnails from the device), false for the phone's
	 * @param mediaType the type shown (6 pictures, others videos)
	 */
	public MediaListAdapter(boolean fileType, int mediaType, MediaListFrag frag) {
		this.fileType = fileType;
		this.mediaType = mediaType;
		this.frag = frag;
	}

	public final void setOnItemClickListener(OnItemClickListener<LocalFileInfo> listener) {
		this.itemClickListener = listener;
	}

	public final void setData(List<LocalFileInfo> list) {
		this.data = list;
		notifyDataSetChanged();
	}

	/**
	 * Drops the row at position, as reported by a delete. Negative positions (nothing deleted) and
	 * positions past the end are ignored.
	 */
	public final void updateStatus(int position) {
		if (data != null && position >= 0 && position < data.size()) {
			data.remove(position);
			notifyItemRemoved(position);
		}
	}

	public final void clear() {
		if (data != null) {
			data.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public int getItemViewType(int position) {
		return data.get(position).getContentType();
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
		if (viewType == 1) {
			return new GroupViewHolder(from.inflate(R.layout.item_media_group, viewGroup, false));
		}
		if (viewType == 3) {
			return new EmptyViewHolder(from.inflate(R.layout.item_media_empty, viewGroup, false));
		}
		return new MediaViewHolder(from.inflate(R.layout.item_media_content, viewGroup, false));
	}

	@Override
	public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
		baseViewHolder.bind(position);
	}

	/**
	 * Reports a click on view for the row the holder shows now (holders are recycled).
	 */
	public final void handleClick(BaseViewHolder holder, View view) {
		int position = holder.getAdapterPosition();
		if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
			itemClickListener.onItemClick(data.get(position), position, view);
		}
	}

	public final class GroupViewHolder extends BaseViewHolder {
		public final TextView groupName;
		public final CheckBox selectAll;

		public GroupViewHolder(View view) {
			super(view);
			groupName = findView(R.id.tv_media_group_name);
			selectAll = findView(R.id.edit_select_all);
			selectAll.setOnClickListener(v -> handleClick(this, v));
		}

		@Override
		public void bind(int position) {
			LocalFileInfo info = data.get(position);
			groupName.setText(info.getFileGroupName());
			// The box shows only in edit mode; it is checked while the whole day is selected.
			selectAll.setVisibility(info.getEditEnable() ? View.VISIBLE : View.GONE);
			selectAll.setChecked(info.getSelected());
		}
	}

	public final class MediaViewHolder extends BaseViewHolder {
		public final ImageView thumbnail;
		public final CheckBox select;
		public final TextView videoTime;

		public MediaViewHolder(View view) {
			super(view);
			thumbnail = findView(R.id.iv_media_thumbnail);
			select = findView(R.id.cb_media_select);
			videoTime = findView(R.id.tv_media_video_time);
			// The box only shows the selection; taps go to the thumbnail under it.
			select.setClickable(false);
			thumbnail.setOnClickListener(v -> handleClick(this, v));
		}

		@Override
		public void bind(int position) {
			LocalFileInfo info = data.get(position);
			// Camera files load the device's thumbnail (cmd 4001); phone files their own content.
			String source = fileType ? info.getThumbnailUrl() : info.getLocalPath();
			Glide.with(frag).load(source).placeholder(R.drawable.shape_place_holder).centerCrop().into(thumbnail);
			select.setVisibility(info.getEditEnable() ? View.VISIBLE : View.GONE);
			select.setChecked(info.getSelected());
			// Videos show their length once it is known; pictures show none.
			String time = info.getVideoTime();
			if (mediaType != 6 && !TextUtils.isEmpty(time)) {
				videoTime.setVisibility(View.VISIBLE);
				videoTime.setText(time);
			} else {
				videoTime.setVisibility(View.GONE);
			}
		}
	}

	public final class EmptyViewHolder extends BaseViewHolder {
		public EmptyViewHolder(View view) {
			super(view);
		}

		@Override
		public void bind(int position) {
		}
	}
}
