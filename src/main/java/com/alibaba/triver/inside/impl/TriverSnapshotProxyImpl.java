/*
 * Maps an app to its page snapshot locations under the application's files directory and reports
 * whether they exist. Plain snapshots live per app id and app version under triver_snapshot.
 * Template snapshots are html files under triver_template_snapshot, keyed by template or app id
 * and version and named after the channel key. Enable checks delegate to SnapshotUtils, and the
 * hit methods only set boolean flags on the App. Several lookups create directories as a side
 * effect.
 */
package com.alibaba.triver.inside.impl;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.lib.triver.runtime.support.snapshot.SnapshotUtils;
import app.lib.triver.runtime.support.utils.ChannelUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.ariver.resource.api.snapshot.ISnapshotProxy;

import java.io.File;

public class TriverSnapshotProxyImpl implements ISnapshotProxy {

    public static final String snapshotDirName = "triver_snapshot";
    public static final String templateSnapshotDirName = "triver_template_snapshot";

    @Override
    public boolean isSnapshotEnable(App app) {
        return SnapshotUtils.isSnapshotEnable(app);
    }

    @Override
    public boolean isSnapshotFileExist(App app) {
        if (!SnapshotUtils.isSnapshotEnable(app)) {
            return false;
        }
        if (app != null) {
            Application application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
            // getAppSnapshotPath creates the version directory as a side effect here.
            // getSnapshotFile creates the appId entry itself as a directory, so this check reports
            // true once any caller has asked for the snapshot directory.
            if (new File(getAppSnapshotPath(application, app), app.getAppId()).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns <files>/triver_snapshot/<appId>/<appVersion>/<appId> and creates every level, the
     * last one included, as a directory. A null app gives null; otherwise the app must carry
     * AppModel data for its version.
     */
    public static File getSnapshotFile(App app) {
        if (app == null) {
            return null;
        }
        Application application = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        File snapshotParentDir = new File(getAppSnapshotPath(application, app));

        File snapshotFile = new File(snapshotParentDir, app.getAppId());
        if (!snapshotFile.exists()) {
            snapshotFile.mkdirs();
        }
        return snapshotFile;
    }

    @Override
    public String getSnapshotExtDir(App app) {
        if (app == null || TextUtils.isEmpty(app.getAppId())) {
            return null;
        }
        File file = getSnapshotFile(app);
        return file.getAbsolutePath();
    }

    @Override
    public String getTemplateSnapshotExtDir(App app) {
        // A template config takes precedence: the path is then keyed by templateId and template
        // version, otherwise by appId and app version. Example: templateId "t1", version "2" and
        // no channel trace id give
        // <files>/triver_template_snapshot/templateId/t1/2/default_index.templateSnapshot.html. An
        // empty id or version in the chosen branch returns null.
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        AppModel appModel = app.getData(AppModel.class);
        if (appModel == null) {
            return null;
        }
        String key;
        String newDirPath;
        TemplateConfigModel templateConfig = appModel.getAppInfoModel().getTemplateConfig();
        if (templateConfig != null) {
            String templateId = templateConfig.getTemplateId();
            String templateVersion = templateConfig.getTemplateVersion();
            if (TextUtils.isEmpty(templateId) || TextUtils.isEmpty(templateVersion)) {
                return null;
            }
            key = "templateId";
            newDirPath = context.getFilesDir() + File.separator + templateSnapshotDirName + File.separator + key + File.separator + templateId + File.separator + templateVersion;
        } else {
            String appId = appModel.getAppId();
            String appVersion = appModel.getAppVersion();
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appVersion)) {
                return null;
            }
            key = "appId";
            newDirPath = context.getFilesDir() + File.separator + templateSnapshotDirName + File.separator + key + File.separator + appId + File.separator + appVersion;
        }
        // Only the directory is created; the html file itself is not made here, which is why
        // isTemplateSnapshotFileExist can test for it.
        ensureDirectory(newDirPath);
        String snapshotKey = getSnapshotKey(app);
        File newDir = new File(newDirPath, snapshotKey + "_index.templateSnapshot.html");
        return newDir.getAbsolutePath();
    }

    @Override
    public boolean isTemplateSnapshotEnable(App app) {
        return SnapshotUtils.isTemplateSnapshotEnable(app);
    }

    @Override
    public boolean isTemplateSnapshotFileExist(App app) {
        if (!SnapshotUtils.isTemplateSnapshotEnable(app)) {
            return false;
        }
        if (app != null) {
            String templateSnapshotPath = getTemplateSnapshotExtDir(app);
            return templateSnapshotPath != null && new File(templateSnapshotPath).exists();
        }
        return false;
    }

    @Override
    public void snapshotHit(App app) {
        if (app != null) {
            app.putBooleanValue("snapshotHit", true);
        }
    }

    @Override
    public void templateSnapshotHit(App app) {
        if (app != null) {
            app.putBooleanValue("templateSnapshotHit", true);
        }
    }

    /**
     * Example: appId "123" and version "1.0" give <files>/triver_snapshot/123/1.0, created if
     * missing. The app's AppModel is read without a null check.
     */
    public static String getAppSnapshotPath(Context context, App app) {
        File parentDir = new File(context.getFilesDir() + File.separator + snapshotDirName + File.separator + app.getAppId()
                + File.separator + app.getData(AppModel.class).getAppVersion());
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        return parentDir.getAbsolutePath();
    }

    /**
     * Creates filePath and any missing ancestors by recursing up to the first existing parent,
     * then making each level on the way back. The absolute path is returned only when the parent
     * already existed; otherwise the input comes back unchanged. Failures, such as reaching a path
     * with no parent, are logged rather than thrown.
     */
    public static String ensureDirectory(final String filePath) {
        String newFilePath = filePath;
        try {
            File file = new File(newFilePath);
            File parentFile = file.getParentFile();
            if (parentFile.exists()) {
                file.mkdir();
                newFilePath = file.getAbsolutePath();
            } else {
                ensureDirectory(file.getParentFile().getAbsolutePath());
                file.mkdir();
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return newFilePath;
    }

    /**
     * Separates template snapshots per launch channel: a channel trace id becomes the file-name
     * prefix, otherwise "default" is used.
     */
    public static String getSnapshotKey(App app) {
        if (ChannelUtils.hasChannelTraceId(app)) {
            String channelTraceId = ChannelUtils.getChannelTraceId(app);
            return channelTraceId;
        } else {
            return "default";
        }
    }
}
