/*
 * Shows return photos and videos in a grid. Each cell loads its cover image and shows a video
 * marker when the entry has a video URL. Tapping the cover opens a square preview dialog for
 * photo-only entries, or navigates to a video player screen for entries with video. Lists given to
 * setData are copied first, so the adapter's rows are kept apart from the caller's list.
 */
package com.sc.lazada.order.reverse.detail.history;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.global.seller.center.middleware.ui.view.recyclerview.BaseRecyclerAdapter;
import com.global.seller.center.middleware.ui.view.recyclerview.RecyclerViewHolder;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.middleware.kit.utils.DimenUtils;
import com.global.seller.center.router.api.INavigatorService;
import com.sc.lazada.R;
import com.sc.lazada.order.detail.protocol.OrderNegotiationHistoryInfo;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

import com.global.seller.center.middleware.core.env.VideoNavConfig;

import com.framework.service.core.manager.ServiceLocator;

import com.global.seller.center.middleware.image.loader.ImageLoader;

public class OrderReverseHistoryPhotoGridAdapter extends BaseRecyclerAdapter<OrderNegotiationHistoryInfo.OrderInfo>{

    public OrderReverseHistoryPhotoGridAdapter(Context context, List<OrderNegotiationHistoryInfo.OrderInfo> data) {
        super(context, R.layout.grid_item_reverse_history_photo, data);
        data = copyList(data);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void convertView(final RecyclerViewHolder holder, final OrderNegotiationHistoryInfo.OrderInfo data) {
        // An entry counts as video only when videoUrl is non-empty; the flag is captured for the
        // click handler, which uses it to choose between preview and playback.
        final boolean noVideo = TextUtils.isEmpty(data.videoUrl);
        holder.setVisible(R.id.img_video, !noVideo)
                .setOnClickListener(R.id.img_photo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (noVideo) {
                            showImagePreview(data.coverUrl);
                        } else {
                            playVideo(data);
                        }
                    }
                });

        // The cover is loaded for video entries too, so every cell shows an image; the placeholder
        // drawable is passed for both drawable arguments.
        ImageLoader.loadImage((ImageView) holder.findView(R.id.img_photo), data.coverUrl, R.drawable.shape_default_placeholder,
                R.drawable.shape_default_placeholder, 2.0f);
    }

    public final void showImagePreview(String url) {
        // A new dialog is built on each tap and shown without being kept, so nothing is reused
        // between previews.
        Dialog previewDialog = new Dialog(context, R.style.widget_image_preview_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.widget_order_image_preview_dialog, null);
        previewDialog.setContentView(view);
        TUrlImageView imageView = (TUrlImageView) previewDialog.findViewById(R.id.image_preview);

        int screenWidth = DimenUtils.getScreenWidth();
        int screenHeight = DimenUtils.getScreenHeight();
        // Both sides subtract the same two paddings; for example, a 1080x1920 screen with 40 px
        // left and top padding gives 1000 and 1840, so the square side is 1000.
        int width = screenWidth - view.getPaddingLeft() - view.getPaddingTop();
        int height = screenHeight - view.getPaddingLeft() - view.getPaddingTop();
        // get minimum size of width and height
        int size = width < height ? width : height;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        imageView.setLayoutParams(params);
        imageView.setImageUrl(url);
        previewDialog.show();
    }

    public final void playVideo(OrderNegotiationHistoryInfo.OrderInfo orderItem) {
        if (orderItem == null) {
            return;
        }

        // The id and the path are added only when non-empty, so the player gets whichever of the
        // two the entry has; caching is always turned off.
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(orderItem.videoId)) {
            bundle.putString("key_video_id", orderItem.videoId);
        }

        if (!TextUtils.isEmpty(orderItem.videoUrl)) {
            bundle.putString("key_video_path", orderItem.videoUrl);
        }

        bundle.putBoolean("key_cache_enabled", false);

        // The player route is built from the scheme and host in the video navigation config plus
        // the fixed path /video_play, then opened through the navigator service found by the
        // service locator.
        Uri uri = NavUri.get()
                .scheme(VideoNavConfig.getScheme())
                .host(VideoNavConfig.getHost())
                .path("/video_play")
                .build();
        final INavigatorService navService = ServiceLocator.getInstance().getService(INavigatorService.class);
        navService.navigate(context, uri.toString(), bundle);
    }

    public List<OrderNegotiationHistoryInfo.OrderInfo> copyList(List<OrderNegotiationHistoryInfo.OrderInfo> data) {
        // Shallow copy: a null list gives an empty one, and the entries are shared with the caller
        // while the list itself is new.
        List<OrderNegotiationHistoryInfo.OrderInfo> list = new ArrayList<>();
        if (data != null) {
            list.addAll(0, data);
        }
        return list;
    }

    @Override
    public void setData(List<OrderNegotiationHistoryInfo.OrderInfo> data) {
        // The base class receives the copy, so later adds or removes on the caller's list don't
        // change the grid's rows.
        super.setData(copyList(data));
    }
}
