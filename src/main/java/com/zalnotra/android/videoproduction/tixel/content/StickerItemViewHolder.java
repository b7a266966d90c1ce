/*
 * Row view for a sticker item: binds an ItemContentNode's image, size, opacity, selection and
 * download state. On click it either starts loading an uncached item or activates a cached one
 * through CatalogNavigation.
 */
package com.zalnotra.android.videoproduction.tixel.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.base.widget.Tspv;
import com.zalnotra.android.uikit.view.TImageView;
import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.tixel.dlc.ContentNode;
import com.zalnotra.android.videoproduction.tixel.dlc.ItemContentNode;
import com.zalnotra.android.videosdk.utils.UiUtils;

public class StickerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final CatalogNavigation navigation;
    private ItemContentNode content;


    public StickerItemViewHolder(@NonNull View itemView, CatalogNavigation navigation) {
        super(itemView);
        itemView.setOnClickListener(this);
        this.navigation = navigation;
    }

    public static RecyclerView.ViewHolder newInstance(ViewGroup parent, CatalogNavigation navigation) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_sticker_item, parent, false);

        return new StickerItemViewHolder(view, navigation);
    }

    public void onBind(final ContentNode node) {
        this.content = (ItemContentNode) node;
        TUrlImageView view = (TUrlImageView) super.itemView.findViewById(R.id.logo);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ((View) view).getLayoutParams();
        // A normal item shows a built-in icon at 21dp instead of the poster at 53dp.
        if (content.isNormal) {
            ((TImageView) view).setImageResource(R.drawable.icon_vp_normal);
            layoutParams.height = layoutParams.width = UiUtils.dpToPx(super.itemView.getContext(), 21.0f);
        } else {
            view.setImageUrl(content.getPosterUrl());
            layoutParams.height = layoutParams.width = UiUtils.dpToPx(super.itemView.getContext(), 53.0f);
        }

        ((View) view).setAlpha(this.content.hasCache() ? 1.0f : 0.5f);

        // A normal item never shows as selected.
        super.itemView.setSelected(!this.content.isNormal && node.isSelected());

        ImageView downloadView = (ImageView) super.itemView.findViewById(R.id.download);
        Tspv tspv = (Tspv) super.itemView.findViewById(R.id.progress);
        // Both indicators are hidden first, because recycled holders may still carry another row's
        // state.
        downloadView.setVisibility(View.GONE);
        tspv.setVisibility(View.GONE);
        // Cached items show neither indicator and stay fully opaque.
        if (this.content.hasCache()) {
            return;
        }

        // Progress 100 shows nothing, 0 shows the download icon, and anything else shows the
        // progress view; at 40 the progress view shows 40.
        if (this.content.getProgress() == 100) {
            downloadView.setVisibility(View.GONE);
            tspv.setVisibility(View.GONE);
            return;
        }

        if (this.content.getProgress() == 0) {
            downloadView.setVisibility(View.VISIBLE);
            tspv.setVisibility(View.GONE);
            return;
        }

        downloadView.setVisibility(View.GONE);
        tspv.setVisibility(View.VISIBLE);
        tspv.setPercent(this.content.getProgress());
    }

    @Override
    public void onClick(View v) {
        int position = this.getAdapterPosition();
        ContentNode node = navigation.getChild(position);
        // Uses the content from the last bind; load checks that node is still at this position
        // before loading.
        if (!content.hasCache()) {
            navigation.load(position, node);
            return;
        }

        navigation.activate(node);
    }
}
