/*
 * Turns a list of VideoInfo into a grid of square video cells with an optional full-width
 * load-more footer. The owner passes its own list, the item width and a click callback. After each
 * load it appends to that list, calls setHasNoMoreData and notifies the adapter. getItemCount,
 * getItemViewType and the span lookup all read the same flag, so they agree on whether the footer
 * exists. GridSpacingItemDecoration adds the gaps for a three-column grid.
 */
package com.zalnotra.android.videoproduction.abilities.contentplatform;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.abilities.extend.product.ProductSelectorPageFragment;
import com.zalnotra.android.videoproduction.model.VideoInfo;
import com.zalnotra.android.videoproduction.ui.DurationFormat;
import com.zalnotra.android.videosdk.utils.UiUtils;

import java.util.ArrayList;

public class ContentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final static int LIST_VIEW_TYPE_VIDEO = 1; // item type video
    public final static int LIST_VIEW_TYPE_LOADMORE = 2; // item type load more

    private ArrayList<VideoInfo> mVideoInfos;
    private int mItemWidth;
    private OnContentPlatformItemClick mContentPlatformItemClick;

    /**
     * While this is false and the list is non-empty, one footer position follows the videos.
     */
    private boolean isHasNoMoreData = false;

    public interface OnContentPlatformItemClick {
        void onClick(VideoInfo vide);
    }

    public ContentListAdapter(ArrayList<VideoInfo> mVideoInfos, int mItemWidth, OnContentPlatformItemClick contentPlatformItemClick) {
        this.mVideoInfos = mVideoInfos;
        this.mItemWidth = mItemWidth;
        this.mContentPlatformItemClick = contentPlatformItemClick;
    }

    @Override
    public int getItemCount() {
        // With 20 videos and more to load, the count is 21 and position 20 is the footer. With no
        // videos, no footer is shown even if more may exist.
        if (isHasNoMoreData || mVideoInfos.isEmpty()) {
            return mVideoInfos.size();
        }
        return mVideoInfos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (!isHasNoMoreData && position == mVideoInfos.size()) {
            return LIST_VIEW_TYPE_LOADMORE;
        } else {
            return LIST_VIEW_TYPE_VIDEO;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // Makes the footer span every column so it sits on its own row, while each video takes
            // one column. This applies only if a GridLayoutManager is already set when the adapter
            // is attached.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) == LIST_VIEW_TYPE_LOADMORE) {
                        return gridManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer holder is left unbound, so only video positions index into the list.
        if (holder instanceof ContentItemViewHolder) {
            final VideoInfo videoInfo = mVideoInfos.get(position);
            ContentItemViewHolder contentItemViewHolder = (ContentItemViewHolder) holder;
            contentItemViewHolder.image.setImageUrl(videoInfo.getCoverUrl());

            long duration = 0;
            try {
                // Duration arrives as seconds in a string and is converted to milliseconds, so
                // "15" becomes 15000. A missing or non-numeric value is logged and shown as 0.
                duration = Long.parseLong(videoInfo.getDuration()) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
            contentItemViewHolder.time.setText(DurationFormat.formatDuration(duration));
            // State "4" shows the status overlay. Any other state hides it, which also clears the
            // overlay on a recycled cell.
            if (TextUtils.equals(videoInfo.getState(), "4")) {
                contentItemViewHolder.statusLayout.setVisibility(View.VISIBLE);
            } else {
                contentItemViewHolder.statusLayout.setVisibility(View.GONE);
            }

            // The listener is replaced on each bind, so a recycled view reports the VideoInfo it
            // currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContentPlatformItemClick.onClick(videoInfo);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == LIST_VIEW_TYPE_LOADMORE) {
            View loadMoreLayout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_load_more_layout, viewGroup, false);
            // The footer reuses the load-more layout and holder from the product selector list.
            return new ProductSelectorPageFragment.ProductListAdapter.LoadMoreViewHolder(loadMoreLayout);
        } else {
            ConstraintLayout contentItemLayout = (ConstraintLayout) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_content_list_layout, viewGroup, false);
            // Cells are forced square, with both sides equal to the width given by the owner.
            contentItemLayout.getLayoutParams().width = mItemWidth;
            contentItemLayout.getLayoutParams().height = mItemWidth;
            return new ContentItemViewHolder(contentItemLayout);
        }
    }

    public void setHasNoMoreData(boolean hasNoMoreData) {
        isHasNoMoreData = hasNoMoreData;
    }

    public static class ContentItemViewHolder extends RecyclerView.ViewHolder {

        private TUrlImageView image;
        private TextView time;
        private FrameLayout statusLayout;

        public ContentItemViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.video_image);
            time = itemView.findViewById(R.id.time_text);
            statusLayout = itemView.findViewById(R.id.status_layout);
        }
    }

    /**
     * Spacing for a three-column grid: top offset from the second row on, left offsets for the first two columns.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            int spanCount = 3;
            // Column comes from the adapter position. Position 4 is column 1, so it gets 6dp on
            // top and 6dp on the left. The footer is also placed by its position: after 20 videos
            // it is position 20, column 2, and gets only the top offset.
            int column = itemPosition % spanCount;

            if (itemPosition >= spanCount) {
                outRect.top = UiUtils.dpToPx(view.getContext(), 6);
            }

            if(column == 0) {
                outRect.left = UiUtils.dpToPx(view.getContext(), 12);
            } else if (column == 1){
                outRect.left = UiUtils.dpToPx(view.getContext(), 6);
            }
        }
    }
}
