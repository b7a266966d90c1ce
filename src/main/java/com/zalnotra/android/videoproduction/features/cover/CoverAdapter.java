/*
 * Shows one thumbnail per frame in a horizontal picker and keeps exactly one frame marked as the
 * selected cover. The constructor marks the first frame. A click moves the mark: it sets the
 * clicked frame's isSelected flag, clears the flag on the frame held in selectFremeInfo, and
 * reports the position to the CoverItemClick callback. It then rebinds every row so each thumbnail
 * redraws its border from the flag.
 */
package com.zalnotra.android.videoproduction.features.cover;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.ui.seekLine.ClipVideoFrameAdapter.FrameInfo;
import com.zalnotra.android.videoproduction.utils.ImageLoader;
import com.zalnotra.android.videosdk.utils.UiUtils;

import java.util.List;

public class CoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Width-to-height ratio of each thumbnail; 0 keeps the size set in the inflated layout.
   */
  private double ratio;
  private List<FrameInfo> bitmapList;
  /**
   * The single frame currently marked selected, kept so the next click can clear its flag without
   * scanning the list.
   */
  private FrameInfo selectFremeInfo;
  private CoverItemClick coverItemClick;

  public CoverAdapter(double ratio, List<FrameInfo> bitmapList, CoverItemClick coverItemClick) {
    this.ratio = ratio;
    this.bitmapList = bitmapList;
    this.coverItemClick = coverItemClick;
    // Requires a non-empty list, because get(0) throws on an empty one.
    selectFremeInfo = bitmapList.get(0);
    selectFremeInfo.isSelected = true;
  }

  @Override
  public int getItemCount() {
    return bitmapList != null ? bitmapList.size() : 0;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ((CoverItemVH) holder).onBind(bitmapList.get(position));
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(
      @NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.layout_cover_item, parent,false);
    ViewGroup.LayoutParams params = view.getLayoutParams();
    // With a ratio, the height is fixed at 60dp and the width follows it. For example, at 3 px per
    // dp the height is 180 px, and a ratio of 0.5625 gives (int) 101.25 = 101 px of width.
    if (ratio != 0) {
      params.height = UiUtils.dpToPx(view.getContext(), 60);
      params.width = (int) (params.height * ratio);
    }
    view.setLayoutParams(params);
    return new CoverItemVH(view);
  }

  public interface CoverItemClick{
    void itemClick(int position);
  }

  public class CoverItemVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    public CoverItemVH(@NonNull View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
    }

    public void onBind(FrameInfo frameInfo) {
        TUrlImageView urlImageView = (TUrlImageView) itemView.findViewById(R.id.cover);
        if (frameInfo != null) {
            urlImageView.setImageBitmap(frameInfo.bitmap);
            // The selected flag only chooses which of two colors the border uses, so only a rebind
            // refreshes the highlight.
            ImageLoader.setImageShapeFeatureInFloat(urlImageView, 1, Color.parseColor(frameInfo.isSelected ? "#1B5EE2" : "#00ffffff"), 2);
        }
    }

    @Override
    public void onClick(View v) {
      if (coverItemClick != null){
        int position = getAdapterPosition();
        // A row that is being removed or rebound reports NO_POSITION, and indexing with it would
        // fail.
        if (position == RecyclerView.NO_POSITION) {
          return;
        }
        bitmapList.get(position).isSelected = true;
        selectFremeInfo.isSelected = false;
        selectFremeInfo = bitmapList.get(position);
        coverItemClick.itemClick(position);
        // A full rebind redraws both the old and the new selected thumbnail.
        notifyDataSetChanged();
      }
    }

  }

}
