/*
 * Shows one or more images full screen in a swipeable pager with a horizontal thumbnail strip, and
 * returns the user's choice to the caller. Callers build it through the createIntent/start
 * overloads, whose extras decide which paths are shown, where paging starts, and whether delete,
 * save and change-avatar actions appear. The pager and thumbnail strip share imagePaths and
 * currentIndex: swiping updates the thumbnails, and tapping a thumbnail moves the pager. Editing
 * opens a dynamically launched editor for result, and the edited file replaces the old path in
 * place. Confirm returns the whole list, delete returns the current path, and dragging the photo
 * container away finishes the screen.
 */
package com.global.seller.center.foundation.plugin.module.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sellerkit.base.lib.res.main.R;
import com.global.seller.center.globalui.toast.ToastHelper;
import com.sellerkit.base.lib.common.io.download.FileDownloader;
import com.sellerkit.base.lib.common.io.file.FileHelper;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.core.util.StringChecker;
import com.global.seller.center.middleware.log.DebugLogger;
import com.global.seller.center.middleware.thread.TaskExecutor;
import com.global.seller.center.middleware.track.Tracker;
import com.sellerkit.base.lib.common.ui.image.ImageHelper;
import com.global.seller.center.globalui.nav.router.Navigator;
import com.framework.service.core.manager.ServiceLocator;
import com.taobao.qui.component.titlebar.IconAction;
import com.taobao.qui.component.titlebar.TextAction;

import com.global.seller.center.business.dynamic.base.DynamicLauncher;
import com.global.seller.center.foundation.plugin.module.preview.SmallImagePreviewAdapter;
import com.global.seller.center.foundation.plugin.module.preview.SmallPreviewSwitchListener;
import com.global.seller.center.foundation.plugin.module.xpopup.interfaces.OnDragChangeListener;
import com.global.seller.center.foundation.plugin.module.xpopup.photoview.PhotoView;
import com.global.seller.center.foundation.plugin.module.xpopup.widget.HackyViewPager;
import com.global.seller.center.foundation.plugin.module.xpopup.widget.PhotoViewContainer;
import com.global.seller.center.foundation.router.service.component.IComponentService;
import com.global.seller.center.foundation.plugin.dependency.download.DownloadListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Results go back via setResult: "k_photo_list" on confirm, "k_unselected_path" on delete.
 */
public class PhotoPreviewActivity extends AbsBaseActivity {

    public static final String TAG = "PhotoPreviewActivity";

    public static final int REQUEST_CODE_EDIT = 6;

    /**
     * Single source of truth for both adapters; replacePath mutates it in place so both views see
     * edits.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Static accessor used by inner listeners and the pager adapter to read the shared list.
     */
    public static ArrayList getPaths(PhotoPreviewActivity activity) {
		return activity.imagePaths;
	}
    public HackyViewPager viewPager;
    public PhotoViewAdapter photoAdapter;
    public RecyclerView previewList;

    public SmallImagePreviewAdapter thumbAdapter;

    /**
     * Index of the image on screen, kept in step by page changes and thumbnail taps; the edit,
     * delete and save actions all act on it.
     */
    public int currentIndex = 0;

    public PhotoViewContainer photoContainer;

    public TextView pageNumber;
    public TextView confirmButton;
    public TextView editButton;
    public CoTitleBar titleBar;

    /**
     * Intent extra keys; EXTRA_PATHS takes precedence over EXTRA_PATH when both are present.
     */
    public static final String EXTRA_PATHS = "k_paths";
    public static final String EXTRA_PATH = "k_path";
    public static final String EXTRA_PATHS_INDEX = "k_paths_index";
    public static final String EXTRA_SUPPORT_DELETE = "k_support_delete";
    public static final String EXTRA_SUPPORT_SAVE = "k_support_save";
    public static final String EXTRA_SUPPORT_MODIFY = "k_support_modify";

    @Override
    public String getUTPageName() {
        return "Page_Photo_Picker";
    }

    @Override
    public int getPageType() {
        return 0;
    }

    /**
     * Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, which each
     * overload adds in that case.
     */
    public static Intent createIntent(Context context, ArrayList<String> paths, boolean allowDelete, boolean allowModify, boolean allowSave) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        intent.putExtra(EXTRA_SUPPORT_DELETE, allowDelete);
        intent.putExtra(EXTRA_SUPPORT_MODIFY, allowModify);
        intent.putExtra(EXTRA_SUPPORT_SAVE, allowSave);

        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Single-image variant; initView wraps the path in a one-element list, so the index is 0.
     */
    public static Intent createIntent(Context context, String path, boolean allowDelete, boolean allowModify, boolean allowSave) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_SUPPORT_DELETE, allowDelete);
        intent.putExtra(EXTRA_SUPPORT_MODIFY, allowModify);
        intent.putExtra(EXTRA_SUPPORT_SAVE, allowSave);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Same as the list variant plus a starting index, which is read with a default of 0 and is not
     * range-checked before use.
     */
    public static Intent createIntent(Context context, ArrayList<String> paths, int index, boolean allowDelete, boolean allowModify, boolean allowSave) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        intent.putExtra(EXTRA_SUPPORT_DELETE, allowDelete);
        intent.putExtra(EXTRA_SUPPORT_MODIFY, allowModify);
        intent.putExtra(EXTRA_SUPPORT_SAVE, allowSave);
        intent.putExtra(EXTRA_PATHS_INDEX, index);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void start(Context context, ArrayList<String> paths, boolean allowDelete, boolean allowModify, boolean allowSave) {
        context.startActivity(createIntent(context, paths, allowDelete, allowModify, allowSave));
    }

    public static void start(Context context, String path, boolean allowDelete, boolean allowModify, boolean allowSave) {
        context.startActivity(createIntent(context, path, allowDelete, allowModify, allowSave));
    }

    public static void start(Context context, ArrayList<String> paths, int startIndex, boolean allowDelete, boolean allowModify, boolean allowSave) {
        context.startActivity(createIntent(context, paths, startIndex, allowDelete, allowModify, allowSave));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyt_photo_preview);
        setupWindow();
        titleBar = (CoTitleBar) findViewById(R.id.title_bar);
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        Tracker.pageDisappear(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker.pageAppear(this, "Page_preview");
    }

    private void initView() {
        viewPager = (HackyViewPager) findViewById(R.id.pager);
        ImageView pictureView = (ImageView) findViewById(R.id.img_picture);
        // A list extra wins; the single-path extra is read only when no list was supplied.
        if (getIntent().getStringArrayListExtra(EXTRA_PATHS) != null) {
            imagePaths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
            currentIndex = getIntent().getIntExtra(EXTRA_PATHS_INDEX, 0);
        } else {
            imagePaths.add(getIntent().getStringExtra(EXTRA_PATH));
        }

        pageNumber = (TextView) findViewById(R.id.picture_num);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult(getPaths(PhotoPreviewActivity.this));
                Tracker.click("Page_Photo_Preview", "Page_Photo_Preview_Confirm_Click");
            }
        });

        editButton = (TextView) findViewById(R.id.tv_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bounds and empty-path checks prevent opening the editor on a missing entry.
                if (currentIndex < 0 || currentIndex >= getPaths(PhotoPreviewActivity.this).size()) return;
                String path = (String) getPaths(PhotoPreviewActivity.this).get(currentIndex);
                if (TextUtils.isEmpty(path)) return;
                // The first image (index 0) is sent with forced cropping, and any other index is
                // not; for example, editing the third image passes false.
                editPhoto((String) getPaths(PhotoPreviewActivity.this).get(currentIndex), currentIndex == 0);
                Tracker.click("Page_Photo_Preview", "Page_Photo_Preview_Edit_Click");
            }
        });

        // A thumbnail tap updates currentIndex and moves the pager, which then fires
        // onPageSelected to refresh the highlight and page number.
        thumbAdapter = new SmallImagePreviewAdapter(imagePaths, new SmallPreviewSwitchListener() {
            @Override
            public void switchToImagePath(int currentIndex, String path) {
                PhotoPreviewActivity.this.currentIndex = currentIndex;
                viewPager.setCurrentItem(currentIndex);
            }
        });
        // Setting the offscreen limit to the list size keeps every page alive, so swiping never
        // rebuilds a page. The cost is that all images load at once.
        viewPager.setOffscreenPageLimit(imagePaths.size());
        photoAdapter = new PhotoViewAdapter();
        viewPager.setAdapter(photoAdapter);
        // This initial move happens before the page listener is added below, so it does not update
        // the page number or the thumbnail highlight.
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                thumbAdapter.setSelectedPosition(position);
                // Page number is one-based: position 0 shows "1", position 4 shows "5".
                pageNumber.setText((position + 1) + "");
            }
        });
        photoContainer = (PhotoViewContainer) findViewById(R.id.photoViewContainer);
        photoContainer.isBgChange(false);
        // Releasing a drag on the photo container closes the screen; the drag progress values are
        // ignored.
        photoContainer.setOnDragChangeListener(new OnDragChangeListener() {
            @Override
            public void onRelease() {
                finish();
            }

            @Override
            public void onDragChange(int dy, float scale, float fraction) {
            }
        });

        // Delete does not remove anything here; it finishes with the current path under
        // "k_unselected_path" for the caller to act on.
        if (getIntent().getBooleanExtra(EXTRA_SUPPORT_DELETE, false)) {
            titleBar.addRightAction(new IconAction(R.drawable.ic_photo_delete_white, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("k_unselected_path", (String) getPaths(PhotoPreviewActivity.this).get(currentIndex));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }));
        }

        // Whether Save is offered depends on the image at the starting index being an http(s) URL.
        // A tap, however, saves whichever image is current then.
        if (getIntent().getBooleanExtra(EXTRA_SUPPORT_SAVE, false) && isRemoteUrl(imagePaths.get(currentIndex))) {
            titleBar.addRightAction(new TextAction(getString(R.string.lazada_im_save), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    savePhoto((String) getPaths(PhotoPreviewActivity.this).get(currentIndex));
                }
            }));
        }

        // The change-avatar icon is shown only when a component service is registered and reports
        // needCamera; otherwise it stays hidden.
        if (getIntent().getBooleanExtra(EXTRA_SUPPORT_MODIFY, false)) {
            ImageView changeAvatar = (ImageView) findViewById(R.id.iv_change_avatar);

            IComponentService componentService = ServiceLocator.getInstance().getService(IComponentService.class);
            if (componentService != null && componentService.needCamera()) {
                changeAvatar.setVisibility(View.VISIBLE);
            } else {
                changeAvatar.setVisibility(View.GONE);
            }

            changeAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the photo picker for a new image with a result request, then closes
                    // this preview straight away.
                    PhotoPicker.from(PhotoPreviewActivity.this).pickMode(2).startForResult(2);
                    finish();
                }
            });
        }
        previewList = (RecyclerView) findViewById(R.id.preview_img_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        previewList.setLayoutManager(linearLayoutManager);
        previewList.setAdapter(thumbAdapter);
    }

    private boolean isRemoteUrl(String path) {
        // Any "https" path also starts with "http", so the first test alone decides the result.
        return StringChecker.startsWith(path, "http") || StringChecker.startsWith(path, "https");
    }

    /**
     * The editor is launched dynamically first; only after it reports success are the parameters
     * built and the route opened for REQUEST_CODE_EDIT. A launch failure does nothing.
     */
    private void editPhoto(final String path, final boolean forceCrop) {
        DynamicLauncher dynamicLauncher = new DynamicLauncher(this);
        dynamicLauncher.launch("photoeditor", new DynamicLauncher.OnLaunchListener() {
            @Override
            public void onSuccess() {
                Bundle params = new Bundle();
                params.putString("input_image_uri", Uri.fromFile(new File(path)).toString());
                params.putBoolean("force_crop_image", forceCrop);
                // Without an external cache directory the editor gets no output location, so it is
                // silently not opened.
                if (getExternalCacheDir() == null || getExternalCacheDir().getPath() == null) {
                    return;
                }
                params.putString("output_image_path", getExternalCacheDir().getPath());
                String protocol = AppContextHolder.getRouterBase() + "/photoeditor";
                Navigator.openForResult(PhotoPreviewActivity.this, protocol, params, REQUEST_CODE_EDIT);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Swaps an edited image into the list at the old path's position and refreshes both the
     * thumbnail and the pager. Unknown or empty old paths are ignored.
     */
    private void replacePath(String oldPath, String path) {
        if (TextUtils.isEmpty(oldPath)) return;
        if (oldPath.startsWith("file://")) {
            oldPath = oldPath.substring(7);
        }
        int index = imagePaths.indexOf(oldPath);
        if (index >= 0 && index < imagePaths.size()) {
            imagePaths.set(index, path);
            // Partial update: the payload array tells the thumbnail adapter to redraw just this
            // item with the new path.
            thumbAdapter.notifyItemChanged(index, new String[]{"preview_update_one_item", path});
            photoAdapter.setCurrentPosition(index);
            // Because getItemPosition returns POSITION_NONE, this rebuilds every pager page, so
            // the edited image is reloaded.
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Downloads a remote image into a local photo folder on a background task, with a progress
     * indicator shown for the duration.
     */
    private void savePhoto(final String path) {
        showProgress();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Target file name comes from the source path; the helper may return null,
                    // which is reported as a failed save.
                    File destinationFile = FileHelper.createFile("/lazada/photo/", FileHelper.getFileName(path));
                    if (destinationFile != null) {
                        // An existing file with that name counts as already saved, so success is
                        // shown without downloading again.
                        if (destinationFile.exists()) {
                            hideProgress();
                            ToastHelper.show(PhotoPreviewActivity.this, R.string.lazada_me_imsavesuccess);
                        } else {
                            // Only onFinish reports back, so success is shown once the download
                            // finishes; the other listener callbacks are no-ops.
                            FileDownloader.download(path, destinationFile.getAbsolutePath(), new DownloadListener() {
                                @Override
                                public void onSupportPartialDownload() {

                                }

                                @Override
                                public void onDownloadStart(String totalSize, String contentType) {

                                }

                                @Override
                                public void onDownloading(String partialSize, long receivedSize, long totalSize) {

                                }

                                @Override
                                public void onFinish(String destinationPath, String md5, long totalSize, String contentType) {
                                    hideProgress();
                                    ToastHelper.show(PhotoPreviewActivity.this, R.string.lazada_me_imsavesuccess);
                                }
                            });
                        }
                    } else {
                        hideProgress();
                        ToastHelper.show(PhotoPreviewActivity.this, R.string.lazada_me_imsavefailed);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    DebugLogger.error(TAG, e.getMessage());
                }
            }
        }, "save_photo");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EDIT && data != null) {
            // Any result for REQUEST_CODE_EDIT reads from data, including cancel. A null intent
            // is ignored.
            String newPath = data.getStringExtra("output_image_path");
            String oldPath = data.getStringExtra("input_image_uri");
            data.getBooleanExtra("output_image_has_crop", false);
            replacePath(oldPath, newPath);
        }
    }

    /**
     * Builds one zoomable PhotoView per path, reading the shared list live so its count follows
     * any edits.
     */
    public class PhotoViewAdapter extends PagerAdapter {

        /**
         * Starts at -1 and is set by replacePath to the index of the edited image.
         */
        public int currentPosition = -1;

        // Forces every page to be recreated on notifyDataSetChanged
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public void setCurrentPosition(int currentPosition) {
            this.currentPosition = currentPosition;
        }

        @Override
        public int getCount() {
            // Reads the current list size each time, so replacements made by replacePath are
            // reflected.
            return getPaths(PhotoPreviewActivity.this).size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the PhotoView itself, as returned by instantiateItem.
            return object == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());

            ImageHelper.load(photoView, (String) getPaths(PhotoPreviewActivity.this).get(position), 1f);
            // Tags each view with its page position.
            photoView.setTag(position);
            container.addView(photoView);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return photoView;
        }
    }

    /**
     * Returns the full current list, including any edited replacements, and closes the screen.
     */
    private void returnResult(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra("k_photo_list", paths);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

}
