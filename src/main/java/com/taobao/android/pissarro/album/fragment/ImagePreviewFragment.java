/*
 * Shows a list of pictures in a full-screen pager and keeps a separate, ordered list of checked
 * pictures. Arguments are read once in onViewCreated, and then the pager is built and the start
 * page is set. After that, update() redraws the title, the check mark and the continue button each
 * time the page or the checked list changes. Continue either opens the multi-edit screen with
 * request code 138, whose OK result closes this screen, or compresses the checked pictures and
 * sends them to the caller.
 */
package com.taobao.android.pissarro.album.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.sc.lazada.R;
import com.taobao.android.pissarro.album.ImageMultipleEditActivity;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.task.CompressTaskManager;

import java.util.ArrayList;
import java.util.List;

import lib.media.album.pissarro.utils.CompatUtils;
import pissarro.support.album.sdk.AlbumSdk;
import pissarro.support.album.sdk.util.FeatureToggles;
import vendor.media.imaging.pissarro.image.display.DisplayOptions;

/**
 * Pictures one by one, full screen: those of PREVIEW_ALL (a JSON list; when it is null, the list
 * the album left in mShareMemoryList), opened at PREVIEW_POSITION, those of PREVIEW_CHECKED checked
 * (all when it is absent). The check mark checks or unchecks the picture shown, up to the pick's
 * maximum; continue hands the checked pictures on as the album's confirm button does.
 */
public class ImagePreviewFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Static, so it outlives any one fragment; it is read only when PREVIEW_ALL gives no list.
     */
    public static List<MediaImage> mShareMemoryList;

    /**
     * Built once per fragment and reused for every page the adapter creates.
     */
    private final DisplayOptions options = new DisplayOptions.DisplayOptionsBuilder().stickerStyle().build();
    /**
     * Starts empty, so with no arguments and no shared list the pager has no pages and update()
     * takes its empty branches.
     */
    private List<MediaImage> images = new ArrayList<>();
    /**
     * Order matters: a picture's index here plus one is the number on its check mark. Matching
     * uses MediaImage's equals, so a picture parsed from PREVIEW_CHECKED counts as checked only if
     * it equals one in images.
     */
    private final ArrayList<MediaImage> checked = new ArrayList<>();
    private ViewPager pager;
    private TextView titleView;
    private TextView checkView;
    private TextView ensureView;

    @Override
    public int getLayoutResId() {
        return R.layout.pissarro_preview_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing bundle is replaced by an empty one, so every read below falls back to its
        // default.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // The default text "null" parses to a null list, so a missing PREVIEW_ALL falls through to
        // the shared list.
        List<MediaImage> all = JSON.parseArray(args.getString("PREVIEW_ALL", "null"), MediaImage.class);
        images = all != null ? all : mShareMemoryList != null ? mShareMemoryList : images;
        String checkedJson = args.getString("PREVIEW_CHECKED");
        // With no PREVIEW_CHECKED, every picture starts checked; checked is its own list, so
        // unchecking later never shrinks images.
        List<MediaImage> initial = checkedJson == null ? images : JSON.parseArray(checkedJson, MediaImage.class);
        if (initial != null) {
            checked.addAll(initial);
        }
        titleView = view.findViewById(R.id.title);
        checkView = view.findViewById(R.id.check);
        ensureView = view.findViewById(R.id.ensure);
        view.findViewById(R.id.back).setOnClickListener(this);
        checkView.setOnClickListener(this);
        ensureView.setOnClickListener(this);
        pager = view.findViewById(R.id.viewpager);
        // The adapter reads the images field at each call, so it must be assigned before this
        // point.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new ImageView that fills the pager, and destroyItem removes it
                // again; views are not reused.
                ImageView imageView = new ImageView(container.getContext());
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                AlbumSdk.getImageLoader().display(images.get(position).getPath(), options, imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(this);
        // ViewPager clamps an out-of-range position into the page range. update() runs right
        // after, so the title and check mark match the start page even if no page-change callback
        // fires.
        pager.setCurrentItem(args.getInt("PREVIEW_POSITION", 0), false);
        update();
    }

    private void update() {
        int position = pager.getCurrentItem();
        // The title is one-based: the third of five pictures gives the format 3 and 5.
        titleView.setText(images.isEmpty() ? "" : getString(R.string.pissarro_preview_title, position + 1, images.size()));
        // The value is -1 when there are no pictures or the shown one is not checked.
        int index = images.isEmpty() ? -1 : checked.indexOf(images.get(position));
        checkView.setSelected(index >= 0);
        // With checked [A, B] and B shown, the mark reads "2".
        checkView.setText(index >= 0 ? String.valueOf(index + 1) : "");
        ensureView.setEnabled(!checked.isEmpty());
        // The button is disabled with no checked picture; with three checked, the count 3 fills
        // the numbered text.
        ensureView.setText(checked.isEmpty() ? getString(R.string.pissarro_continue)
                : String.format(getString(R.string.pissarro_continue_with_number), checked.size()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            getActivity().finish();
        } else if (id == R.id.check && !images.isEmpty()) {
            MediaImage image = images.get(pager.getCurrentItem());
            // remove returning true means the picture was checked and is now unchecked. Otherwise
            // it is added only below the maximum: with a maximum of 9 and 9 checked, a tap on an
            // unchecked picture adds nothing.
            if (!checked.remove(image) && checked.size() < AlbumSdk.getInstance().getConfig().getMaxSelectCount()) {
                checked.add(image);
            }
            update();
        } else if (id == R.id.ensure) {
            // The feature toggle chooses between the edit screen and handing the pictures on
            // directly.
            if (FeatureToggles.isMultipleEditEnabled()) {
                Intent intent = new Intent(getContext(), ImageMultipleEditActivity.class);
                intent.putParcelableArrayListExtra("PREVIEW_CHECKED", checked);
                // Code 138 is matched in onActivityResult.
                startActivityForResult(intent, 138);
            } else {
                new CompressTaskManager(getContext()).compress(checked, new CompressTaskManager.OnCompressListener() {
                    @Override
                    public void onComplete(List<Image> medias) {
                        // OK is set before the result is dispatched and the activity finishes.
                        getActivity().setResult(Activity.RESULT_OK);
                        CompatUtils.dispatchResult(getContext(), medias);
                        getActivity().finish();
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancel from the edit screen, leaves the preview open so
        // picking can go on.
        if (requestCode == 138 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Redraws the title and check mark for the new page.
        update();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
