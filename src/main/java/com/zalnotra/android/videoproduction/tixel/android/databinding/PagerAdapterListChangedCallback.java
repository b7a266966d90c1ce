/*
 * Relays ObservableList change events to a ViewPager's PagerAdapter. PagerAdapter has only
 * notifyDataSetChanged, so every event, ranged or not, triggers a full refresh and the positions
 * and counts are ignored.
 */
package com.zalnotra.android.videoproduction.tixel.android.databinding;

import androidx.databinding.ObservableList;
import androidx.viewpager.widget.PagerAdapter;

public class PagerAdapterListChangedCallback<T extends ObservableList>
    extends ObservableList.OnListChangedCallback<T> {
  private final PagerAdapter adapter;

  public PagerAdapterListChangedCallback(PagerAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onChanged(final T sender) {
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onItemRangeChanged(final T sender, final int positionStart, final int itemCount) {
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onItemRangeInserted(final T sender, final int positionStart, final int itemCount) {
    adapter.notifyDataSetChanged();
  }

  /**
   * Moves also become a full refresh; the pager re-places its pages through the adapter's
   * getItemPosition.
   */
  @Override
  public void onItemRangeMoved(final T sender, final int fromPosition, final int toPosition, final int itemCount) {
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onItemRangeRemoved(final T sender, final int positionStart, final int itemCount) {
    adapter.notifyDataSetChanged();
  }
}
