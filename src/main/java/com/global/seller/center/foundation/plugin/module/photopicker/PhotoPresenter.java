/*
 * Lists device images for a picker and uploads a chosen image as the user's avatar. It drives a
 * LoaderManager cursor query whose results and resets go straight to the view. It also runs an
 * upload on a background task followed by a network call that registers the uploaded file. The
 * final success or failure of that chain is reported to the view through onUploadAvatarResult. The
 * view, loader manager and context are all supplied by the caller, and release must run before the
 * presenter is dropped.
 */
package com.global.seller.center.foundation.plugin.module.photopicker;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.seller.app.common.middleware.core.config.ConfigManager;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.global.seller.center.middleware.thread.TaskExecutor;
import common.kit.app.base.middleware.net.FileUploader;
import common.kit.app.base.middleware.net.UploadResult;
import com.global.seller.center.middleware.ui.mvp.BasePresenter;
import com.global.seller.center.globalui.toast.ToastUtil;

import com.global.seller.center.foundation.plugin.QAPInstance;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the loader's callback object, so the cursor results from the media query flow back
 * into this presenter and then to the view.
 */
public class PhotoPresenter extends BasePresenter<IContracts.View> implements IContracts.Presenter, LoaderManager.LoaderCallbacks<Cursor> {
    public static final int LOADER_ID = 101;
    public static final String TAG = "PhotoPresenter";
    public static final String SORT_ORDER = "date_added DESC";
    public static final String[] PROJECTION = {"_id", "_data", "date_added"};
    /**
     * Guards release so that a second call does not destroy the loader again.
     */
    public boolean destroyed = false;
    public Context context;
    public LoaderManager loaderManager;
    public IContracts.View view;

    public PhotoPresenter(Context context, IContracts.View view, LoaderManager loaderManager) {
        this.context = context;
        this.view = view;
        this.loaderManager = loaderManager;
    }

    /**
     * Idempotent teardown: the first call flips destroyed and destroys loader LOADER_ID; later
     * calls return immediately.
     */
    public void release() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        loaderManager.destroyLoader(LOADER_ID);
    }

    @Override
    public void loadPhotoList() {
        // initLoader reuses an existing loader with the same ID if one exists, so calling this
        // again delivers the cached cursor rather than running a new query.
        loaderManager.initLoader(LOADER_ID, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Queries external image media for id, file path and date added, newest first, with no
        // selection filter, so every image the provider exposes is included.
        return new CursorLoader(
                context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, SORT_ORDER);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Passing null tells the view to stop using the old cursor, which the loader is about to
        // close.
        view.showPhotoList(null);
    }

    @Override
    public void uploadAvatar(String path) {
        File imageFile = new File(path);
        String imageName = imageFile.getName();
        // The local file path is appended to a fixed prefix and handed to the uploader as a
        // URL-style string; the file name is kept separately as the original name sent to the
        // server.
        String url = "http://jdylocal?" + path;

        // The upload is blocking, so the whole chain runs on a background task named
        // onUploadAvatarResult; the view callbacks below are therefore invoked from that task or
        // the network callback thread, not necessarily the UI thread.
        TaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // The two branches differ only in the name prefix given to the uploader; the
                // branch taken depends on the app config's isTaiwanSettingPage flag.
                if (ConfigManager.getInstance().getAppConfig().isTaiwanSettingPage()) {
                    String logoPrefix = "lsa-logo-";
                    // With the login SDK in use the prefix becomes empty; otherwise it stays
                    // "lsa-logo-".
                    if (ConfigManager.getInstance().getAppConfig().isUseLoginSdk()) {
                        logoPrefix = "";
                    }

                    List<UploadResult> info = FileUploader.uploadFiles(url, logoPrefix, true);
                    // A null or empty result list is reported as a failed upload; no network
                    // request is made.
                    if (info == null || info.size() <= 0) {
                        getViewOf(PhotoPresenter.this).onUploadAvatarResult(false);
                        return;
                    }

                    // Only the first upload result is used; if it is null, neither a success nor a
                    // failure callback reaches the view.
                    UploadResult avatar = info.get(0);
                    if (avatar != null) {
                        Log.d(TAG, "onUploadAvatarResult: avatar- " + avatar.toString());
                        Map<String, String> params = new HashMap<>();
                        params.put("unique_name", avatar.uniqueName);
                        params.put("original_name", imageName);
                        // Registers the uploaded file by its server-side unique name plus the
                        // original file name; the avatar URL is stored only after this call
                        // succeeds.
                        NetUtil.request("mtop.lazada.lsms.user.logo.upload", params, new AbsMtopListener() {
                            @Override
                            public void onResponseSuccess(String api, String version, JSONObject data) {
                                // In the main process the login module is updated directly; in any
                                // other process the update goes through the remote service, and is
                                // skipped if that service is not bound.
                                if (AppContextHolder.isMainProcess()) {
                                    LoginModule.getInstance().setAvatarUrl(avatar.url);
                                } else if (QAPInstance.getInstance().getRemoteService() != null) {
                                    try {
                                        QAPInstance.getInstance().getRemoteService().setAvatarUrl(avatar.url);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Success is reported even when the remote service is absent or
                                // throws, because the exception is only printed.
                                getViewOf(PhotoPresenter.this).onUploadAvatarResult(true);
                            }

                            @Override
                            public void onResponseError(String errorCode, String errorMessage, JSONObject data) {
                                // Shows the server error code and message as a toast before
                                // reporting failure.
                                ToastUtil.show(AppContextHolder.getContext(), errorCode + ", " + errorMessage);
                                getViewOf(PhotoPresenter.this).onUploadAvatarResult(false);
                            }
                        });
                    }
                } else {
                    // Same flow as the branch above with the prefix fixed at "lsa-logo-".
                    List<UploadResult> info = FileUploader.uploadFiles(url, "lsa-logo-", true);
                    if (info == null || info.size() <= 0) {
                        getViewOf(PhotoPresenter.this).onUploadAvatarResult(false);
                        return;
                    }

                    UploadResult avatar = info.get(0);
                    if (avatar != null) {
                        Log.d(TAG, "onUploadAvatarResult: avatar- " + avatar.toString());
                        Map<String, String> params = new HashMap<>();
                        params.put("unique_name", avatar.uniqueName);
                        params.put("original_name", imageName);
                        NetUtil.request("mtop.lazada.lsms.user.logo.upload", params, new AbsMtopListener() {
                            @Override
                            public void onResponseSuccess(String api, String version, JSONObject data) {
                                if (AppContextHolder.isMainProcess()) {
                                    LoginModule.getInstance().setAvatarUrl(avatar.url);
                                } else if (QAPInstance.getInstance().getRemoteService() != null) {
                                    try {
                                        QAPInstance.getInstance().getRemoteService().setAvatarUrl(avatar.url);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                                getViewOf(PhotoPresenter.this).onUploadAvatarResult(true);
                            }

                            @Override
                            public void onResponseError(String errorCode, String errorMessage, JSONObject data) {
                                ToastUtil.show(AppContextHolder.getContext(), errorCode + ", " + errorMessage);
                                getViewOf(PhotoPresenter.this).onUploadAvatarResult(false);
                            }
                        });
                    }
                }
            }
        }, "onUploadAvatarResult");
    }

    @Override
    public void onLoadFinished(Loader loader, Cursor data) {
        // Hands the live cursor to the view; the loader owns it and closes it on reset.
        view.showPhotoList(data);
    }

    /**
     * Static accessor used by the anonymous callbacks to reach the view field.
     */
    public static IContracts.View getViewOf(PhotoPresenter presenter) {
        return presenter.view;
    }
}
