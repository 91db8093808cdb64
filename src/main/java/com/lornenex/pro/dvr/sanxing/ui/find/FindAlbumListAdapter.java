/*
 * Feeds a RecyclerView of album files, drawing each file's thumbnail with one shared Glide request
 * and showing a null entry as an empty placeholder row. getItemViewType returns 1 for a null file
 * and 2 otherwise, onCreateViewHolder inflates the matching layout, and each holder's bind fills
 * it. A click on a file row passes the file, its position and the view to the listener set through
 * setItemClickListener.
 */
package com.lornenex.pro.dvr.sanxing.ui.find;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import com.lornenex.pro.dvr.sanxing.GlideApp;
import com.lornenex.pro.dvr.sanxing.GlideRequest;

import listener.OnItemClickListener;

public final class FindAlbumListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
	public ArrayList<File> files;
	public OnItemClickListener<File> itemClickListener;
	/**
	 * Built once with a placeholder and centre crop and tied to the fragment's lifecycle through
	 * GlideApp.with; every bind reuses it with a different file.
	 */
	public final GlideRequest<Bitmap> thumbnailRequest;

	public FindAlbumListAdapter(FindInfoFrag findInfoFrag) {
		this.thumbnailRequest = GlideApp.with(findInfoFrag).asBitmap().placeholder(R.drawable.shape_place_holder)
				.centerCrop();
	}

	public final ArrayList<File> getFiles() {
		return this.files;
	}

	public final OnItemClickListener<File> getItemClickListener() {
		return this.itemClickListener;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
		baseViewHolder.bind(position);
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Any type other than 1 gets an album row.
		if (viewType == 1) {
			LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
			View view = inflater.inflate(R.layout.item_find_album_empty, viewGroup, false);
			return new EmptyViewHolder(view);
		}
		LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
		View view = inflater.inflate(R.layout.item_album_content, viewGroup, false);
		return new AlbumViewHolder(view);
	}

	public final void setFiles(ArrayList<File> files) {
		this.files = files;
		// Replaces the whole list and redraws every row; there is no per-item change tracking.
		notifyDataSetChanged();
	}

	public final void setItemClickListener(OnItemClickListener<File> onItemClickListener) {
		this.itemClickListener = onItemClickListener;
	}

	public final class AlbumViewHolder extends BaseViewHolder {
		public final ImageView thumbnailView;

		public AlbumViewHolder(View view) {
			super(view);
			View thumbnailView = findView(R.id.iv_media_thumbnail);
			// Throws at once if the row layout has no iv_media_thumbnail view, instead of failing
			// later in bind.
			Objects.requireNonNull(thumbnailView);
			this.thumbnailView = (ImageView) thumbnailView;
			view.setOnClickListener(v -> handleAlbumClick(FindAlbumListAdapter.this, this, v));
		}

		public static final void handleAlbumClick(FindAlbumListAdapter findAlbumListAdapter,
				AlbumViewHolder albumViewHolder, View view) {
			OnItemClickListener<File> itemClickListener = findAlbumListAdapter.getItemClickListener();
			// No click is delivered while no listener is set, nor for a row with no position yet.
			if (itemClickListener != null && albumViewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
				ArrayList<File> files = findAlbumListAdapter.getFiles();
				File file = files.get(albumViewHolder.getAdapterPosition());
				itemClickListener.onItemClick(file, albumViewHolder.getAdapterPosition(), view);
			}
		}

		@Override
		public void bind(int position) {
			// Calling into on the same ImageView replaces any earlier Glide request for it, so a
			// recycled row does not keep loading the previous file.
			thumbnailRequest.load(getFiles().get(position)).into(thumbnailView);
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

	@Override
	public int getItemCount() {
		return files == null ? 0 : files.size();
	}

	// A null entry is shown as the empty placeholder item.
	@Override
	public int getItemViewType(int position) {
		// Called only for positions below getItemCount, so files is non-null here; for example
		// [null, a.jpg] gives types 1 and 2.
		if (files.get(position) == null) {
			return 1;
		}
		return 2;
	}
}
