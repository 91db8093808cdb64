package listener;

import android.view.View;

/**
 * A click on a list item: its entity, adapter position and the clicked view.
 */
public interface OnItemClickListener<T> {
  void onItemClick(T entity, int position, View view);
}
