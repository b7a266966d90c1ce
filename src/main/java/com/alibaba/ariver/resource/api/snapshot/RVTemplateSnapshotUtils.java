/*
 * Decides whether an app may use template snapshots, builds the on-disk path for a page's
 * snapshot, and reads or writes the HTML there. Load and save both check the switch first, then
 * turn the page URL into a path and pass it to the same path builder, so a change to the path
 * formula changes the file both of them use. When an ISnapshotProxy is registered, it supplies
 * both the switch and the path. Otherwise config whitelists decide the switch and the file sits in
 * the app's files directory, under a folder per template id.
 */
package com.alibaba.ariver.resource.api.snapshot;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.fastjson.JSONArray;

import java.io.File;

/**
 * Utils class for TemplateSnapshot Render
 * <p>
 */
public class RVTemplateSnapshotUtils {

    public static final String LOG_TAG = "AriverRes:TemplateSnapshotProvider";
    /**
     * Folder under the app files directory; each template id gets its own subfolder inside it.
     */
    public static final String SNAPSHOT_DIR_NAME = "ariver_template_snapshot";
    public static final String SNAPSHOT_FILE_NAME = "index.templateSnapshot.html";

    /**
     * Returns the proxy's directory unchanged when a proxy is registered, ignoring the page path.
     * Otherwise it builds a path only when the page path, template id and template version are all
     * non-empty, and returns null if any is missing. Example: route render on, page path
     * pages/index, user 123, template t1, version 2 gives
     * files/ariver_template_snapshot/t1/appxV2_pages_index_123_2_index.templateSnapshot.html.
     */
    public static String getTemplateSnapshotFilePath(App app, String urlWithoutSchemeAndParams) {
        String snapshotFileStorePath = null;
        ISnapshotProxy snapshotProxy = RVProxy.get(ISnapshotProxy.class);
        if(snapshotProxy != null){
            return snapshotProxy.getTemplateSnapshotExtDir(app);
        }
        // The start parameter appxRouteFramework, compared case-insensitively with YES, picks the
        // name prefix so the two render frameworks never share a snapshot file.
        String routeRender = BundleUtils.getString(app.getStartParams(), "appxRouteFramework");
        boolean isRouteRender = "YES".equalsIgnoreCase(routeRender);
        String renderUniq = isRouteRender ? "appxV2_" : "appxV1_";
         
        //pre setting
        String templateId = "";
        String templateVersion = "";
        AppModel appModel = app.getData(AppModel.class);
        TemplateConfigModel template = appModel.getAppInfoModel().getTemplateConfig();
        if(template != null){
            templateId = template.getTemplateId();
            templateVersion = template.getTemplateVersion();
        }

        if (!TextUtils.isEmpty(urlWithoutSchemeAndParams) && !TextUtils.isEmpty(templateId) &&
                !TextUtils.isEmpty(templateVersion)) {
            // An empty user id falls back to 000, so every snapshot still gets a complete name
            // while each logged-in user keeps a separate file.
            String userId = RVProxy.get(RVAccountService.class).getUserId();
            if(TextUtils.isEmpty(userId)){
                userId = "000";
            }
            Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            File dir = new File(context.getFilesDir() 
                    + File.separator + SNAPSHOT_DIR_NAME + File.separator + templateId);
            // Slashes become underscores so the whole page path fits in one file name instead of
            // creating nested folders.
            String pagePath = urlWithoutSchemeAndParams.replace('/', '_');
            // Because the version is in the name, a new template version looks up a different file
            // and never reads an older snapshot.
            File cachePath = new File(dir, renderUniq + pagePath + "_" + userId + "_" + templateVersion + "_" + SNAPSHOT_FILE_NAME);
            snapshotFileStorePath = cachePath.getAbsolutePath();
        }
        return snapshotFileStorePath;
    }

    /**
     * Returns false for a null or exited app and defers to the proxy when one is registered.
     * Otherwise it checks config whitelists, where the entry all matches any id. Route-render apps
     * consult only the appxng list by template id. Other apps check the templateId list first and
     * fall back to the appId list. Example: a non-route app whose template is absent from the
     * templateId list but whose app id is in the appId list is enabled.
     */
    public static boolean isTemplateSnapshotEnabled(App app) {
        if (app == null || app.isExited()) {
            return false;
        }
        
        boolean enable = false;
        String routeRender = "";
        String templateId = "";
        String appId = "";
        
        // check switch by snapshot proxy
        if(RVProxy.get(ISnapshotProxy.class) != null){
            return RVProxy.get(ISnapshotProxy.class).isTemplateSnapshotEnable(app);
        }
        
        // templateId from app
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return false;
        }
        TemplateConfigModel template = appModel.getAppInfoModel().getTemplateConfig();
        if (template != null) {
            // templateId in AppModel 
            templateId = template.getTemplateId();
        }
        appId = appModel.getAppId();
        
        // routeRender switch
        routeRender = BundleUtils.getString(app.getStartParams(), "appxRouteFramework");
        if("YES".equalsIgnoreCase(routeRender)){
            // routeRender,check templateId whitelist
            JSONArray whiteList = RVProxy.get(RVConfigService.class)
                    .getConfigJSONArray("ta_templateSnapshotWhiteList_appxng");
            if (whiteList != null && (whiteList.contains("all") || whiteList.contains(templateId))) {
                enable = true;
                RVLogger.d(LOG_TAG, "ta_templateSnapshotWhiteList_appxng hit, templateId: " + templateId);
            }
        }else{
            // not routeRender, check templateId and appId whitelist
            JSONArray whiteList = RVProxy.get(RVConfigService.class)
                    .getConfigJSONArray("ta_templateSnapshotWhiteList_templateId");
            if (whiteList != null && (whiteList.contains("all") || whiteList.contains(templateId))) {
                enable = true;
                RVLogger.d(LOG_TAG, "ta_templateSnapshotWhiteList_templateId hit, templateId: " + templateId);
            }else{
                whiteList = RVProxy.get(RVConfigService.class)
                        .getConfigJSONArray("ta_templateSnapshotWhiteList_appId");
                if (whiteList != null && (whiteList.contains("all") || whiteList.contains(appId))) {
                    enable = true;
                    RVLogger.d(LOG_TAG, "ta_templateSnapshotWhiteList_appId hit, templateId: " + appId);
                }
            }    
        }
        return enable;
    }

    /**
     * Returns the stored bytes only when the switch is on, the URL is the app's home page, a path
     * can be built and the file exists. Every other case, including any error while reading,
     * yields null.
     */
    public static byte[] loadTemplateSnapshotFile(App app, String urlWithoutParams) {
        byte[] snapshotContent = null;
        if (!isTemplateSnapshotEnabled(app)) {
            RVLogger.e(LOG_TAG, "templateSnapshot switch is disabled");
            return snapshotContent;
        }
        if (!RVSnapshotUtils.isHomePage(app, urlWithoutParams)) {
            return snapshotContent;
        }
        // get path
        String urlPath = RVSnapshotUtils.getPagePathFromPageUrl(urlWithoutParams);
        String templateSnapshotFilePath = getTemplateSnapshotFilePath(app, urlPath);

        if (TextUtils.isEmpty(templateSnapshotFilePath)) {
            RVLogger.e(LOG_TAG, "templateSnapshotFilePath is null");
            return snapshotContent;
        }
        // Throwable is caught so a read failure turns into a null result instead of propagating to
        // the caller.
        try {
            File templateSnapshotFile = new File(templateSnapshotFilePath);
            if (templateSnapshotFile.exists()) {
                RVLogger.d(LOG_TAG, "templateSnapshot file existed: " + templateSnapshotFilePath);
                byte[] tempFile = RVSnapshotUtils.readFile(templateSnapshotFile);
                if (tempFile != null) {
                    snapshotContent = tempFile;
                }
            } else {
                RVLogger.e(LOG_TAG, "templateSnapshot file not existed: " + templateSnapshotFilePath);
            }
            return snapshotContent;
        } catch (Throwable e) {
            RVLogger.e(LOG_TAG, " loadTemplateSnapshotFile error: " + e);
            snapshotContent = null;
            return snapshotContent;
        }
    }

    /**
     * Writes the snapshot string to the path built for this page when the switch is on and the
     * string passes the validity check. Unlike loading, it does not require the home page, and
     * errors from building the path or writing are logged and swallowed.
     */
    public static void saveTemplateSnapshot(App app,
                                            String templateSnapshot, String urlWithoutParams) {
        if (!isTemplateSnapshotEnabled(app)) {
            RVLogger.e(LOG_TAG, "templateSnapshot switch is disabled");
            return;
        }
        if (!RVSnapshotUtils.isValidSnapshot(templateSnapshot)) {
            RVLogger.e(LOG_TAG, "saveTemplateSnapshot invalid snapshot string");
            return;
        }
        try {
            String templateSnapshotFilePath = getTemplateSnapshotFilePath(app,
                    RVSnapshotUtils.getPagePathFromPageUrl(urlWithoutParams));
            RVSnapshotUtils.writeToFile(templateSnapshot, templateSnapshotFilePath);
        } catch (Throwable e) {
            RVLogger.e(LOG_TAG, "saveTemplateSnapshot exception!", e);
        }
    }
}
