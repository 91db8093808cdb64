/*
 * RecyclerView holder base: subclasses fill the row in bind(position), and findView looks ids up
 * only inside this row's itemView, returning null for NO_ID or a missing view.
 */
package com.lornenex.pro.dvr.sanxing.base;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
  public View itemView;

  public BaseViewHolder(View itemView) {
    super(itemView);
    this.itemView = itemView;
  }

  public abstract void bind(int position);

  @NonNull
  public final <T extends View> T findView(@IdRes int id) {
    if (itemView != null && id != View.NO_ID) {
      return itemView.findViewById(id);
    } else {
      return null;
    }
  }
}
