/*
 * Supplies ViewPager pages for a multi-image edit screen, where each page is a view already owned
 * by its edit item and its GPU image view is filled when the page is instantiated. An item with no
 * media image shows its in-memory runtime bitmap at once, fitted inside the view. An item with a
 * media image loads the file at screen size through the album SDK image loader and shows the
 * decoded bitmap center-cropped. In both cases the optional bitmap-loaded listener is told of the
 * bitmap being shown: at once for the runtime bitmap, and from the loader callback for a file.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.taobao.android.pissarro.adaptive.image.ImageLoaderListener;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.fragment.ImageMultipleEditFragment;
import com.taobao.android.pissarro.external.BitmapSize;
import com.taobao.android.pissarro.view.FeatureGPUImageView;

import pissarro.support.album.sdk.AlbumSdk;
import vendor.media.imaging.pissarro.image.display.DisplayOptions;
import vendor.media.imaging.pissarro.image.display.ImageResult;
import vendor.media.imaging.pissarro.util.ScreenUtils;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class MultipleEditAdapter extends PagerAdapter {
    /**
     * Each entry carries its own page view, so this adapter only attaches and detaches those views
     * rather than creating them.
     */
    private List<ImageMultipleEditFragment.EditItem> items;
    private Context context;

    public OnBitmapLoadedListener bitmapLoadedListener;

    public MultipleEditAdapter(Context context, List<ImageMultipleEditFragment.EditItem> items) {
        this.context = context;
        this.items = items;
    }

    private int currentPosition = -1;

    public void setBitmapLoadedListener(OnBitmapLoadedListener bitmapLoadedListener) {
        this.bitmapLoadedListener = bitmapLoadedListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the item's own view, so removing it here leaves the view with its
        // item, ready to be added again when the page returns.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageMultipleEditFragment.EditItem item = items.get(position);
        // The item's view is added as-is, so it must have no parent when the page is instantiated,
        // or addView throws.
        View itemView = item.itemView;
        FeatureGPUImageView gpuImageView = item.getGpuImageView();
        container.addView(itemView);
        MediaImage mediaImage = item.mediaImage;
        if (mediaImage == null) {
            // Ratio is width over height; a 1080×1440 bitmap gives 1080 / 1440 = 0.75.
            gpuImageView.setRatio((1.0f * item.runtimeBitmap.getWidth()) / item.runtimeBitmap.getHeight());
            gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
            gpuImageView.setImage(item.runtimeBitmap);
            if (bitmapLoadedListener != null) {
                bitmapLoadedListener.onBitmapLoaded(item.runtimeBitmap);
            }
        } else {
            String path = mediaImage.getPath();
            // The requested load size is the screen's width and height, not the file's own
            // dimensions.
            BitmapSize screenSize = ScreenUtils.getScreenSize(context);
            DisplayOptions roundOptions = new DisplayOptions.DisplayOptionsBuilder()
                    .setSize(screenSize.getWidth(), screenSize.getHeight())
                    .build();
            AlbumSdk.getImageLoader().display(path, roundOptions, new ImageLoaderListener() {
                @Override
                public void onSuccess(ImageResult result) {
                    // The drawable is cast to BitmapDrawable; a null bitmap inside it ends the
                    // callback with the view unchanged and no listener call.
                    Bitmap bitmap = ((BitmapDrawable) result.getDrawable()).getBitmap();
                    if (bitmap == null) {
                        return;
                    }
                    // On this path the listener runs before the view is set up, and only after the
                    // asynchronous load has returned.
                    if (bitmapLoadedListener != null) {
                        bitmapLoadedListener.onBitmapLoaded(bitmap);
                    }
                    gpuImageView.setRatio((1.0f * bitmap.getWidth()) / bitmap.getHeight());
                    gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_CROP);
                    gpuImageView.setImage(bitmap);
                }

                // A failed load leaves the page's GPU image view as it was.
                @Override
                public void onFailure() {

                }
            });
        }
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
