/*
 * Builds one EditItem per picture and shows them in a ViewPager: the photo just taken comes first,
 * then the PREVIEW_CHECKED pictures. Every tool works on current(), the page on screen. The
 * adsorbed bar and the hidden tool bar live in the activity's fragment manager. A bottom tap swaps
 * them, and a close tap swaps them back and turns drawing off. Edits stay in each item's views:
 * the filter index on gpuImageView, pasters as children of pasterLayer and strokes in DoodleView.
 * A crop replaces the item's source with the bitmap from ImageClipActivity. done() loads each
 * source again, applies its filter on a fresh GPUImage, draws the layers scaled to the bitmap,
 * then saves, compresses and dispatches the pictures.
 */
package com.taobao.android.pissarro.album.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.sc.lazada.R;
import com.taobao.android.pissarro.album.ImageClipActivity;
import com.taobao.android.pissarro.album.adapter.MultipleEditAdapter;
import com.taobao.android.pissarro.album.adapter.PasterPagerAdapter;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.album.entities.Paster;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.task.CompressTaskManager;
import com.taobao.android.pissarro.view.FeatureGPUImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import lib.media.album.pissarro.utils.CompatUtils;
import media.album.sdk.core.data.BitmapCache;
import pissarro.support.album.sdk.AlbumSdk;
import vendor.media.imaging.pissarro.image.display.DisplayOptions;
import vendor.media.imaging.pissarro.util.ScreenUtils;

/**
 * The multi-picture editor: the pictures of PREVIEW_CHECKED (or the photo just taken, with
 * RUNTIME_BITMAP) one per page; the adsorbed bottom bar opens the filter, paster or edit panel of
 * the tool bar (its close button brings the adsorbed bar back). Pasters are laid over the picture
 * shown and can be dragged; the edit panel crops (the crop screen), draws (pen) or covers
 * (mosaic) by finger. Done writes each picture with its filter, pasters and drawing and ends the
 * pick with them.
 */
public class ImageMultipleEditFragment extends BaseFragment implements View.OnClickListener,
        BottomAdsorbFragment.OnBottomClickListener, BottomEditPanelFragment.OnPanelClickListener,
        PasterPagerAdapter.OnPasterClickListener, BottomFilterFragment.OnFilterChangedListener,
        ViewPager.OnPageChangeListener {
    /**
     * Marks the crop screen's result in onActivityResult.
     */
    private static final int REQUEST_CLIP = 139;

    /**
     * Pages in pager order, so a pager position indexes this list directly.
     */
    private final List<EditItem> items = new ArrayList<>();
    /**
     * Both bars are created with the fragment and added to the activity in onViewCreated.
     */
    private final BottomAdsorbFragment adsorbFragment = new BottomAdsorbFragment();
    private final BottomMultipleBarFragment barFragment = new BottomMultipleBarFragment();
    private final DisplayOptions pasterOptions = new DisplayOptions.DisplayOptionsBuilder().stickerStyle().setSize(300, 300).build();
    private ViewPager pager;
    private TextView titleView;
    private CompressTaskManager compressTaskManager;

    public static ImageMultipleEditFragment newInstance(Bundle args) {
        ImageMultipleEditFragment fragment = new ImageMultipleEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** One picture of the editor: its page, its source (a file or a photo just taken) and its layers. */
    public static class EditItem {
        /**
         * Each item has exactly one of mediaImage and runtimeBitmap: the constructor calls pass
         * one and null, and a crop clears mediaImage when it sets the bitmap.
         */
        public View itemView;
        public MediaImage mediaImage;
        public Bitmap runtimeBitmap;
        FeatureGPUImageView gpuImageView;
        FrameLayout canvas;
        FrameLayout pasterLayer;
        DoodleView doodleView;

        EditItem(Context context, MediaImage mediaImage, Bitmap runtimeBitmap) {
            this.mediaImage = mediaImage;
            this.runtimeBitmap = runtimeBitmap;
            itemView = LayoutInflater.from(context).inflate(R.layout.pissarro_multiple_edit_item, null);
            gpuImageView = itemView.findViewById(R.id.gpu_image);
            canvas = itemView.findViewById(R.id.edit_canvas);
            pasterLayer = itemView.findViewById(R.id.paster_layer);
            // Added last to canvas, so it is drawn above the canvas's earlier children and offered
            // touches before them. In MODE_NONE it refuses touches, so they pass through.
            doodleView = new DoodleView(context);
            canvas.addView(doodleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public FeatureGPUImageView getGpuImageView() {
            return gpuImageView;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_multiple_edit_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed both to save crop sources to files and for done().
        compressTaskManager = new CompressTaskManager(getContext());
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // The photo just taken becomes the first page, but only when the flag is set and the cache
        // still holds a bitmap.
        if (args.getBoolean("RUNTIME_BITMAP") && BitmapCache.getRuntimeBitmap() != null) {
            items.add(new EditItem(getContext(), null, BitmapCache.getRuntimeBitmap()));
        }
        List<MediaImage> images = args.getParcelableArrayList("PREVIEW_CHECKED");
        // A missing PREVIEW_CHECKED list gives no album pages.
        for (int i = 0; images != null && i < images.size(); i++) {
            items.add(new EditItem(getContext(), images.get(i), null));
        }
        titleView = view.findViewById(R.id.title);
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.done).setOnClickListener(this);
        pager = view.findViewById(R.id.viewpager);
        pager.setAdapter(new MultipleEditAdapter(getContext(), items));
        pager.addOnPageChangeListener(this);

        adsorbFragment.setOnBottomClickListener(this);
        barFragment.setOnCloseClickListener(this);
        barFragment.getEditPanelFragment().setOnPanelClickListener(this);
        barFragment.getPasterFragment().setOnPasterClickListener(this);
        barFragment.getFilterFragment().setOnFilterChangedListener(this);
        // Both bars are added in one transaction with the tool bar hidden, so only the adsorbed
        // bar shows at first.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.adsorb_container, adsorbFragment)
                .add(R.id.multiple_bar_container, barFragment)
                .hide(barFragment)
                .commitAllowingStateLoss();
        // Run after the adapter is set, so the title shows page 1 of the item count.
        updateTitle();
    }

    private EditItem current() {
        // null when there are no pictures; every tool checks for it.
        return items.isEmpty() ? null : items.get(pager.getCurrentItem());
    }

    private void updateTitle() {
        // Shown 1-based, e.g. "1" and "3" for the first of three pages.
        titleView.setText(items.isEmpty() ? "" : getString(R.string.pissarro_preview_title, pager.getCurrentItem() + 1, items.size()));
    }

    @Override
    public void onBottomClick(int type) {
        // The bar is given the tapped type before it is shown. The adsorbed bar is then hidden and
        // the tool bar shown in one transaction.
        barFragment.setShowFlag(type);
        getActivity().getSupportFragmentManager().beginTransaction().hide(adsorbFragment).show(barFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            // When nothing started this screen for a result, the cancel goes through CompatUtils.
            // With a caller, finishing without setResult leaves the default cancelled result.
            if (getActivity().getCallingActivity() == null) {
                CompatUtils.notifyCancel(getContext());
            }
            getActivity().finish();
        } else if (id == R.id.done) {
            done();
        } else {
            // a panel's close button: back to the adsorbed bar, drawing off
            for (EditItem item : items) {
                // Turned off on every page, not only the current one, so no page stays in drawing
                // mode.
                item.doodleView.mode = DoodleView.MODE_NONE;
            }
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.hide(barFragment).show(adsorbFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onPanelClick(BottomEditPanelFragment.Type type) {
        EditItem item = current();
        if (item == null) {
            return;
        }
        if (type == BottomEditPanelFragment.Type.CUT) {
            // The crop screen needs a file. An album picture uses its own path; a photo just
            // taken, or one already cropped, is saved first.
            String path = item.mediaImage != null ? item.mediaImage.getPath() : null;
            if (path == null) {
                try {
                    path = compressTaskManager.save(item.runtimeBitmap).getAbsolutePath();
                } catch (IOException e) {
                    Toast.makeText(getContext(), R.string.pissarro_save_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            Intent intent = new Intent(getContext(), ImageClipActivity.class);
            intent.putExtra("IMAGE_PATH", path);
            // FROM_EDIT makes the crop screen return the new file's path instead of ending the
            // pick.
            intent.putExtra("FROM_EDIT", true);
            startActivityForResult(intent, REQUEST_CLIP);
        } else {
            // Only the current page draws. Any type other than CUT and PEN selects mosaic.
            item.doodleView.mode = type == BottomEditPanelFragment.Type.PEN ? DoodleView.MODE_PEN : DoodleView.MODE_MOSAIC;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop is applied to whichever page is showing when the result arrives.
        EditItem item = current();
        if (requestCode == REQUEST_CLIP && resultCode == Activity.RESULT_OK && data != null && item != null) {
            Bitmap clipped = BitmapFactory.decodeFile(data.getStringExtra("IMAGE_PATH"));
            if (clipped != null) {
                // With mediaImage cleared, done() uses the cropped bitmap, and a later crop saves
                // this bitmap again.
                item.mediaImage = null;
                item.runtimeBitmap = clipped;
                // The aspect ratio as width over height, e.g. 800x600 gives 1.333.
                item.gpuImageView.setRatio(1f * clipped.getWidth() / clipped.getHeight());
                item.gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
                item.gpuImageView.setImage(clipped);
            }
        }
    }

    @Override
    public void onFilterChanged(int index, GPUImageFilter filter) {
        EditItem item = current();
        if (item != null) {
            // The index is stored with the filter; done() and onPageSelected read it back through
            // getFilterIndex.
            item.gpuImageView.setFilter(index, filter);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onPasterClick(Paster paster) {
        EditItem item = current();
        if (item == null) {
            return;
        }
        // The paster limit is per picture: it counts the children of this page's paster layer
        // only.
        if (item.pasterLayer.getChildCount() >= AlbumSdk.getInstance().getConfig().getMaxStickerCount()) {
            Toast.makeText(getContext(), getString(R.string.pissarro_max_paster, AlbumSdk.getInstance().getConfig().getMaxStickerCount()),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        ImageView pasterView = new ImageView(getContext());
        int size = getResources().getDimensionPixelSize(R.dimen.pissarro_paster_size);
        // A new paster starts centred in the layer, with a fixed size from the dimen resource.
        item.pasterLayer.addView(pasterView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        AlbumSdk.getImageLoader().display(paster.getImgUrl(), pasterOptions, pasterView);
        pasterView.setOnTouchListener(new View.OnTouchListener() {
            private float lastX;
            private float lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Moves the paster by the raw screen distance since the last event, e.g. raw x
                // from 100 to 130 adds 30 to translationX. Raw coordinates are used because the
                // view's own coordinates shift as it moves.
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                    v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
                }
                // Updated on every event, including DOWN, so the first MOVE measures from the
                // touch-down point.
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Stops the parents, including the ViewPager, from taking the drag as a page
                // swipe.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
    }

    /** Each picture drawn with its filter and layers, written as a file, then handed to the caller. */
    private void done() {
        List<MediaImage> edited = new ArrayList<>();
        for (EditItem item : items) {
            // A bitmap source is used directly; a file is decoded subsampled to about screen size.
            Bitmap picture = item.runtimeBitmap;
            if (picture == null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize(item.mediaImage.getPath());
                picture = BitmapFactory.decodeFile(item.mediaImage.getPath(), options);
            }
            // A picture that does not decode is left out of the result, and the others still go
            // through.
            if (picture == null) {
                continue;
            }
            // A mutable ARGB copy, because a Canvas can only draw into a mutable bitmap.
            Bitmap output = picture.copy(Bitmap.Config.ARGB_8888, true);
            // Index 0 is the original, so no GPU pass is run.
            if (item.gpuImageView.getFilterIndex() != 0) {
                try {
                    GPUImage gpuImage = new GPUImage(getContext());
                    gpuImage.setFilter(BottomFilterFragment.createFilter(item.gpuImageView.getFilterIndex()));
                    output = gpuImage.getBitmapWithFilterApplied(picture).copy(Bitmap.Config.ARGB_8888, true);
                } catch (RuntimeException | LinkageError e) {
                    Toast.makeText(getContext(), R.string.pissarro_filter_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Layers are drawn after the filter, so pasters and strokes keep their own colours.
            drawLayers(item, output);
            try {
                MediaImage image = new MediaImage();
                image.setPath(compressTaskManager.save(output).getAbsolutePath());
                edited.add(image);
            } catch (IOException e) {
                Toast.makeText(getContext(), R.string.pissarro_save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The result is set and the activity finished only after compressing reports the images.
        compressTaskManager.compress(edited, new CompressTaskManager.OnCompressListener() {
            @Override
            public void onComplete(List<Image> images) {
                getActivity().setResult(Activity.RESULT_OK);
                CompatUtils.dispatchResult(getContext(), images);
                getActivity().finish();
            }
        });
    }

    /**
     * Reads only the picture's bounds, then doubles the sample while the halved longer side still
     * reaches the screen's longer side. Example: 4000 px with a 1920 px screen: 4000 / 2 = 2000 >=
     * 1920 gives 2; 4000 / 4 = 1000 < 1920 stops there, so the result is 2. Unreadable bounds of 0
     * give 1.
     */
    private int sampleSize(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int screen = Math.max(ScreenUtils.getScreenSize(getContext()).getWidth(), ScreenUtils.getScreenSize(getContext()).getHeight());
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= screen) {
            sample *= 2;
        }
        return sample;
    }

    /** The pasters and the drawing, laid over the picture at the picture's scale. */
    private static void drawLayers(EditItem item, Bitmap output) {
        // A canvas that was never laid out has no size to scale from, so its layers are skipped.
        if (item.canvas.getWidth() <= 0 || item.canvas.getHeight() <= 0) {
            return;
        }
        Canvas canvas = new Canvas(output);
        // Maps view pixels to bitmap pixels for each axis, e.g. a 1080 px wide canvas over a 2160
        // px wide bitmap scales x by 2.
        canvas.scale(1f * output.getWidth() / item.canvas.getWidth(), 1f * output.getHeight() / item.canvas.getHeight());
        // Pasters first, then strokes, so the drawing lies on top.
        item.pasterLayer.draw(canvas);
        item.doodleView.draw(canvas);
    }

    @Override
    public void onPageSelected(int position) {
        updateTitle();
        // Marks the new page's own filter in the filter panel.
        barFragment.getFilterFragment().setSelected(items.get(position).gpuImageView.getFilterIndex());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** Finger drawing over a picture: thin red lines (pen) or broad grey bands (mosaic). */
    static class DoodleView extends View {
        static final int MODE_NONE = 0;
        static final int MODE_PEN = 1;
        static final int MODE_MOSAIC = 2;

        /**
         * Set by the fragment. MODE_NONE makes onTouchEvent refuse touches.
         */
        int mode = MODE_NONE;
        /**
         * paths and paints are parallel lists: stroke i is drawn with paint i.
         */
        private final List<Path> paths = new ArrayList<>();
        private final List<Paint> paints = new ArrayList<>();

        DoodleView(Context context) {
            super(context);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mode == MODE_NONE) {
                return false;
            }
            // Each touch-down starts a new stroke with its own paint, so a later mode change does
            // not restyle earlier strokes.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(mode == MODE_PEN ? Paint.Cap.ROUND : Paint.Cap.SQUARE);
                paint.setColor(mode == MODE_PEN ? Color.RED : Color.GRAY);
                // Widths in dp: 4 for pen and 24 for mosaic, i.e. 12 and 72 px at density 3.
                paint.setStrokeWidth(getResources().getDisplayMetrics().density * (mode == MODE_PEN ? 4 : 24));
                Path path = new Path();
                path.moveTo(event.getX(), event.getY());
                paths.add(path);
                paints.add(paint);
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (!paths.isEmpty()) {
                paths.get(paths.size() - 1).lineTo(event.getX(), event.getY());
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Also used by drawLayers, whose draw call reaches this method to copy the strokes
            // into the saved picture.
            for (int i = 0; i < paths.size(); i++) {
                canvas.drawPath(paths.get(i), paints.get(i));
            }
        }
    }
}
