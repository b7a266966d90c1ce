/*
 * Relays ObservableList change events to a RecyclerView adapter with matching fine-grained notify
 * calls, so the adapter can animate single edits instead of redrawing the whole list.
 */
package com.zalnotra.android.videoproduction.tixel.android.databinding;

import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.RecyclerView;

public class AdapterListChangedCallback<T extends ObservableList>
    extends ObservableList.OnListChangedCallback<T> {
  private final RecyclerView.Adapter adapter;

  public AdapterListChangedCallback(RecyclerView.Adapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onChanged(final T sender) {
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onItemRangeChanged(final T sender, final int positionStart, final int itemCount) {
    adapter.notifyItemRangeChanged(positionStart, itemCount);
  }

  @Override
  public void onItemRangeInserted(final T sender, final int positionStart, final int itemCount) {
    adapter.notifyItemRangeInserted(positionStart, itemCount);
  }

  /**
   * RecyclerView notifies moves one item at a time, so a range is split into single moves, ordered
   * so each source index is still right. Moving 2 items from 5 to 1 gives 5→1 then 6→2; moving
   * them from 1 to 5 gives 2→6 then 1→5.
   */
  @Override
  public void onItemRangeMoved(final T sender, final int fromPosition, final int toPosition, final int itemCount) {
    if (fromPosition > toPosition) {
      for (int i = 0; i < itemCount; ++i) {
        adapter.notifyItemMoved(fromPosition + i, toPosition + i);
      }
    } else {
      for (int i = itemCount - 1; i >= 0; --i) {
        adapter.notifyItemMoved(fromPosition + i, toPosition + i);
      }
    }
  }

  @Override
  public void onItemRangeRemoved(final T sender, final int positionStart, final int itemCount) {
    adapter.notifyItemRangeRemoved(positionStart, itemCount);
  }
}
