/*
 * Supplies the mini-app container with app info and app packages. getAppCodeInfo, which the
 * preview variant also uses, parses the app code, asks the AppInfoClient proxy for that id and
 * version and copies the first answer into the container's AppInfoModel. downLoadApp returns a
 * local file as it stands, or fetches a web package once into the cache directory and reuses it
 * after that. Close, visit and damage calls only record a status per app id in visits.
 */
package com.global.seller.center.foundation.miniapp.service;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.center.AppInfoClient;
import com.alibaba.triver.center.AppRequestParams;
import com.alibaba.triver.request.appinfo.TriverAppModel;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.service.IWMLAppService;

import lib.windmill.support.container.network.WMLPageResourceLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's app service for the mini-app container: an app's info comes through the app's own
 * app-info client (the engine proxy set at the start), and its package from the info's package url
 * (a local folder or file, or a web url downloaded into the cache). An app whose info carries
 * licenses has its scope checks on.
 */
public class WMLAppServiceImpl implements IWMLAppService {
    /** Apps closed and visited, by app id, for the host's records. */
    public static final Map<String, String> visits = new ConcurrentHashMap<>();

    @Override
    public AppResult<File> downLoadApp(Context context, String appId, String cacheKey, String packageUrl, String fileIndex) {
        AppResult<File> result = new AppResult<>();
        // An empty url fails before any parsing, with no file in the result.
        if (TextUtils.isEmpty(packageUrl)) {
            result.errorCode = "PACKAGE_URL_EMPTY";
            result.errorMessage = "no package url for " + appId;
            return result;
        }
        Uri uri = Uri.parse(packageUrl);
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            File file = new File(uri.getScheme() == null ? packageUrl : uri.getPath());
            result.success = file.exists();
            result.data = file;
            result.traceId = "local";
            if (!result.success) {
                result.errorCode = "PACKAGE_NOT_FOUND";
                result.errorMessage = file.getPath();
            }
            return result;
        }
        // Without a file index the name joins the app id and the url's hash in hex, e.g. app "123"
        // with hash 0x1f becomes windmill/downloads/123_1f.zip, so a changed url usually gets its
        // own file.
        File file = new File(context.getCacheDir(), "windmill/downloads/" + (fileIndex == null ? appId + "_" + Integer.toHexString(packageUrl.hashCode()) : fileIndex) + ".zip");
        result.traceId = "cdn";
        // An existing file is taken as already downloaded and returned without fetching again.
        if (!file.exists()) {
            byte[] bytes = new WMLPageResourceLoader().fetch(packageUrl);
            if (bytes == null) {
                result.errorCode = "PACKAGE_DOWNLOAD_FAILED";
                result.errorMessage = packageUrl;
                return result;
            }
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            } catch (IOException e) {
                // The partly written file is removed so that a later call will not mistake it for
                // a finished download.
                file.delete();
                result.errorCode = "PACKAGE_SAVE_FAILED";
                result.errorMessage = e.getMessage();
                return result;
            }
        }
        result.success = true;
        result.data = file;
        return result;
    }

    /** The info of the app code's app, by the app-info client's answer for its id and version. */
    @Override
    public AppResult<AppInfoModel> getAppCodeInfo(String appCode) {
        AppResult<AppInfoModel> result = new AppResult<>();
        // A null code is parsed as an empty one rather than passed on as null.
        AppCodeModel code = new AppCodeModel(appCode == null ? "" : appCode);
        AppInfoClient client = RVProxy.get(AppInfoClient.class);
        if (client == null || !code.isValid()) {
            // A missing client is reported ahead of a bad code when both apply.
            result.errorCode = client == null ? "NO_APP_INFO_CLIENT" : "BAD_APP_CODE";
            result.errorMessage = "app info can't be had for " + appCode;
            return result;
        }
        AppRequestParams params = new AppRequestParams();
        // A code without a version asks with "*" as the version.
        params.mainRequest = new Pair<>(code.getAppId(), TextUtils.isEmpty(code.getVersion()) ? "*" : code.getVersion());
        List<TriverAppModel> answers = client.requestAppInfo(params);
        // Only the first answer is used; a null or empty list counts as no answer.
        TriverAppModel answer = answers == null || answers.isEmpty() ? null : answers.get(0);
        if (answer == null || !answer.success || answer.getAppInfoModel() == null) {
            // A failed answer passes on its own error code and message.
            result.errorCode = answer == null ? "RESULT_NULL" : answer.errorCode;
            result.errorMessage = answer == null ? "no app info" : answer.errorMsg;
            return result;
        }
        com.alibaba.ariver.resource.api.models.AppInfoModel info = answer.getAppInfoModel();
        AppInfoModel model = new AppInfoModel();
        model.appInfo = new AppInfoModel.InfoModel();
        model.appInfo.appId = info.getAppId();
        model.appInfo.appName = info.getName();
        model.appInfo.appLogo = info.getLogo();
        model.appInfo.appDesc = info.getDesc();
        model.appInfo.version = info.getVersion();
        model.appInfo.appKey = info.getAppKey();
        model.appInfo.zipUrl = info.getPackageUrl();
        model.appInfo.zCacheKey = code.getZCacheKey();
        // Licenses, when present, are kept as a JSON string and switch licenseEnable on; without
        // them the flag keeps the model's default.
        if (info.getLicenses() != null) {
            model.licenses = info.getLicenses().toJSONString();
            model.appInfo.licenseEnable = true;
        }
        result.success = true;
        result.data = model;
        return result;
    }

    @Override
    public AppResult<AppInfoModel> getPreViewAppCodeInfo(String appCode) {
        return getAppCodeInfo(appCode);
    }

    /** A package found broken is recorded against its app. */
    @Override
    public void setDamage(String appId, String version, String reason) {
        // Each call overwrites the app's previous status, so visits keeps only the latest of
        // damaged, closed or visited.
        visits.put(appId, "damaged:" + reason);
    }

    @Override
    public void closeApp(String appId, String reason) {
        visits.put(appId, "closed");
    }

    @Override
    public void commitVisit(String appId, String cacheKey) {
        visits.put(appId, "visited");
    }
}
