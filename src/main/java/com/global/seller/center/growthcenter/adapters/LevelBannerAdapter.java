/*
 * Binds growth level cards from a list of LevelBean objects into RecyclerView rows inflated from
 * layout_banner_item. onCreateViewHolder inflates a row and caches its child views in a
 * LevelViewHolder. onBindViewHolder then fills those views from the bean at the wrapped position:
 * it loads the background and icon images, shows or hides the status label, sets the lock drawable
 * and applies the optional content colour. The adapter reads the context and banner list it was
 * given and never replaces them.
 */
package com.global.seller.center.growthcenter.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.growthcenter.beans.LevelBean;
import com.sc.lazada.R;

import java.util.List;

import com.global.seller.center.middleware.image.loader.ImageLoader;

public class LevelBannerAdapter extends RecyclerView.Adapter<LevelBannerAdapter.LevelViewHolder> {

    public Context context;
    public List<LevelBean> banners;

    public LevelBannerAdapter(Context context, List<LevelBean> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public void onBindViewHolder(LevelViewHolder holder, int position) {
        if (banners == null || banners.isEmpty()) {
            return;
        }
        // Wraps the position into the list range. With 3 banners, position 4 maps to index 1.
        // Because getItemCount returns exactly the list size, positions 0..2 pass through
        // unchanged.
        position = position % banners.size();
        LevelBean levelBean = banners.get(position);
        // Images load only for non-empty URLs. When a URL is empty, a recycled holder keeps the
        // image from its previous binding.
        if (!TextUtils.isEmpty(levelBean.bgImgUrl)) {
            ImageLoader.load(holder.bgImage, levelBean.bgImgUrl);
        }

        if (!TextUtils.isEmpty(levelBean.iconUrl)) {
            ImageLoader.load(holder.levelIcon, levelBean.iconUrl);
        }

        // The label is hidden with GONE rather than left blank, so an empty statusLabel takes no
        // space in the row.
        if (!TextUtils.isEmpty(levelBean.statusLabel)) {
            holder.markLabel.setText(levelBean.statusLabel);
            holder.markLabel.setVisibility(View.VISIBLE);
        } else {
            holder.markLabel.setVisibility(View.GONE);
        }
        holder.titleText.setText(levelBean.title);
        // Only the exact string "lock" picks the locked drawable. Any other status, including
        // null, shows the unlocked one.
        if ("lock".equals(levelBean.status)) {
            holder.lockIcon.setImageResource(R.drawable.growth_locked);
        } else {
            holder.lockIcon.setImageResource(R.drawable.growth_unlock);
        }
        // contentColor must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise
        // parseColor throws. The same colour tints the title, the lock icon and, further down, the
        // description.
        if (!TextUtils.isEmpty(levelBean.contentColor)) {
            holder.titleText.setTextColor(Color.parseColor(levelBean.contentColor));
            holder.lockIcon.setColorFilter(Color.parseColor(levelBean.contentColor));
        }
        holder.descText.setText(levelBean.description);
        if (!TextUtils.isEmpty(levelBean.contentColor)) {
            holder.descText.setTextColor(Color.parseColor(levelBean.contentColor));
        }
        holder.tipsText.setText(levelBean.tips);
    }

    @Override
    public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        LevelViewHolder convertView = new LevelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_banner_item, parent, false));
        return convertView;
    }

    @Override
    public int getItemCount() {
        return banners == null ? 0 : banners.size();
    }

    /**
     * Looks up the seven child views once per inflated row, so each bind reuses them instead of
     * searching the view tree again.
     */
    public class LevelViewHolder extends RecyclerView.ViewHolder {

        public ImageView bgImage;
        public ImageView levelIcon;
        public ImageView lockIcon;
        public TextView markLabel;
        public TextView titleText;
        public TextView descText;
        public TextView tipsText;

        public LevelViewHolder(View convertView) {
            super(convertView);
            bgImage = convertView.findViewById(R.id.iv_bg);
            levelIcon = convertView.findViewById(R.id.iv_level);
            lockIcon = convertView.findViewById(R.id.iv_lock);
            markLabel = convertView.findViewById(R.id.tv_mark);
            titleText = convertView.findViewById(R.id.tv_title);
            descText = convertView.findViewById(R.id.tv_desc);
            tipsText = convertView.findViewById(R.id.tv_tips);
        }
    }
}
