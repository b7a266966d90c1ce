/*
 * Downloads a plugin's offline package, full or incremental, deploys it, and reports progress
 * through UpdateCallback. The public downloadPackage merges concurrent requests for one app key
 * into a shared callback list guarded by downLoadSync. downloadPackageInternal then either reuses
 * the installed package, fetches only the increment, fetches the full package and then the
 * increment, or fetches the full package alone. The private four-argument downloadPackage picks
 * the URL and MD5 and wraps the callback so a downloaded file is deployed through
 * QAPPackageManager, the new MD5s are persisted via QAPRepository and tracking events are sent.
 * download reuses a cached file whose MD5 matches before handing off to QAPDownloader.
 */
package com.taobao.qianniu.qap.plugin.download;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import qap.common.runtime.core.QAPGlobalContext;
import lib.qap.core.base.QAPResources;
import qap.sdk.plugin.core.bridge.PluginResult;
import qap.sdk.plugin.core.log.ErrorLog;
import support.qap.runtime.core.utils.HashUtils;
import common.platform.qap.core.util.Md5Utils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.QAP;
import com.taobao.qianniu.qap.adapter.IQAPUserTrackAdapter;
import com.taobao.qianniu.qap.data.entitiy.QAPAppEntity;
import com.taobao.qianniu.qap.data.source.QAPRepository;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.taobao.qianniu.qap.plugin.packages.QAPPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QAPPackageDownloader {

    public static final int STATUS_START = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAIL = 3;
    public static String mTAG = "QAPPackageDownloader";
    /**
     * Eagerly created shared instance; request merging only works for callers that go through this
     * instance, since the callback map is per instance.
     */
    public static QAPPackageDownloader sInstance = new QAPPackageDownloader();

    public static QAPPackageDownloader getInstance() {
        return sInstance;
    }

    /**
     * Derives the local file name from the MD5 and the URL suffix, then either serves a cached
     * file or starts a network download. Example: md5 m with a URL ending ".7z" gives
     * "m_package.7z"; any other suffix gives "m_package.zip".
     */
    public void download(Context context, String key,
                         String url, String md5, UpdateCallback downloadCallback) {

        File packageBaseDirectory = PackageUtils.getZipRootCategory(context);
        String destFileName = md5 + "_package";

        if (url.endsWith(".7z")) {
            destFileName += ".7z";
        } else {
            destFileName += ".zip";
        }

        File destFile = new File(packageBaseDirectory, destFileName);

        //优先读缓存
        if (destFile.exists() && checkPackageFileMD5(md5, destFile)) {
            // A cache hit reports only onDownloadSuccess, with no onDownloadStart, and the
            // caller's wrapper deploys the file from there. A cached file whose MD5 does not match
            // has already been deleted by checkPackageFileMD5, so the download below starts from
            // an empty slot.
            if(downloadCallback != null){
                downloadCallback.onDownloadSuccess(destFile);
            }
        }else{

            ErrorLog.debug(mTAG, "--->Start downloadPackage plugin package url:" + url);

            // QAPDownloader writes into the same directory and file name that the cache check
            // used, and reports through the same callback.
            QAPDownloader.getInstane().download(context, key, url, md5, packageBaseDirectory.getAbsolutePath(), destFileName, downloadCallback);
        }
    }

    /**
     * App key mapped to the callbacks waiting on that key's in-flight download. An entry lives
     * from the first request until a download failure or an unzip result removes it. Read and
     * written only while holding downLoadSync.
     */
    public Map<String, List<UpdateCallback>> simpleCallbackMap = new HashMap<String, List<UpdateCallback>>();

    /**
     * Lock guarding simpleCallbackMap and every fan-out over its lists.
     */
    public Object downLoadSync = new Object();

    /**
     * Only the first caller for an app key starts a download; later callers with the same key just
     * append their callback and return, and are notified when the first run reports. A null qapApp
     * fails at once with "qapApp null".
     */
    public void downloadPackage(final String uuid, final QAPApp qapApp, final UpdateCallback updateCallback) {

        if(qapApp == null){

            if (updateCallback != null) {
                updateCallback.onDownloadFail("qapApp null","");
            }

            return;
        }

        synchronized (downLoadSync){

            // The membership test and the insertion run under one lock, so two threads cannot both
            // start a download for the same key.
            if (simpleCallbackMap.containsKey(qapApp.getAppKey())) {
                List<UpdateCallback> updateCallbackList = simpleCallbackMap.get(qapApp.getAppKey());
                if (updateCallbackList == null) {
                    updateCallbackList = new ArrayList<>();
                }
                updateCallbackList.add(updateCallback);

                return;
            } else {
                List<UpdateCallback> updateCallbackList = new ArrayList<>();
                updateCallbackList.add(updateCallback);
                simpleCallbackMap.put(qapApp.getAppKey(), updateCallbackList);
            }
        }

        // The wrapper replays each event to every callback registered for the key at that moment.
        // It holds the lock while doing so, so no new caller can register in the middle of the
        // loop.
        downloadPackageInternal(uuid, qapApp, new UpdateCallback() {
            @Override
            public void onDownloadStart() {

                synchronized (downLoadSync){

                    List<UpdateCallback> updateCallbackList = simpleCallbackMap.get(qapApp.getAppKey());
                    for (UpdateCallback updateCallback : updateCallbackList) {
                        updateCallback.onDownloadStart();
                    }
                }
            }

            @Override
            public void onDownloadSuccess(File destFile) {

                // Download success leaves the entry in place because deployment still follows;
                // only the failure and unzip outcomes end the merge window.
                synchronized (downLoadSync){

                    List<UpdateCallback> updateCallbackList = simpleCallbackMap.get(qapApp.getAppKey());
                    for (UpdateCallback updateCallback : updateCallbackList) {
                        updateCallback.onDownloadSuccess(destFile);
                    }
                }
            }

            @Override
            public void onDownloadFail(String errorCode, String errorMsg) {

                synchronized (downLoadSync){

                    List<UpdateCallback> updateCallbackList = simpleCallbackMap.get(qapApp.getAppKey());
                    for (UpdateCallback updateCallback : updateCallbackList) {
                        updateCallback.onDownloadFail(errorCode,  errorMsg);
                    }

                    // Once the key is removed, the next downloadPackage call for this app starts a
                    // new download instead of joining this one.
                    simpleCallbackMap.remove(qapApp.getAppKey());
                }
            }

            @Override
            public void onUnzipSuccess(File unzipFile) {

                synchronized (downLoadSync){

                    List<UpdateCallback> updateCallbackList = simpleCallbackMap.get(qapApp.getAppKey());
                    for (UpdateCallback updateCallback : updateCallbackList) {
                        updateCallback.onUnzipSuccess(unzipFile);
                    }

                    simpleCallbackMap.remove(qapApp.getAppKey());
                }
            }

            @Override
            public void onUnzipFail(String errorCode, String errorMsg) {

                synchronized (downLoadSync){

                    List<UpdateCallback> updateCallbackList = simpleCallbackMap.get(qapApp.getAppKey());
                    for (UpdateCallback updateCallback : updateCallbackList) {
                        updateCallback.onUnzipFail(errorCode, errorMsg);
                    }

                    simpleCallbackMap.remove(qapApp.getAppKey());
                }
            }
        });
    }
    /**
     * QapNativePackageManager first gets a chance to deploy a package bundled in assets, so the
     * installed-package check below can see it. An increment is considered only when both the
     * incremental URL and the incremental MD5 are non-empty.
     */
    private void downloadPackageInternal(final String uuid,final QAPApp qapApp, final UpdateCallback updateCallback) {
        QapNativePackageManager.unzipPackage(qapApp);
        String spaceId = qapApp.getSpaceId();
        String pluginId = qapApp.getId();
        boolean isIncrementUpdate = false;
        boolean isNeedDownIncrFile = false;
        if(!TextUtils.isEmpty(qapApp.getIncrPackageUrl())&&!TextUtils.isEmpty(qapApp.getIncrPackageMD5())){
            isIncrementUpdate = true;
        }
        File tarFile = QAPPackageManager.getInstance().getInstalledPackage(spaceId, pluginId, qapApp.getPackageMD5());
        if (tarFile != null && tarFile.exists()) {
            // Full package installed and the recorded incremental base already equals the
            // increment MD5: the increment is already applied, so the installed file is reported
            // without any download.
            if(TextUtils.equals(qapApp.getIncrBasePackageMD5(),qapApp.getIncrPackageMD5())){
                if (updateCallback != null) {
                    updateCallback.onUnzipSuccess(tarFile);
                }
                return;
            }else {
                // Full package installed but the increment is not yet applied, so only the
                // increment has to be fetched.
                if(isIncrementUpdate){
                    isNeedDownIncrFile = true;
                }else{
                    if (updateCallback != null) {
                        updateCallback.onUnzipSuccess(tarFile);
                    }
                    return;
                }
            }
        }
        // Three outcomes follow. An installed base leads to an increment-only download. No base
        // with an increment on offer leads to a full download chained to an increment download.
        // Otherwise only the full package is downloaded. Example: nothing installed and a
        // non-empty incremental URL and MD5 means the full package is fetched, and its
        // onUnzipSuccess starts the increment download.
        final boolean finalIsUseIncrement = isNeedDownIncrFile;
        if(finalIsUseIncrement){
            downloadPackage(uuid, qapApp, finalIsUseIncrement, updateCallback);
        }else{
            if(isIncrementUpdate){
                // Full package first, then apply the increment on top of it
                downloadPackage(uuid, qapApp, false, new UpdateCallback() {

                    // Start and success of the full phase are not forwarded. The caller sees the
                    // increment phase's events, plus any failure from the full phase.
                    @Override
                    public void onDownloadStart() {
                    }

                    @Override
                    public void onDownloadSuccess(File destFile) {
                    }

                    @Override
                    public void onDownloadFail(String errorCode, String errorMsg) {
                        if (updateCallback != null) {
                            updateCallback.onDownloadFail(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onUnzipSuccess(File unzipFile) {
                        downloadPackage(uuid, qapApp, true, updateCallback);
                    }

                    @Override
                    public void onUnzipFail(String errorCode, String errorMsg) {
                        if (updateCallback != null) {
                            updateCallback.onUnzipFail(errorCode, errorMsg);
                        }
                    }
                });
            }else{
                downloadPackage(uuid, qapApp, false, updateCallback);
            }

        }

    }

    /**
     * Selects the incremental or the full URL and MD5; tracking args use type "1" for an increment
     * and "0" for a full package. An empty URL fails before any download.
     */
    private void downloadPackage(final String uuid,final QAPApp qapApp, final boolean finalIsUseIncrement, final UpdateCallback updateCallback) {

        final String spaceId = qapApp.getSpaceId();
        final String pluginId = qapApp.getId();

        JSONObject argsJsonObject = new JSONObject();

        if (qapApp != null) {
            argsJsonObject.put("appKey", qapApp.getAppKey());
            argsJsonObject.put("qapAppVersion", qapApp.getVersionName());
        }

        // One result object is shared by every branch of the wrapper. It starts as "QAP_SUCCESS"
        // and is overwritten on the failure paths before it is logged.
        PluginResult result = new PluginResult();
        final JSONObject urlObject = new JSONObject();

        result.setCode("QAP_SUCCESS");


        final String url;
        final String md5;
        if (finalIsUseIncrement) {
            urlObject.put("url", qapApp.getIncrPackageUrl());
            argsJsonObject.put("type", "1");
            argsJsonObject.put("url",qapApp.getIncrPackageUrl());
            url = qapApp.getIncrPackageUrl();
            md5 = qapApp.getIncrPackageMD5();
        }else{
            argsJsonObject.put("type", "0");
            urlObject.put("url", qapApp.getPackageUrl());
            argsJsonObject.put("url",qapApp.getPackageUrl());
            url = qapApp.getPackageUrl();
            md5 = qapApp.getPackageMD5();
        }

        // elapsedRealtime is monotonic, so the "package_time" measure is not affected by
        // wall-clock changes.
        final long start = SystemClock.elapsedRealtime();

        UpdateCallback downloadCallback = new UpdateCallback() {

            @Override
            public void onDownloadStart() {
                if (updateCallback != null) {
                    updateCallback.onDownloadStart();
                }
            }

            @Override
            public void onDownloadSuccess(final File destFile) {

                // Success is forwarded before the file is checked, so a caller can receive
                // onDownloadSuccess followed by onDownloadFail "file_not_exist".
                if (updateCallback != null) {
                    updateCallback.onDownloadSuccess(destFile);
                }

                if (destFile == null || !destFile.exists()) {

                    if (updateCallback != null) {
                        updateCallback.onDownloadFail("file_not_exist","");
                    }

                    return;
                }

                QAPPackageManager.UnzipResult unzipResult;

                if (finalIsUseIncrement) {

                    // Patches the installed base package, identified by the base MD5, with the
                    // downloaded increment to produce the package for the current package MD5.
                    unzipResult = QAPPackageManager.getInstance().deployIncrementPackage(spaceId, pluginId,
                            qapApp.getBasePackageMD5(),
                            qapApp.getPackageMD5(),
                            qapApp.getIncrPackageMD5(),
                            destFile);

                    // The fallback reuses the same outer callback, so a caller can see a second
                    // full download cycle after this increment's download success.
                    if (unzipResult == null || !unzipResult.success
                            || !unzipResult.absPath.exists()) {

                        // Increment could not be applied, fall back to the full package
                        downloadPackage(uuid, qapApp, false, updateCallback);
                        return;
                    }

                    // Recording the increment MD5 as the incremental base makes
                    // downloadPackageInternal treat the increment as applied next time. It is
                    // persisted here before the shared success handling below.
                    qapApp.setIncrBasePackageMD5(qapApp.getIncrPackageMD5());

                    QAPApp.Mapper mapper = new QAPApp.Mapper();
                    List<QAPAppEntity> entities = new ArrayList<>();
                    entities.add(mapper.toEntity(qapApp));
                    QAPRepository.getInstance().updatePlugins(qapApp.getSpaceId(), entities);

                } else {
                    unzipResult = QAPPackageManager.getInstance().deployFullPackage(qapApp, destFile);
                }

                // One success test for both kinds of deployment: a successful result whose path is
                // non-null and exists on disk.
                if (unzipResult != null && unzipResult.success && unzipResult.absPath != null && unzipResult.absPath.exists()) {

                    // The deployed full package becomes the base for future increments; in the
                    // increment case this persists the entity a second time, now with both MD5s
                    // set.
                    qapApp.setBasePackageMD5(qapApp.getPackageMD5());
                    QAPApp.Mapper mapper = new QAPApp.Mapper();
                    List<QAPAppEntity> entities = new ArrayList<>();
                    entities.add(mapper.toEntity(qapApp));
                    QAPRepository.getInstance().updatePlugins(qapApp.getSpaceId(), entities);

                    if (finalIsUseIncrement) {
                        result.setMessage(QAP.getContext().getString(QAPResources.string.qappackage_updater_increment_package_downloaded));
                    } else {
                        result.setMessage(QAP.getContext().getString(QAPResources.string.qappackage_updater_full_package_downloaded));
                    }

                    result.setData(urlObject);
                    // The troubleshooting log gets the result JSON, whose data holds the URL that
                    // was used.
                    QAPGlobalContext.getInstance().getUserTrackAdapter().onTroubleShooting(uuid,
                            QAP.getContext().getString(QAPResources.string.qappackage_updater_offline_package_download), true, result.toJson());

                    JSONObject argsJsonObject1 = new JSONObject();

                    argsJsonObject1.put("isSuccess", true);
                    argsJsonObject1.put("increment", finalIsUseIncrement);
                    argsJsonObject1.put("arg", argsJsonObject);
                    QAPGlobalContext.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "package", argsJsonObject1);
                    IQAPUserTrackAdapter.UTParams params = new IQAPUserTrackAdapter.UTParams();
                    if (qapApp != null) {
                        params.appKey = qapApp.getAppKey();
                        params.page = qapApp.getAppType();
                    }
                    QAPGlobalContext.getInstance().getUserTrackAdapter().onPackageDownloadSuccess(params);

                    // Stat dimensions are the plugin id and the increment flag as a string; the
                    // measure is elapsed milliseconds since the request was prepared.
                    JSONObject dimen = new JSONObject();
                    dimen.put("appKey", qapApp.getId());
                    dimen.put("increment", String.valueOf(finalIsUseIncrement));

                    JSONObject measure = new JSONObject();
                    measure.put("time", SystemClock.elapsedRealtime() - start);

                    JSONObject arg = new JSONObject();
                    arg.put("dimensionValues", dimen);
                    arg.put("measureValues", measure);

                    QAPGlobalContext.getInstance().getUserTrackAdapter().trackStat("qn-qap", "package_time", arg);

                    ErrorLog.debug(pluginId, "downloadPackageAndRegQAP() 成功 !");

                    // onUnzipSuccess is the final event and is sent only after all tracking, so
                    // the merged waiters are released last.
                    if (updateCallback != null && unzipResult != null) {
                        updateCallback.onUnzipSuccess(unzipResult.absPath);
                    }
                } else {
                    // Callers are notified before the alarm is built. The alarm's errorCode joins
                    // the result's errorMsg, "_" and the first 30 characters of the stack print;
                    // without a stack print it is just "_".
                    if (updateCallback != null) {
                        updateCallback.onUnzipFail("ERR_UNZIP_FAILED" ,"Unzip package failed!");
                    }

                    JSONObject argsJsonObject1 = new JSONObject();

                    argsJsonObject1.put("isSuccess", false);
                    argsJsonObject1.put("increment", finalIsUseIncrement);
                    argsJsonObject1.put("arg", argsJsonObject);
                    argsJsonObject1.put("errorMsg", "UNZIP_FAIL");
                    if (unzipResult != null && unzipResult.stackPrint != null) {
                        String errorMsg = unzipResult.errorMsg + "_" + TextUtils.substring(unzipResult.stackPrint, 0, 30);
                        argsJsonObject1.put("errorCode", errorMsg);
                    } else {
                        argsJsonObject1.put("errorCode", "_");
                    }
                    QAPGlobalContext.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "package", argsJsonObject1);
                    IQAPUserTrackAdapter.UTParams params = new IQAPUserTrackAdapter.UTParams();
                    if (qapApp != null) {
                        params.appKey = qapApp.getAppKey();
                        params.page = qapApp.getAppType();
                    }
                    QAPGlobalContext.getInstance().getUserTrackAdapter().onPackageDownloadError("QAP_UNZIP_FAIL", "UNZIP_FAIL", params);

                    result.setCode("QAP_UNZIP_FAIL");
                    result.setMessage(QAP.getContext().getString(QAPResources.string.qappackage_updater_unzipping_full_package_failed) + "UNZIP_FAIL");
                    result.setData(urlObject);
                    QAPGlobalContext.getInstance().getUserTrackAdapter().onTroubleShooting(uuid,
                            QAP.getContext().getString(QAPResources.string.qappackage_updater_offline_package_download), false, result.toJson());

                    ErrorLog.error(pluginId, "downloadPackageAndRegQAP() zip package解压失败 !");
                }

            }

            @Override
            public void onDownloadFail(String errorCode, String errorMsg) {

                // Failures are forwarded first. Error code "-23" skips the alarm but is still sent
                // to the troubleshooting log and onPackageDownloadError.
                if (updateCallback != null) {
                    updateCallback.onDownloadFail(errorCode, errorMsg);
                }

                if(!errorCode.equals("-23")){
                    JSONObject argsJsonObject1 = new JSONObject();
                    argsJsonObject1.put("isSuccess", false);
                    argsJsonObject1.put("increment", finalIsUseIncrement);
                    argsJsonObject1.put("arg", argsJsonObject);
                    argsJsonObject1.put("errorCode", errorCode);
                    argsJsonObject1.put("errorMsg", errorMsg);
                    QAPGlobalContext.getInstance().getUserTrackAdapter().trackAlarm("qn-qap", "package", argsJsonObject1);
                }

                result.setCode(errorCode);
                result.setMessage(errorMsg);
                result.setData(urlObject);
                QAPGlobalContext.getInstance().getUserTrackAdapter().onTroubleShooting(uuid,
                        QAP.getContext().getString(QAPResources.string.qappackage_updater_offline_package_download), false, result.toJson());

                IQAPUserTrackAdapter.UTParams params = new IQAPUserTrackAdapter.UTParams();
                if (qapApp != null) {
                    params.appKey = qapApp.getAppKey();
                    params.page = qapApp.getAppType();
                }
                QAPGlobalContext.getInstance().getUserTrackAdapter().onPackageDownloadError(String.valueOf(errorCode), errorMsg, params);
            }

            // Unzip events from the downloader are ignored; this wrapper raises its own unzip
            // events after deployment in onDownloadSuccess.
            @Override
            public void onUnzipSuccess(File unzipFile) {

            }

            @Override
            public void onUnzipFail(String errorCode, String errorMsg) {

            }
        };

        // An empty url is reported as a download failure, so waiters registered in downloadPackage
        // are notified and the app key is removed from simpleCallbackMap.
        if (TextUtils.isEmpty(url)) {
            if (updateCallback != null) {
                updateCallback.onDownloadFail("url_empty", "");
            }
            return;
        }

        // The plugin id is passed as the download key; the wrapper, not the caller's callback,
        // receives the downloader's events.
        download(QAP.getContext(), pluginId, url, md5, downloadCallback);
    }

    /**
     * Returns true only for a readable regular file whose MD5 equals the expected one. A
     * mismatching file is deleted so it is never reused. An exception while hashing returns false
     * and leaves the file in place.
     */
    private boolean checkPackageFileMD5(String md5, File destFile) {
        if (!destFile.exists() || !destFile.canRead() || !destFile.isFile()) {
            return false;
        }
        try {
            String inputMD5 = HashUtils.fileMd5(destFile);
            boolean same = Md5Utils.isEqual(md5, inputMD5);
            if (!same) {
                destFile.delete();
                ErrorLog.error(mTAG, "Download qap package failed, file md5 not same!" + " file: " + destFile + " ,md5: " + md5);
                return false;
            }
        } catch (Exception e) {
            ErrorLog.errorWithCause(mTAG, "checkPackageFileMD5() failed !", e);
            return false;
        }

        return true;
    }
}
