package com.global.seller.center.foundation.plugin.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.shared.app.base.foundation.plugin.R;
import com.global.seller.center.globalui.toast.ToastUtils;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.shared.app.base.middleware.common.util.StorageUtils;
import com.global.seller.center.middleware.thread.TaskExecutor;
import com.kit.data.io.file.FileUtils;
import com.taobao.qui.component.titlebar.IconAction;
import com.taobao.qui.component.titlebar.TextAction;

import com.global.seller.center.foundation.plugin.ui.base.BasePagerAdapter;
import com.global.seller.center.foundation.plugin.widget.GalleryViewPager;
import com.global.seller.center.foundation.plugin.widget.MultiBtnsDialog;
import com.global.seller.center.foundation.plugin.widget.UrlTouchImageView;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class QTaskAttachmentDetailActivity extends FragmentActivity {

    public static final String KEY_REMOTE_REMAIN = "r_r_l";

    /**
     * Intent key for the first list, whose entries are treated as local file paths.
     */
    public static final String KEY_REMOTE_DELETE = "r_d_l";

    /**
     * Intent key for the second list, whose entries are treated as remote image URLs.
     */
    public static final String KEY_REMOTE_WRITE = "r_w_l";

    public static final String KEY_SELECTED_REMAIN = "s_r_l";

    /**
     * Result keys under which finish returns the lists as they stand after any deletions.
     */
    public static final String KEY_SELECTED_DELETE = "s_d_l";

    public static final String KEY_SELECTED_WRITE = "s_w_l";

    /**
     * Intent flag read into editable. It picks the delete action over the save action and makes
     * finish return a result.
     */
    public static final String KEY_BUTTON_ENABLED = "k_b_e";

    /**
     * Intent key for the page to open first. onCreate resets an index past the end to 0.
     */
    public static final String KEY_INDEX = "k_i_s";

    public boolean editable;

    public TitleBar titleBar;

    public GalleryViewPager viewPager;

    /**
     * Lets the background save task post its result toast back to the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public Button saveButton;

    public FilePagerAdapter adapter;

    public TextAction deleteAction;

    /**
     * Called when the user taps an image, so the title bar can be hidden for an unobstructed view.
     */
    private void toggleTitleBar() {
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * adapter stays null until this method creates it. onCreate must therefore run initView before
     * addItems and setCurrentItem.
     */
    private void initView() {
        if (editable) {
            deleteAction = new TextAction(R.string.actionbar_delete, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteCurrent();
                }
            });
            titleBar.addRightAction(deleteAction);
        } else {
            titleBar.addRightAction(new IconAction(getResources().getDrawable(R.drawable.icon_chat_titlebar_setting_new), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only positions inside the two lists open the save dialog.
                    int curIndex = adapter.getCurrentPosition();
                    if (adapter.isValidItem(curIndex)) {
                        showSaveDialog();
                    }
                }
            }));
        }
        saveButton.setVisibility(View.GONE);
        adapter = new FilePagerAdapter(this);
        adapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int currentPosition) {
                updateTitle();
            }
        });
        viewPager.setOnItemClickListener(new GalleryViewPager.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                toggleTitleBar();
            }
        });
        viewPager.setAdapter(adapter);
    }

    /**
     * In read-only mode the activity closes without a result. In editable mode each list that is
     * not null is returned; a list emptied by deletions is returned as an empty list, while a null
     * list produces no extra at all.
     */
    @Override
    public void finish() {
        if (!editable) {
            super.finish();
            return;
        }
        Intent data = new Intent();
        if (adapter.selectedDeleteList != null) {
            data.putStringArrayListExtra(KEY_SELECTED_DELETE, adapter.selectedDeleteList);
        }
        if (adapter.selectedWriteList != null) {
            data.putStringArrayListExtra(KEY_SELECTED_WRITE, adapter.selectedWriteList);
        }
        setResult(Activity.RESULT_OK, data);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.item_ecloud_file_preview_layout);
        setTranslucentStatus();
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        viewPager = (GalleryViewPager) findViewById(R.id.viewpager);
        saveButton = (Button) findViewById(R.id.pop_save_btn);
        editable = getIntent().getBooleanExtra(KEY_BUTTON_ENABLED, false);
        initView();
        ArrayList<String> remoteDeleteList = getIntent().getStringArrayListExtra(KEY_REMOTE_DELETE);
        ArrayList<String> remoteWriteList = getIntent().getStringArrayListExtra(KEY_REMOTE_WRITE);
        adapter.addItems(remoteDeleteList, remoteWriteList);
        // Example: index 5 with 3 images opens page 0. Negative values are not checked here.
        int index = getIntent().getIntExtra(KEY_INDEX, 0);
        if (index >= adapter.getCount()) {
            index = 0;
        }
        viewPager.setCurrentItem(index);
    }

    /**
     * Removing the last remaining image closes the screen, so finish returns the now-empty lists.
     */
    private void deleteCurrent() {
        adapter.removeItem(adapter.getCurrentPosition());
        if (adapter.getCount() == 0) {
            finish();
            return;
        }
        updateTitle();
    }

    private void updateTitle() {
        int position = adapter.getCurrentPosition();
        // Positions are zero-based, so position 0 of 3 images shows "1/3".
        titleBar.setTitle((position + 1) + "/" + adapter.getCount());
    }

    /**
     * getFile returns the local file for the first list and the disk-cache file for the second. A
     * null source ends the save with no feedback. The copy runs on TaskExecutor under a new name
     * built from System.nanoTime() with ".jpg".
     */
    private void saveCurrentImage() {
        int position = adapter.getCurrentPosition();
        final File sourceFile = adapter.getFile(position);
        if (sourceFile == null) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(StorageUtils.getImageDir(), System.nanoTime() + ".jpg");
                    // If a file with that name exists and cannot be deleted, nothing is copied and
                    // no toast is shown.
                    if (!file.exists() || file.delete()) {
                        final boolean saved = FileUtils.copyFile(sourceFile, file);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(QTaskAttachmentDetailActivity.this, saved ? R.string.save_image_ok : R.string.save_image_failed);
                            }
                        });
                        // The media scanner broadcast makes gallery apps pick up the new file.
                        if (saved) {
                            Uri uri = Uri.fromFile(file);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            sendBroadcast(intent);
                        }
                    }
                } catch (Exception ex) {
                    // saving is best effort; failures are ignored
                }
            }
        }, "");
    }

    private void showSaveDialog() {
        MultiBtnsDialog multiBtnsDialog = new MultiBtnsDialog(this);
        multiBtnsDialog.setItems(new int[]{R.string.attachment_detail_save_img, R.string.cancel}, new MultiBtnsDialog.OnClickListener() {
            @Override
            public void onClick(View view, int which) {
                // Item 0 is "save image". Item 1, cancel, just lets the dialog close.
                if (which == 0) {
                    saveCurrentImage();
                }
            }
        });
        // The dialog is not shown while the activity is finishing, since its window is about to go
        // away.
        if (!isFinishing()) {
            multiBtnsDialog.show();
        }
    }

    /**
     * Opens the viewer in editable mode with only the first list, and waits for the edited list in
     * onActivityResult.
     */
    public static void startForResult(Activity context, long userId, ArrayList<String> mediaList, int requestCode, int index) {
        Intent intent = new Intent();
        intent.putExtra("key_user_id", userId);
        intent.putStringArrayListExtra(QTaskAttachmentDetailActivity.KEY_REMOTE_DELETE, mediaList);
        intent.putExtra(QTaskAttachmentDetailActivity.KEY_BUTTON_ENABLED, true);
        intent.putExtra(KEY_INDEX, index);
        intent.setClass(context, QTaskAttachmentDetailActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity context, long userId, ArrayList<String> mediaList, int index) {
        Intent intent = new Intent();
        intent.putExtra("key_user_id", userId);
        intent.putStringArrayListExtra(QTaskAttachmentDetailActivity.KEY_REMOTE_DELETE, mediaList);
        intent.putExtra(QTaskAttachmentDetailActivity.KEY_BUTTON_ENABLED, false);
        intent.putExtra(KEY_INDEX, index);
        intent.setClass(context, QTaskAttachmentDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Read-only variant that shows local paths first and then remote URLs.
     */
    public static void start(Activity context, long userId, ArrayList<String> deleteList, ArrayList<String> writeList, int index) {
        Intent intent = new Intent();
        intent.putExtra("key_user_id", userId);
        intent.putStringArrayListExtra(QTaskAttachmentDetailActivity.KEY_REMOTE_DELETE, deleteList);
        intent.putStringArrayListExtra(QTaskAttachmentDetailActivity.KEY_REMOTE_WRITE, writeList);
        intent.putExtra(QTaskAttachmentDetailActivity.KEY_BUTTON_ENABLED, false);
        intent.putExtra(KEY_INDEX, index);
        intent.setClass(context, QTaskAttachmentDetailActivity.class);
        context.startActivity(intent);
    }

    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
    }

    /**
     * Maps pager positions onto two lists placed one after the other. Positions 0 to deleteCount-1
     * index the first list, and the next writeCount positions index the second. The counts are
     * cached in fields and must be refreshed after every change to a list.
     */
    public static class FilePagerAdapter extends BasePagerAdapter {

        public ArrayList<String> selectedDeleteList;
        public ArrayList<String> selectedWriteList;

        public int deleteCount;

        public int writeCount;

        public int totalCount;

        public int placeholderCount;

        public DisplayImageOptions remoteOptions;

        public DisplayImageOptions localOptions;

        public Context context;

        public int screenWidth = -1;

        public int screenHeight;

        public FilePagerAdapter(Context context) {
            this.context = context;
            DisplayMetrics display = AppContextHolder.getContext().getResources().getDisplayMetrics();
            screenWidth = display.widthPixels;
            screenHeight = display.heightPixels;

            // Remote images are cached on disk, which is what lets getFile later find them in the
            // ImageLoader disk cache. Local files are already on disk and are not cached again.
            remoteOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .showImageOnLoading(R.drawable.jdy_widget_default_pic)
                    .showImageForEmptyUri(R.drawable.jdy_widget_default_pic)
                    .build();

            localOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .showImageOnLoading(R.drawable.jdy_widget_default_pic)
                    .showImageForEmptyUri(R.drawable.jdy_widget_default_pic)
                    .build();
        }

        /**
         * If either the current list or the incoming one is null, the incoming value simply
         * replaces it, so passing null clears that list. Otherwise only entries not already
         * present are appended: [a,b] plus [b,c] gives [a,b,c]. The first call adopts the caller's
         * list objects as they are.
         */
        public void addItems(ArrayList<String> deletePathList, ArrayList<String> writePathList) {
            if (selectedDeleteList == null || deletePathList == null) {
                selectedDeleteList = deletePathList;
            } else {
                for (String remoteDeleteItem : deletePathList) {
                    if (!selectedDeleteList.contains(remoteDeleteItem)) {
                        selectedDeleteList.add(remoteDeleteItem);
                    }
                }
            }

            if (selectedWriteList == null || writePathList == null) {
                selectedWriteList = writePathList;
            } else {
                for (String localItem : writePathList) {
                    if (!selectedWriteList.contains(localItem)) {
                        selectedWriteList.add(localItem);
                    }
                }
            }
            refreshCounts();
        }

        /**
         * Example with deleteCount 2 and writeCount 3: position 3 removes index 1 of the second
         * list. A position outside both lists removes nothing but still refreshes the counts.
         */
        private void removeItem(int position) {
            if (isDeleteItem(position)) {
                selectedDeleteList.remove(position);
            }
            else if (isWriteItem(position)) {
                selectedWriteList.remove(position - deleteCount);
            }
            refreshCounts();
        }

        /**
         * notifyDataSetChanged works together with getItemPosition returning POSITION_NONE, so
         * every page is rebuilt from the updated lists.
         */
        private void refreshCounts() {
            deleteCount = selectedDeleteList == null ? 0 : selectedDeleteList.size();
            writeCount = selectedWriteList == null ? 0 : selectedWriteList.size();
            totalCount = deleteCount + writeCount;
            notifyDataSetChanged();
        }

        private boolean isDeleteItem(int position) {
            return position < deleteCount;
        }

        private boolean isWriteItem(int position) {
            return position >= deleteCount && position < deleteCount + writeCount;
        }

        public File getFile(int position) {
            if (isDeleteItem(position)) {
                String path = (String) getItem(position);
                return path != null ? new File(path) : null;
            } else {
                String url = getUrl(position);
                if (url == null) {
                    return null;
                }
                // A URL from the second list resolves to the file that ImageLoader stored in its
                // disk cache.
                return ImageLoader.getInstance().getDiskCache().get(url);
            }
        }

        /**
         * A position outside both lists yields an empty string rather than null.
         */
        private String getUrl(int position) {
            if (isDeleteItem(position)) {
                return "file://" + getItem(position);
            } else if (isWriteItem(position)) {
                return (String) getItem(position);
            } else {
                return "";
            }
        }

        public Object getItem(int position) {
            if (position < deleteCount) {
                return selectedDeleteList.get(position);
            }
            else if (position < deleteCount + writeCount) {
                return selectedWriteList.get(position - deleteCount);
            } else {
                return null;
            }
        }

        private boolean isValidItem(int position) {
            return isDeleteItem(position) || isWriteItem(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Gives the pager the image view of the page now shown, so touch handling acts on that
            // image.
            if (isValidItem(position)) {
                ((GalleryViewPager) container).touchImageView = ((UrlTouchImageView) object).getImageView();
            }
        }

        @Override
        public int getCount() {
            return totalCount;
        }

        /**
         * An invalid position adds nothing and returns null. Each valid page is tagged with its
         * raw path or URL.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            UrlTouchImageView urlTouchImageView = null;
            if (isValidItem(position)) {
                String url = getUrl(position);
                urlTouchImageView = new UrlTouchImageView(context, isDeleteItem(position) ? localOptions : remoteOptions);
                urlTouchImageView.setUrl(url);
            }
            if (urlTouchImageView != null) {
                urlTouchImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                container.addView(urlTouchImageView, 0);
                urlTouchImageView.setTag(getItem(position));
            }
            return urlTouchImageView;
        }

        public int cachedPosition = -1;

        /**
         * Forces ViewPager to discard and re-create every page after a data change, so deleting an
         * image shifts the remaining pages correctly.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
