/*
 * Feeds a RecyclerView strip of clip thumbnails, one CustomRoundUrlImageView item per FrameInfo in
 * the list. onBindViewHolder sets each image's width from the base width and the frame's scale. It
 * gives the first item rounded left corners and the last item rounded right corners through a
 * fresh CustomRoundRectFeature. It then shows either the frame's own bitmap (video mode) or one
 * shared drawable resource (music mode). The list is kept by reference, so the item count follows
 * whatever the caller puts in it.
 */
package com.zalnotra.android.videoproduction.ui.seekLine;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.android.videoproduction.R;

import java.util.List;

public class ClipVideoFrameAdapter extends RecyclerView.Adapter {


    /**
     * Base item width in pixels; both constructors fill it from their height argument, so items
     * are as wide as the given height.
     */
    private float itemW;
    private List<FrameInfo> mBitmapList;
    private Context context;
    private Type mType = Type.TYPE_VIDEO;
    /**
     * Drawable resource id shown on every item when the type is not TYPE_VIDEO; only the
     * five-argument constructor replaces this default.
     */
    private int bitmap = R.drawable.taopai_music_wave_frame;

    public enum Type {
        TYPE_MUSIC,
        TYPE_VIDEO
    }

    /**
     * Keeps the default drawable resource for music mode.
     */
    public ClipVideoFrameAdapter(List<FrameInfo> mBitmapList, int height, Context context, Type mType) {
        this.mBitmapList = mBitmapList;
        this.itemW = height;
        this.context = context;
        this.mType = mType;
    }

    public ClipVideoFrameAdapter(List<FrameInfo> mBitmapList, float height, Context context, Type mType, int bitmap) {
        this.mBitmapList = mBitmapList;
        this.itemW = height;
        this.context = context;
        this.mType = mType;
        this.bitmap = bitmap;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EditViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tp_clip_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EditViewHolder viewHolder = (EditViewHolder) holder;

        // Only frames whose scale differs from 1 get a width of itemW times scale, e.g. 80 * 0.5 =
        // 40 px; other frames are set back to itemW, since a recycled holder keeps its last width.
        if (mBitmapList.get(position).scale != 1) {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viewHolder.img.getLayoutParams();
            param.width = (int) (itemW * mBitmapList.get(position).scale);
            viewHolder.img.setLayoutParams(param);
        } else {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viewHolder.img.getLayoutParams();
            param.width = (int) itemW;
            viewHolder.img.setLayoutParams(param);
        }

        // A new feature is made on each bind; addRoundRectFeature clears the view's earlier
        // features, so a recycled holder does not keep the corner shape of its old position.
        CustomRoundRectFeature rectFeature = new CustomRoundRectFeature();
        if (position == 0) {
            // Radii run as x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // this rounds only the left corners by 4 px; a one-item list takes this branch and
            // gets no right rounding.
            rectFeature.setRadii(new float[]{4.f, 4.f, 0.f, 0.f, 0.f, 0.f, 4.f, 4.f});
            viewHolder.img.addRoundRectFeature(rectFeature);

        } else if (position == getItemCount() - 1) {
            rectFeature.setRadii(new float[]{0.f, 0.f, 4.f, 4.f, 4.f, 4.f, 0.f, 0.f});
            viewHolder.img.addRoundRectFeature(rectFeature);
        } else {
            // Middle items use zero radii, which leaves their corners square.
            rectFeature.setRadiusX(0.f);
            rectFeature.setRadiusY(0.f);
            viewHolder.img.addRoundRectFeature(rectFeature);
        }

        // Video frames show their own bitmap; music items ignore FrameInfo.bitmap and all show the
        // same drawable.
        if (mType == Type.TYPE_VIDEO) {
            ((ImageView) viewHolder.img).setImageBitmap(mBitmapList.get(position).bitmap);
        } else {
            ((TUrlImageView) viewHolder.img).setImageDrawable(ContextCompat.getDrawable(context, bitmap));
        }
    }

    @Override
    public int getItemCount() {
        return mBitmapList.size();
    }

    public final class EditViewHolder extends RecyclerView.ViewHolder {
        public CustomRoundUrlImageView img;

        public EditViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.id_image);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) img.getLayoutParams();
            // Base width set once per holder at creation; onBindViewHolder sets it again on every
            // bind, scaled for scaled frames.
            param.width = (int) itemW;
            img.setLayoutParams(param);
        }
    }

    public static class FrameInfo {
        public Bitmap bitmap;
        public float scale = 1.f;
        public boolean isSelected = false;
    }
}
