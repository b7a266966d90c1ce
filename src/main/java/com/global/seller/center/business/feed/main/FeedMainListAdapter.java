/*
 * Adapter that renders each feed item through a template view. Each row is a DinamicXView set up
 * with the shared rendering engine and the feed item template. Binding converts the item bean to
 * JSON for rendering. Template info comes from the template manager and falls back to a built-in
 * default when none is registered.
 */
package com.global.seller.center.business.feed.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.business.feed.main.bean.FeedListItem;
import com.global.seller.center.dx.config.DXTemplateInfo;
import com.global.seller.center.home.widgets.eticket.DinamicXView;
import com.taobao.android.dinamicx.o0_2;

import java.util.ArrayList;
import java.util.List;

import template.TemplateManager;
import com.global.seller.center.middleware.track.TrackingUtils;

public class FeedMainListAdapter extends RecyclerView.Adapter<FeedMainListAdapter.FeedMainListViewHolder> {

    /**
     * Filled in by the static block below and used only when the template manager has no info for
     * the feed template.
     */
    public final static DXTemplateInfo defaultTemplateInfo = new DXTemplateInfo();

    /**
     * One shared instance is set on every row view.
     */
    @NonNull
    public static final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
    );

    static {
        defaultTemplateInfo.name = "lzd_feed_item";
        defaultTemplateInfo.version = 6;
        defaultTemplateInfo.templateUrl = "https://dinamicx.alibabausercontent.com/pub/lzd_feed_item/1654845286476/lzd_feed_item.zip";
    }

    /**
     * The adapter's own copy of the data; setData replaces its contents instead of keeping the
     * caller's list.
     */
    @NonNull
    public final List<FeedListItem> items = new ArrayList<>();

    /**
     * Set by the fragment before rows are created; rows made while it is null get no engine.
     */
    @Nullable
    public o0_2 engineRouter;

    public static class FeedMainListViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        public final DinamicXView view;

        public FeedMainListViewHolder(@NonNull View itemView) {
            super(itemView);
            view = (DinamicXView) itemView;
        }

        public void bind(@Nullable FeedListItem item) {
            // The bean is turned into a fastjson object tree so the template can read its fields.
            JSONObject data = (JSONObject) JSON.toJSON(item);
            view.renderView(data);
            // Fires on every bind, so a card scrolled back into view or rebound after
            // notifyDataSetChanged is counted again.
            TrackingUtils.trackEvent("Page_feed", "Item_Exposure_Event");
        }

    }

    @Override
    public void onBindViewHolder(@NonNull FeedMainListViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public FeedMainListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DinamicXView view = new DinamicXView(parent.getContext());
        if (engineRouter != null) {
            view.setEngineRouter(engineRouter);
        }

        final String bizName = "feed";
        final String templateName = "lzd_feed_item";
        // Looked up for each new row, so a template registered later applies to rows created after
        // that.
        DXTemplateInfo info = TemplateManager.getInstance().getTemplateInfo(bizName, templateName);
        if (info == null) {
            info = defaultTemplateInfo;
        }

        view.setTemplateInfo(info.name, info.templateUrl, info.version);
        view.setDinamicXLayoutParams(layoutParams);

        return new FeedMainListViewHolder(view);
    }

    public void setEngineRouter(@Nullable o0_2 engineRouter) {
        this.engineRouter = engineRouter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Null clears the list, and a full redraw follows in both cases.
     */
    public void setData(@Nullable List<FeedListItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }
}
