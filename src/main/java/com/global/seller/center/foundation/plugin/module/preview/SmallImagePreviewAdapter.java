/*
 * Shows a horizontal strip of thumbnails for a list of image paths and tracks which one is
 * selected. A tap reports the position and path to the listener, stores the new selection, and
 * rebinds every item with a payload. Rebinding with a payload changes only the highlight, not the
 * image. A second payload swaps the path at one position and reloads that thumbnail. The path list
 * passed to the constructor is held by reference and is written back to when an item is replaced.
 */
package com.global.seller.center.foundation.plugin.module.preview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.foundation.plugin.R;
import com.global.seller.center.middleware.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to display small thumbnails.
 */
public class SmallImagePreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so a replace payload changes the caller's list as well.
     */
    public ArrayList<String> imagePaths;
    public SmallPreviewSwitchListener switchListener;
    /**
     * Defaults to the first item, so before any tap or setSelectedPosition call, position 0 is
     * drawn highlighted.
     */
    public int selectedPosition = 0;
    public Drawable unselectedDrawable;
    public Drawable selectedDrawable;

    public static final String PAYLOAD_UPDATE_SELECTED_IMAGE = "preview_update_selected_image";
    public static final String PAYLOAD_UPDATE_ONE_ITEM = "preview_update_one_item";

    public SmallImagePreviewAdapter(ArrayList<String> mPaths, SmallPreviewSwitchListener listener) {
        imagePaths = mPaths;
        switchListener = listener;
    }

    /**
     * Marks an item by its background color, one fixed color for the selected state and another
     * for all others; a null view is ignored.
     */
    private void highlightItem(ImageView itemView, boolean isSelected) {
        if (itemView == null) {
            return;
        }
        if (selectedDrawable == null) {
            selectedDrawable = itemView.getContext().getResources().getDrawable(R.drawable.small_image_photo_preview_selected);
        }
        if (unselectedDrawable == null) {
            unselectedDrawable = itemView.getContext().getResources().getDrawable(R.drawable.small_image_photo_preview_unselected);
        }
        if (isSelected) {
            itemView.setBackgroundColor(Color.parseColor("#416EF4"));
        } else {
            itemView.setBackgroundColor(Color.parseColor("#D8D8D8"));
        }
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        // With no payload this is a full bind through the two-argument overload, which loads the
        // image and sets the click handler.
        if (payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // Only the first payload is examined. A String[] payload's toString() never equals this
        // constant, so array payloads fall through to the next branch.
        if (TextUtils.equals(payloads.get(0).toString(), PAYLOAD_UPDATE_SELECTED_IMAGE)) {
            if (position == selectedPosition) {
                highlightItem(((ImageViewHolder) holder).imageView, true);
            } else {
                highlightItem(((ImageViewHolder) holder).imageView, false);
            }
        } else if (payloads.get(0) instanceof String[]
            && ((String[]) payloads.get(0)).length >= 2
            && TextUtils.equals(((String[]) payloads.get(0))[0], PAYLOAD_UPDATE_ONE_ITEM)) {
            if (((String[]) payloads.get(0))[1] == null) {
                return;
            }
            // Replaces the stored path before loading, so later clicks and full binds at this
            // position use the new image.
            imagePaths.set(position, ((String[]) payloads.get(0))[1].toString());
            ImageLoader.loadImage(((ImageViewHolder) holder).imageView, imagePaths.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_preview_small_image, parent, false);
        RecyclerView.ViewHolder viewHolder = new ImageViewHolder(itemView);
        return viewHolder;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Notifies every item, for example positions 0 to 4 for five images, so the old highlight
        // is cleared and the new one is set without reloading any images.
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_UPDATE_SELECTED_IMAGE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Guards against a bind for a position beyond the current list; the holder is left as it
        // was.
        if (position >= imagePaths.size()) {
            return;
        }
        final String path = imagePaths.get(position);
        final ImageViewHolder viewHolder = (ImageViewHolder) holder;
        // The position is captured at bind time, so a click reports the position from the last
        // full bind of this holder; the path is read from the list when clicked.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchListener != null) {
                    // The listener is told before the selection changes; a null listener just
                    // skips the callback.
                    switchListener.switchToImagePath(position, imagePaths.get(position));
                }
                selectedPosition = position;
                notifyItemRangeChanged(0, getItemCount(), PAYLOAD_UPDATE_SELECTED_IMAGE);
            }
        });

        if (position == selectedPosition) {
            highlightItem(viewHolder.imageView, true);
        } else {
            highlightItem(viewHolder.imageView, false);
        }
        // Called on every full bind, so recycled holders show the path for their new position.
        ImageLoader.loadImage(viewHolder.imageView, path);
    }


    /**
     * Holder for small image.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            // Looks up the thumbnail view by id inside the inflated item layout.
            imageView = itemView.findViewById(R.id.small_image);
        }
    }
}
