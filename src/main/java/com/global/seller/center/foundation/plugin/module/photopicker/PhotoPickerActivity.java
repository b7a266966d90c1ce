/*
 * Shows the device's images in a grid grouped by album, and lets the user pick several of them,
 * preview them, take a new photo or crop one, then returns the result to the caller. initView
 * reads or builds the PhotoPicker config, creates the adapter, shows a progress indicator and asks
 * the presenter to load the image list. A cursor handed to showPhotoList is grouped into albumMap
 * on a worker thread, and refreshAllData then fills the grid and the album popup on the UI thread.
 * In pick mode 1 selections go through preview and confirm; any other mode sends a single image to
 * cropping and then to an avatar upload through the presenter.
 */
package com.global.seller.center.foundation.plugin.module.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.foundation.plugin.R;
import com.global.seller.center.foundation.plugin.module.CropImageParams;
import com.global.seller.center.foundation.plugin.module.xpopup.interfaces.XPopupImageLoader;
import com.global.seller.center.foundation.plugin.ui.activity.cropimage.CropImageActivity;
import com.global.seller.center.globalui.toast.ToastUtil;
import common.seller.app.modules.foundation.permission.PermissionHelper;
import com.global.seller.center.middleware.log.DebugLog;
import lib.core.base.kit.common.util.tools.FileUtil;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.log.DebugLogger;
import com.global.seller.center.middleware.track.LzdTrackMeasure;
import com.global.seller.center.middleware.track.TrackOptions;
import com.global.seller.center.middleware.track.TrackUtil;
import com.global.seller.center.middleware.image.loader.ImageLoader;
import com.global.seller.center.middleware.image.loader.ImageOptions;
import com.global.seller.center.middleware.ui.mvp.MVPBaseActivity;
import com.global.seller.center.middleware.ui.mvp.Presenter;
import com.global.seller.center.middleware.ui.utils.DialogUtil;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.ui.view.popup.AlbumItem;
import com.global.seller.center.middleware.ui.view.popup.AlbumPopupWindow;
import com.global.seller.center.middleware.ui.view.popup.AlbumSelectedCallback;
import com.global.seller.center.globalui.toast.Toaster;
import com.taobao.qui.component.titlebar.TitleBarAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is both the presenter's view and the adapter's callback, so loaded data and
 * selection changes both come back through its methods.
 */
public class PhotoPickerActivity extends MVPBaseActivity implements IContracts.View, PhotoAdapter.Callback {

    public static final String TAG = "PhotoPickerActivity";

    /**
     * These request codes are matched in onActivityResult to decide how each returned screen is
     * handled, so each must stay distinct.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_PREVIEW_UNSELECTED = 2;
    public static final int REQUEST_CROP = 3;
    public static final int REQUEST_PREVIEW = 4;

    public static final String PAGE_NAME = "Page_PhotoPicker";
    public static final String EVENT_PAGE_LOAD = "PageLoad";
    public static final int PAGE_SIZE = 30;

    public TitleBar titleBar;
    public TextView albumNameView;
    public TextView albumNumView;

    public LinearLayout albumLayout;
    public TextView subtitleView;
    public TextView confirmButton;
    public TextView previewButton;
    public TextView tipView;
    public PhotoAdapter adapter;
    public PhotoPicker picker;
    public AlbumPopupWindow albumPopupWindow;

    public String pendingPath;
    /**
     * Set in onPhotoTaken before the camera opens and read back for REQUEST_CAMERA. It keeps its
     * previous value if the temp file could not be created.
     */
    public String cameraPhotoPath;
    /**
     * Resolved once from the application context. It is the albumMap key holding every image and
     * the label shown before any album is picked.
     */
    public final String allAlbumName = AppContextHolder.getContext().getString(R.string.lazada_photo_picker_album_all);
    /**
     * These defaults impose no size limit; they are replaced only when a full picker config
     * arrives in the intent.
     */
    public int minWidth = 0;
    public int maxWidth = Integer.MAX_VALUE;
    public int minHeight = 0;
    public int maxHeight = Integer.MAX_VALUE;
    /**
     * Captured when the instance is built, so the load time reported in refreshAllData covers view
     * setup, the query and the album grouping.
     */
    public long startTime = SystemClock.elapsedRealtime();
    /**
     * Insertion order is kept, so the combined entry put first stays first in the popup and other
     * albums follow in the order the cursor first hits them. The map is filled on a worker thread
     * and read on the UI thread.
     */
    public Map<String, ArrayList<String>> albumMap = new LinkedHashMap<>();
    @Override
    public String getUTPageName() {
        return "Page_Photo_Preview";
    }
    @Override
    public Presenter createPresenter() {
        // Other methods cast the presenter field to PhotoPresenter, so this must keep returning
        // that type.
        return buildPresenter();
    }

    public PhotoPresenter buildPresenter() {
        return new PhotoPresenter(this, this, getSupportLoaderManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before either init method, because both look up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyt_photo_picker);
        initTitleBar();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((PhotoPresenter) presenter).release();
    }

    @Override
    public void finish() {
        super.finish();
        ((PhotoPresenter) presenter).release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored for every request code; a cancelled camera
        // capture leaves its temp file unused.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                // In multi-pick mode the new shot is appended to the current selection and
                // returned at once, e.g. two selected images plus the shot give a three-element
                // list.
                if (picker.getPickMode() == 1) {
                    ArrayList<String> photos = adapter.getSelectedPhotos();
                    if (photos == null) {
                        photos = new ArrayList<>();
                    }
                    photos.add(cameraPhotoPath);
                    setResultAndFinish(photos);
                } else {
                    startCrop(cameraPhotoPath);
                }
                DebugLog.debug(TAG, "photo- Media.insertImage: " + cameraPhotoPath);
                // The gallery copy is made after the result has been dispatched; a missing file is
                // only logged.
                try {
                    if (null != cameraPhotoPath && cameraPhotoPath.length() > 0) {
                        MediaStore.Images.Media.insertImage(
                                getContentResolver(),
                                cameraPhotoPath,
                                null,
                                null);
                    }
                } catch (FileNotFoundException e) {
                    DebugLog.debug(TAG, "photo- Media.insertImage error: " + e.getMessage());
                }

                break;
            case REQUEST_PREVIEW_UNSELECTED:

                if (data == null) {
                    return;
                }
                // The preview screen names one path the user deselected, and the adapter drops it
                // from the selection.
                String unselectedPath = data.getStringExtra("k_unselected_path");
                adapter.removeSelectedPhoto(unselectedPath);
                break;
            case REQUEST_CROP:
                if (data == null || data.getExtras() == null) {
                    return;
                }
                // The crop screen's response nests JSON in a string: success.res is itself a JSON
                // text whose data field is the avatar URL. Any exception while parsing, including
                // a missing success object, closes the picker.
                String jsonStr = data.getExtras().getString("RESPONSE");
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    String url = json.optJSONObject("success").optString("res");
                    JSONObject urlObj = new JSONObject(url);
                    String avatarUrl = urlObj.getString("data");
                    ((PhotoPresenter) presenter).uploadAvatar(avatarUrl);
                    // The progress stays up until onUploadAvatarResult reports back.
                    showProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                break;
            case REQUEST_PREVIEW:
                if(null == data){
                    return;
                }
                // The preview screen's result is forwarded unchanged as this activity's own
                // result.
                this.setResult(RESULT_OK,data);
                finish();
                break;
            default:
        }
    }

    /**
     * Cropping always uses a fixed 200 by 200 clip on a local file path, passed as a serializable
     * under a fixed bundle key.
     */
    private void startCrop(String filePath) {
        Intent intent = new Intent(PhotoPickerActivity.this, CropImageActivity.class);
        CropImageParams cropImageParams = new CropImageParams();
        cropImageParams.needClip = true;
        cropImageParams.type = "fileurl";
        cropImageParams.data = filePath;
        cropImageParams.clipWidth = 200;
        cropImageParams.clipHeight = 200;
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.taobao.qianniu.biz.protocol.ProtocolManager.ser", cropImageParams);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    public void onUploadAvatarResult(boolean success) {
        hideProgress();
        if (success) {
            finish();
        } else {
            Toaster.show(this, R.string.lazada_me_uploadfailed);
        }
    }

    @Override
    public void showPhotoList(final Cursor cursorData) {
        // Cursor iteration runs on a new plain thread, not the UI thread. albumMap is changed
        // there, and the UI only reads it once refreshAllData posts back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null cursor returns before the map is cleared. A closed cursor returns after
                // clearing, and since refreshAllData is not reached the progress indicator stays
                // shown.
                if(cursorData == null){
                    return;
                }
                albumMap.clear();
                albumMap.put(allAlbumName,new ArrayList<String>());
                if (cursorData.isClosed()) {
                    // 游标可能已被关闭，此时不需要处理
                    return;
                }
                if (cursorData.moveToFirst()) {
                    do {
                        String path = cursorData.getString(cursorData.getColumnIndex(MediaStore.Images.Media.DATA));
                        // GIFs are skipped only when the picker excludes them, and the suffix test
                        // is case-sensitive, so a name ending in ".GIF" is kept. For example,
                        // /sdcard/DCIM/Camera/a.jpg goes into both the "Camera" list and the
                        // combined list.
                        if(!path.endsWith(".gif") || !picker.mExcludeGif){
                            String albumName = extractAlbumName(path);
                            ArrayList<String> paths = albumMap.get(albumName);
                            if (paths == null) {
                                paths = new ArrayList<>();
                                paths.add(path);
                                albumMap.put(albumName, paths);
                            } else {
                                paths.add(path);
                            }

                            albumMap.get(allAlbumName).add(path);
                        }
                    } while (cursorData.moveToNext());
                } else {
                    DebugLogger.warn(TAG, "moveToPosition return fails, maybe table not created!!!");
                }
                // Also reached when the cursor has no rows, so the UI then shows an empty grid
                // with a count of (0).
                refreshAllData(albumMap);
            }
        }).start();
    }

    private void initTitleBar() {
        setupStatusBar();
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // Cancel finishes without calling setResult, so the caller receives RESULT_CANCELED.
        TitleBarAction cancel = new TitleBarAction(R.string.lazada_feedback_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.addRightAction(cancel);
    }

    private void updateConfirmText(){
        // Can run before initView assigns the button. The label reads as the confirm text followed
        // by selected/max, e.g. (2/9).
        if(confirmButton == null){
            return;
        }
        confirmButton.setText(getString(R.string.lazada_feedback_confirm) + "(" + adapter.getSelectedCount() + "/" + adapter.getMaxCount2() + ")");
    }
    private void initView() {
        albumNameView = (TextView) findViewById(R.id.title_album_name);
        albumNumView = (TextView) findViewById(R.id.title_album_num);
        albumLayout = (LinearLayout) findViewById(R.id.layout_album_select);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // With a full config the size limits come from it. Without one, a picker is built from
        // plain extras: limit defaults to unlimited, rowCount to 3 and pickMode to 1, and the size
        // limits keep their defaults.
        picker = getIntent().getParcelableExtra("k_picker_config");
        if (picker == null) {
            int limit = getIntent().getIntExtra("limit", Integer.MAX_VALUE);
            int rowCount = getIntent().getIntExtra("rowCount", 3);
            int pickMode = getIntent().getIntExtra("pickMode", 1);

            picker = PhotoPicker.from(this);
            picker.maxCount(limit);
            picker.rowCount(rowCount);
            picker.pickMode(pickMode);
        } else {
            minWidth = picker.getmMinWidth();
            maxWidth = picker.getmMaxWidth();
            minHeight = picker.getmMinHeight();
            maxHeight = picker.getmMaxHeight();
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, picker.getRowCount()));
        // The adapter starts with no list; refreshAllData or an album choice supplies one later.
        adapter = new PhotoAdapter(this, this, null, picker);
        adapter.setSizeLimit(minWidth, maxWidth, minHeight, maxHeight);
        recyclerView.setAdapter(adapter);
        previewButton = (TextView) findViewById(R.id.tv_preview);
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previews the whole selection. The click is tracked even when nothing is
                // selected.
                if (adapter.getSelectedPhotos() != null) {
                    dispatchSelection(adapter.getSelectedPhotos());
                }
                TrackUtil.track("Page_Photo_Picker", "Page_Photo_Picker_Preview_Click");
            }
        });
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection does nothing, so the picker never returns an empty list from
                // confirm.
                if (adapter.getSelectedPhotos() != null && adapter.getSelectedPhotos().size() != 0) {
                    setResultAndFinish(adapter.getSelectedPhotos());
                    TrackUtil.track("Page_Photo_Picker", "Page_Photo_Picker_Confirm_Click");
                }
            }
        });

        // The progress indicator is hidden when album data is pushed to the UI in refreshAllData.
        showProgress();
        ((PhotoPresenter) presenter).loadPhotoList();

        ((FrameLayout)findViewById(R.id.lyt_bottom_bar)).setVisibility(picker.getPickMode() == 1?View.VISIBLE:View.GONE);

        albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is placed just below the status bar and album header, and the current
                // header text is passed so it can mark the open album.
                if(albumPopupWindow != null){
                    albumPopupWindow.prepare();
                    int popupWindowHeight = DialogUtil.getStatusBarHeight(PhotoPickerActivity.this) + albumLayout.getHeight();
                    albumPopupWindow.showAtHeight(popupWindowHeight);
                    albumPopupWindow.setSelectedAlbum(albumNameView.getText().toString());
                }
                TrackUtil.track("Page_Photo_Picker", "Page_Photo_Picker_Album_Click");
            }
        });
        albumPopupWindow = new AlbumPopupWindow(PhotoPickerActivity.this, albumLayout, allAlbumName, new AlbumSelectedCallback() {
            @Override
            public void onClicked(final String albumName) {
                // Swapping albums replaces the adapter's list. The header shows the name cut to 10
                // characters, e.g. "ScreenCaptures" becomes "ScreenCapt...", plus that album's
                // count.
                adapter.setPhotoList(albumMap.get(albumName));
                albumNameView.setText(truncate(albumName,10));
                albumNumView.setText("("+ albumMap.get(albumName).size() +")");
                updatePreviewButton();
                updateConfirmText();
            }
        });
    }

    /**
     * Enabled only while at least one photo is selected; the colour switches with the state.
     */
    private void updatePreviewButton() {
        if(previewButton == null){
            return;
        }
        ArrayList<String> selectedPhotos = adapter.getSelectedPhotos();
        boolean enabled = selectedPhotos != null && adapter.getSelectedPhotos().size() >= 1;
        previewButton.setEnabled(enabled);
        previewButton.setTextColor(enabled ? getResources().getColor(R.color.qn_00bfc6) : getResources().getColor(R.color.qn_c6c9cb));
    }

    @Override
    public void onPhotoTaken() {
        // The temp JPEG is created before the permission prompt. If creation failed, building the
        // URI below throws inside the try and the camera does not open.
        final File photoFile = FileUtil.createTempFile(getExternalCacheDir().getAbsolutePath(), ".jpg");
        if (photoFile != null) {
            cameraPhotoPath = photoFile.getAbsolutePath();
        }
        PermissionHelper.request(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.CAMERA
        })
            .setRationale("You need permission to access album")
            .onGranted(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri photoFileUri = null;
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            photoFileUri = FileProvider.getUriForFile(PhotoPickerActivity.this, getPackageName() + ".fileprovider", photoFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoFileUri);
                        } else {
                            photoFileUri = Uri.fromFile(photoFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoFileUri);
                        }
                        intent.putExtra("mime_type", "image/jpeg");
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(intent, REQUEST_CAMERA);
                    } catch (Exception ignore) {

                    }
                }
            })
            .onDenied(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(PhotoPickerActivity.this, R.string.lazada_plugin_permission_denied);
                }
            })
            .start();
    }

    @Override
    public void onPhotoPreview(String photo) {
        ArrayList<String> list = new ArrayList<>();
        list.add(photo);
        dispatchSelection(list);
    }

    /**
     * Multi-pick mode opens the preview screen, whose OK result is forwarded through
     * REQUEST_PREVIEW; other modes crop the first path only.
     */
    private void dispatchSelection(ArrayList<String> list) {
        if (picker.getPickMode() == 1) {
            //  跳转
            Intent intent = PhotoPreviewActivity.createIntent(this, list, false, false, false);
            startActivityForResult(intent,REQUEST_PREVIEW);
        } else {
            startCrop(list.get(0));
        }
    }

    @Override
    public void onPhotoSelected(List<String> selectedItems) {
        updatePreviewButton();
        updateConfirmText();
    }

    /**
     * The caller supplies the output URI and request code. Without an output URI the camera app
     * returns only a small bitmap in the result data.
     */
    public void startCapture(Uri output, int code) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        if (output != null) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        }

        startActivityForResult(cameraIntent, code);
    }

    /**
     * Shows one list as the combined album without touching the popup's albums. It posts to the UI
     * thread so background code can call it.
     */
    private void refreshFirstPageData(final ArrayList<String> photoPaths) {
        DebugLogger.info(TAG, "refreshFirstPageData");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                adapter.setPhotoList(photoPaths);
                albumNameView.setText(allAlbumName);
                albumNumView.setText("("+ photoPaths.size() +")");
                updatePreviewButton();
                updateConfirmText();
            }
        });
    }

    /**
     * Receives albumMap built off the UI thread and applies it on the UI thread. The combined
     * entry must be present, since its list and size are read without a null check.
     */
    private void refreshAllData(final Map<String, ArrayList<String>> albums) {
        DebugLogger.info(TAG, "refreshAllData");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                adapter.setPhotoList(albums.get(allAlbumName));
                albumNameView.setText(allAlbumName);
                albumNumView.setText("("+ albums.get(allAlbumName).size() +")");
                albumPopupWindow.clearAlbums();
                ArrayList<AlbumItem> allAlbums = new ArrayList<>();
                // Popup items follow map order with counts as text. Empty keys are skipped, which
                // covers images whose path was empty.
                for (String key : albums.keySet()) {
                    if(TextUtils.isEmpty(key)){
                        continue;
                    }
                    allAlbums.add(new AlbumItem(key,""+ albums.get(key).size()));
                }
                albumPopupWindow.setAlbums(allAlbums);
                updatePreviewButton();
                updateConfirmText();

                // Load time is reported twice: once as a declared measure, and once with the
                // milliseconds elapsed since startTime.
                List<LzdTrackMeasure> measures = new ArrayList<>();
                measures.add(new LzdTrackMeasure("loadTime"));
                TrackUtil.track(PAGE_NAME, EVENT_PAGE_LOAD, measures,new TrackOptions());

                HashMap<String,String> args = new HashMap<>();
                Map<String,Double> properties = new HashMap<>();
                properties.put("loadTime", (double )(SystemClock.elapsedRealtime() - startTime));
                TrackUtil.track(PAGE_NAME, EVENT_PAGE_LOAD, args, properties);
            }
        });
    }

    /**
     * The image source is cast to a String path or URL before loading. getImageFile returns null,
     * so no local file is offered.
     */
    public class PopupImageLoader implements XPopupImageLoader {

        @Override
        public void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView) {
            ImageLoader.load(imageView,(String)uri,1.0F,new ImageOptions());
        }

        @Override
        public File getImageFile(@NonNull Context context, @NonNull Object uri) {
            return null;
        }
    }
    /**
     * Returns "" for null or empty text. Only text longer than the limit is cut, e.g. a
     * 12-character name at limit 10 keeps 10 characters plus "...".
     */
    private String truncate(String text,int length){
        if(TextUtils.isEmpty(text)){
            return "";
        }
        return text.length() > length?text.substring(0,length) + "...":text;
    }

    /**
     * Returns the name of the file's parent directory: "/sdcard/DCIM/Camera/a.jpg" gives head
     * "/sdcard/DCIM/Camera" and then "Camera". A path with no separator, or only a leading one
     * such as "/a.jpg", is returned whole, while "DCIM/a.jpg" gives "DCIM".
     */
    private String extractAlbumName(String path){
        if(TextUtils.isEmpty(path)){
            return path;
        }
        int index = path.lastIndexOf(File.separator);
        if(index <=0){
            return path;
        }
        String  head = path.substring(0,index);
        index = head.lastIndexOf(File.separator) + 1;
        if(index >= 0 && index < head.length()){
            return head.substring(index);
        }else{
            return head;
        }
    }
    /**
     * The caller receives the paths under "k_photo_list" and the picker's ext value under
     * "k_photo_list_ext".
     */
    private void setResultAndFinish(ArrayList<String> photos) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("k_photo_list", photos);
        intent.putExtra("k_photo_list_ext", picker.getExt());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
