/*
 * Deploys plugin packages that ship inside the app's assets, driven by a static list of
 * NativePackageConfig entries installed with setNativePackageConfig. unzipPackage matches a plugin
 * either by its package MD5 or by its app key, copies the asset "<md5>.7z" into the local zip
 * root, deploys it through QAPPackageManager and persists the resulting base MD5s via
 * QAPRepository. packageTrack counters record which branch was taken. Both unzip methods are
 * static synchronized, so asset deployments run one at a time.
 */
package com.taobao.qianniu.qap.plugin.download;

import android.content.res.AssetManager;

import qap.common.runtime.core.QAPGlobalContext;
import qap.sdk.plugin.core.log.ErrorLog;
import com.qap.lib.base.util.IoUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.QAP;
import com.taobao.qianniu.qap.adapter.IQAPUserTrackAdapter;
import com.taobao.qianniu.qap.data.entitiy.QAPAppEntity;
import com.taobao.qianniu.qap.data.source.QAPRepository;
import com.taobao.qianniu.qap.exceptions.RegisterAppException;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.taobao.qianniu.qap.plugin.packages.QAPPackageManager;
import com.taobao.qianniu.qap.plugin.packages.QAPPackageManager.UnzipResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class QapNativePackageManager {

    /**
     * One bundled package: its app key, the MD5 of the bundled full package, and the increment MD5
     * to record as already applied. The two-argument constructor leaves the increment MD5 as "".
     */
    public static class NativePackageConfig {
        public String newPackageMd5 = "";
        public String newIncrPackageMd5 = "";
        public String appKey = "";

        public NativePackageConfig(String key, String md5, String inMd5) {
            this.appKey = key;
            this.newPackageMd5 = md5;
            this.newIncrPackageMd5 = inMd5;
        }

        public NativePackageConfig(String key, String md5) {
            this.appKey = key;
            this.newPackageMd5 = md5;
        }
    }

    /**
     * Null until set; while it is null both unzip methods return false.
     */
    public static List<NativePackageConfig> nativePackageConfig;
    public static final String UT_MODULE = "nativePackage";
    public static final String UT_PAGE = "QAP";

    public static void setNativePackageConfig(List<NativePackageConfig> nativePackageConfig) {
        QapNativePackageManager.nativePackageConfig = nativePackageConfig;
    }

    /**
     * Counts one event under the "QAP" page and "nativePackage" module with the action code as
     * arg; nothing is sent when no adapter is registered.
     */
    public static void packageTrack(String action) {
        IQAPUserTrackAdapter adapter = QAPGlobalContext.getInstance().getUserTrackAdapter();
        if (adapter != null) {
            JSONObject argsObject = new JSONObject();
            argsObject.put("value", "1");
            argsObject.put("arg", action);
            adapter.trackCounter(UT_PAGE, UT_MODULE, argsObject);
        }
    }

    /**
     * Walks the config list and returns true once a usable base is recorded. An entry whose MD5
     * matches the app's package MD5 deploys that package directly. If deployment returns null,
     * including when the package is already installed, the loop moves on to the next entry. An
     * entry matching only the app key installs the bundled package as an older base for a later
     * increment.
     */
    public static synchronized boolean unzipPackage(QAPApp qapApp) {
        if(qapApp==null||nativePackageConfig == null){
            return false;
        }
        for (NativePackageConfig item :
                nativePackageConfig) {
            if(item.newPackageMd5.equals(qapApp.getPackageMD5())){
                ErrorLog.info("md5 euqals, unzip nest package from assets:" + qapApp.toString());
                packageTrack("0");
                UnzipResult unzipResult = deployAssetsIfNotExist(qapApp);
                if (unzipResult != null && unzipResult.success) {
                    qapApp.setBasePackageMD5(qapApp.getPackageMD5());
                    // Recording the configured increment MD5 tells downloadPackageInternal that
                    // the bundled package already contains that increment.
                    qapApp.setIncrBasePackageMD5(item.newIncrPackageMd5);
                    QAPApp.Mapper mapper = new QAPApp.Mapper();
                    List<QAPAppEntity> entities = new ArrayList<>();
                    entities.add(mapper.toEntity(qapApp));
                    QAPRepository.getInstance().updatePlugins(qapApp.getSpaceId(), entities);
                    return true;
                }
            }else if(item.appKey.equals(qapApp.getAppKey())){
                ErrorLog.info("md5 not euqals, unzip old nest package from assets:" + qapApp.toString());
                // Action codes: "1" means no base recorded, "2" means the recorded base is
                // installed (returns true with nothing changed), "3" means a base is recorded but
                // its file is missing.
                if(qapApp.getBasePackageMD5() == null || qapApp.getBasePackageMD5().isEmpty()){
                    // 首次安装
                    ErrorLog.info("md5 not euqals, first install" + qapApp.getAppKey());
                    packageTrack("1");

                }else{
                    File tarFile = QAPPackageManager.getInstance().getInstalledPackage(qapApp.getSpaceId(), qapApp.getId(), qapApp.getBasePackageMD5());
                    if (tarFile != null && tarFile.exists()) {
                        packageTrack("2");
                        ErrorLog.info("md5 not euqals, has base md5:" + qapApp.getAppKey());
                        return true;
                    }else{
                        packageTrack("3");
                    }
                }
                ErrorLog.info("md5 not euqals, unzip assets package:" + qapApp.getAppKey());
                // The temporary app carries only identity fields plus the bundled MD5, so
                // deployment targets the bundled version without altering qapApp's own package
                // MD5.
                QAPApp tmpQapApp = new QAPApp();
                tmpQapApp.setAppKey(qapApp.getAppKey());
                tmpQapApp.setSpaceId(qapApp.getSpaceId());
                tmpQapApp.setId(qapApp.getId());
                tmpQapApp.setName(qapApp.getName());
                tmpQapApp.setPackageMD5(item.newPackageMd5);
                // The base MD5 below is recorded only when the package was deployed or is already
                // installed.
                UnzipResult tmpUnzipResult = deployAssetsIfNotExist(tmpQapApp);
                // deployAssetsIfNotExist also returns null when the package is already installed,
                // so the installed-file check separates that case from a real failure.
                if (tmpUnzipResult == null || !tmpUnzipResult.success) {
                    File deployedFile = QAPPackageManager.getInstance().getInstalledPackage(tmpQapApp.getSpaceId(), tmpQapApp.getId(), tmpQapApp.getPackageMD5());
                    if (deployedFile == null || !deployedFile.exists()) {
                        return false;
                    }
                }

                // The bundled MD5, not the app's current package MD5, is recorded as the base, so
                // a later increment download patches from the bundled version.
                qapApp.setBasePackageMD5(tmpQapApp.getPackageMD5());
                QAPApp.Mapper mapper = new QAPApp.Mapper();
                List<QAPAppEntity> entities = new ArrayList<>();
                entities.add(mapper.toEntity(qapApp));
                QAPRepository.getInstance().updatePlugins(qapApp.getSpaceId(), entities);

                return true;
            }
        }
        return false;
    }

    /**
     * Matches by app key only and deploys the app's own package MD5 from assets. Returns true only
     * if a deployment succeeded during this call, so an already installed package yields false.
     */
    public static synchronized boolean unzipBuiltinPackage(QAPApp application) {
        if(application==null||nativePackageConfig == null){
            return false;
        }

        for (NativePackageConfig item :
                nativePackageConfig) {
            if(item.appKey.equals(application.getAppKey())){
                UnzipResult unzipResult = deployAssetsIfNotExist(application);

                if (unzipResult != null && unzipResult.success) {
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * Relative path under the local zip root; e.g. MD5 m gives "m/package.7z".
     */
    public static String getZipPackageFilePath(String packageMD5) {
        return packageMD5 + File.separator + "package.7z";
    }

    /**
     * Returns null both when the package is already installed and when deployment fails.
     * RegisterAppException is printed and not rethrown.
     */
    public static UnzipResult deployAssetsIfNotExist(QAPApp qapApp) {
        File tarFile = QAPPackageManager.getInstance().getInstalledPackage(qapApp.getSpaceId(), qapApp.getId(), qapApp.getPackageMD5());

        if (null == tarFile || !tarFile.exists()) {
            try {
                return unzipFromAssetsAndRegister(qapApp);
            } catch (RegisterAppException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }

        return null;
    }

    public static UnzipResult unzipFromAssetsAndRegister(QAPApp qapApp) throws RegisterAppException {
        ErrorLog.info("unzip nest package from assets");
        BufferedSource assetsSource = null;
        BufferedSink targetSink = null;
        try {
            AssetManager assetManager = QAP.getContext().getAssets();

            File packageFile = new File(QAPPackageManager.getInstance().getLocalZipPackageRootDirectory(), getZipPackageFilePath(qapApp.getPackageMD5()));
            // Parent directories are created only when the file is absent; an existing file at
            // this path is overwritten by the sink.
            if (!packageFile.exists()) {
                packageFile.getParentFile().mkdirs();
            }
            targetSink = Okio.buffer(Okio.sink(packageFile));
            assetsSource = Okio.buffer(Okio.source(assetManager.open(qapApp.getPackageMD5() +".7z")));
            targetSink.writeAll(assetsSource);
            // Flushing before deployment makes sure the whole asset is on disk when
            // deployFullPackage reads it. An IOException is logged and yields null, and both
            // streams are closed in finally.
            targetSink.flush();

            UnzipResult unzipResult = QAPPackageManager.getInstance().deployFullPackage(qapApp, packageFile);
            return unzipResult;
        } catch (IOException e) {
            ErrorLog.logCause("Can not unzip nest package from assets:", e);
        } finally {
            IoUtils.closeQuietly(targetSink);
            IoUtils.closeQuietly(assetsSource);
        }
        return null;
    }
}
