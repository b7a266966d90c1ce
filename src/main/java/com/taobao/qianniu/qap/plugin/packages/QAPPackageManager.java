/*
 * Installs, finds and removes app packages on local storage, and checks their files against an
 * encrypted index. A deployed package sits under the packages root in a per-space directory named
 * by the MD5 of the space id, then a per-app directory named by the MD5 of the app id, then one
 * directory per package md5 or a fixed "debug" one. The deploy methods extract a zip or 7z archive
 * into that path and then delete sibling directories left by other versions. Packages bundled in
 * assets are first copied to a zip cache root, their qap.json is read, the app is registered with
 * the app manager, and the same full deploy follows. Each package's index file is decrypted
 * through the security guard adapter and cached by path in mIndexListCache, which checkUnzipDir
 * and checkPageIsSecurity then read; a shared singleton holds that cache and the lazily created
 * zip root.
 */
package com.taobao.qianniu.qap.plugin.packages;

import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import sdk.qap.engine.core.AdapterManager;
import sdk.qap.engine.core.config.EnvironmentConfig;
import sdk.qap.engine.core.util.MD5Utils;
import sdk.qap.engine.core.util.QAPFileUtils;
import sdk.qap.engine.core.util.QAPIOUtils;
import sdk.qap.engine.core.util.QAPLogger;
import sdk.qap.engine.core.util.StringHelper;
import sdk.qap.engine.core.util.VersionUtils;

import com.taobao.qianniu.qap.QAP;
import com.taobao.qianniu.qap.adapter.IQAPSecurityGuardAdapter;
import com.taobao.qianniu.qap.exceptions.RegisterAppException;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.taobao.qianniu.qap.plugin.QAPAppManager;
import com.taobao.qianniu.qap.plugin.QAPSpace;
import com.taobao.qianniu.qap.plugin.download.QAPPackageDownloader;
import com.taobao.qianniu.qap.plugin.download.UpdateCallback;
import com.taobao.weex.devtools.common.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 小程序包管理器
 * <p>
 * 1.小程序的部署、移除、本地包管理、以及IO操作都由当前类执行<br>
 * 2.由{@link #getAppDirectory(String, String)}、{@link #getPackageDirectory(String, String, String)} 获取本地包所在路径<br>
 */
public class QAPPackageManager {

    /**
     * debug目录名
     */
    public static final String DEBUG_PACKAGE_PATH = "debug";
    /**
     * h5目录
     */
    public static final String DEPLOYED_H5_ROOT = "h5";
    /**
     * package存放路径
     */
    public static final String DEPLOYED_PACKAGE_SPACE_PATH_FORMAT = "%1$s/packages/%2$s/";
    /**
     * 索引文件相对路径
     */
    public static final String DEPLOYED_PACKAGE_INDEX_FILE_RELATIVE_PATH = "/META-INF/QAP_INDEX.LIST";
    /**
     * 需要检查完整性的文件前缀
     */
    public static final String QAP_PREFIX = "qap/";
    /**
     * Together with QAP_PREFIX, this picks which index entries checkUnzipDir requires on disk: a
     * key like "qap/pages/home.js" is checked, while "qap/img/a.png" or "res/b.js" is not.
     */
    public static final String JS_ENDWITH = ".js";
    /**
     * Name of the zip cache directory that lazyInit creates under external storage or the app
     * files directory.
     */
    public static final String BUNDLE_DIRECTORY = ".pkg";
    public static final String QAP_DIRECTORY = "/qap";

    /**
     * 文件路径与签名映射，用于鉴权
     */
    public Map<String, Map<String, String>> mIndexListCache = new HashMap<>();

    /**
     * Created eagerly and returned by getInstance; internal calls such as getInstalledPackage and
     * deployFullPackage go through it, so they share its index cache and zip root.
     */
    public static QAPPackageManager sInstance = new QAPPackageManager();

    public static QAPPackageManager getInstance() {
        return sInstance;
    }

    //本地zip包根目录
    public File mLocalZipPackageRootDirectory;

    public String mTAG = QAPPackageManager.class.getSimpleName();

    /**
     * @return debug目录
     */
    public File getDebugPackageDirectory(String spaceId, String id) {
        // Passing a null md5 with isDebug true yields the fixed "debug" subdirectory of the app
        // directory, whatever version is installed.
        return getPackageDirectory(spaceId, id, null, true);
    }

    /**
     * Outcome of one extraction. success is true only when the extractor returned the string
     * "true"; errorMsg then holds that returned string, or an exception summary, and absPath holds
     * the target directory.
     */
    public static class UnzipResult {
        public boolean success = false;
        public File absPath = null;
        public String errorMsg;
        public String stackPrint;
        public int errorCode;
    }

    /**
     * 部署增量包，成功后将目录重命名为新版本
     *
     * @return 部署结果，失败时为null
     */
    public UnzipResult deployIncrementPackage(String spaceId, String appId, String oldVersion, String newVersion, String newMD5, File zip) {
        // oldVersion is used as the directory name of the previous package, and the increment is
        // unpacked into a directory named newMD5, both by deployIncrementAndClean.
        UnzipResult result = deployIncrementAndClean(spaceId, appId, oldVersion, newMD5, zip);
        if (EnvironmentConfig.getLogLevel() <= Log.DEBUG) {
            QAPLogger.debug(appId,
                    "Deploy increment package,spaceId: " + spaceId + ", appId: " + appId
                            + ",oldCVersion: " + oldVersion + ", newCVersion: " + newVersion + ", unzip to old directory result: " + result);
        }

        // The rename runs only while the new directory exists, and a failed extraction has already
        // deleted it, so failure leads to null. Example: .../<app hash>/abc123 is renamed to
        // .../<app hash>/2.0.1 when newVersion is "2.0.1".
        if (result != null && result.absPath != null && result.absPath.exists()) {
            File newPackageDir = new File(result.absPath.getParentFile(), newVersion);
            if (result.absPath.renameTo(newPackageDir)) {
                if (EnvironmentConfig.getLogLevel() <= Log.DEBUG) {
                    QAPLogger.debug(appId, "Deploy increment package, " +
                            "rename old dir to new dir \u6210\u529f:" + newVersion);
                }
                // Callers get the renamed path, because the newMD5 directory no longer exists
                // after renameTo.
                result.absPath = newPackageDir;
                return result;
            }
        }
        // Reached for a null result, a missing directory or a failed rename; unlike the earlier
        // logs, this one does not depend on the log level.
        QAPLogger.debug(appId, "Deploy increment package, " +
                "rename old dir to new dir \u5931\u8d25");
        return null;
    }

    public UnzipResult deployFullDebugPackage(QAPApp qapApp, File zip) {
        return deployFullPackage(qapApp, zip, true);
    }

    public UnzipResult deployFullPackage(QAPApp qapApp, File zip) {
        return deployFullPackage(qapApp, zip, false);
    }

    private UnzipResult deployFullPackage(QAPApp qapApp, File zip, boolean isDebug) {
        String spaceId = qapApp.getSpaceId();
        String appId = qapApp.getId();
        String md5 = qapApp.getPackageMD5();
        String baseMD5 = qapApp.getBasePackageMD5();
        UnzipResult result = deployAndClean(spaceId, appId, md5, baseMD5, zip, isDebug);
        if (result != null && result.success && result.absPath != null && result.absPath.exists()) {
            try {
                // Throws FileNotFoundException when a listed JS file is missing; it returns
                // quietly when the index is absent, unreadable or cannot be decrypted.
                checkUnzipDir(result.absPath);
            } catch (Exception e) {
                // The result of the second extraction replaces the first one and its tree is not
                // checked again.
                QAPLogger.errorWithCause(mTAG, e.getMessage() + "", e);
                //解压出来的文件结构有问题， 重试解压目录
                result = deployAndClean(spaceId, appId, md5, baseMD5, zip, isDebug);
                QAPLogger.warn(mTAG, "\u91cd\u8bd5\u89e3\u538b\u3002");
            }
        }

        // Icon fonts are deployed only after a successful extraction and only when the app carries
        // a non-empty qap.json string; parse or deploy errors are logged and leave the returned
        // result unchanged.
        if (result != null && result.success && result.absPath != null && result.absPath.exists()) {
            String json = qapApp.getQAPJson();
            if (!TextUtils.isEmpty(json)) {
                QAPJsonParser jsonParser = new QAPJsonParser(QAP.getContext(), spaceId, appId);
                try {
                    // 生成 QAPJson 对象
                    QAPJson qapJson = jsonParser.parse(json);
                    // 部署 App 中的 icon font 文件
                    QAPFileUtils.deployIconFonts(result.absPath, qapJson.getIconfontsMap());
                } catch (Exception e) {
                    QAPLogger.errorWithCause(mTAG, "Deploy icon font \u5931\u8d25 !", e);
                }
            }
        }
        return result;
    }

    /**
     * Returns null when md5 is empty, because a release package directory is named by its md5.
     */
    public File getPackageDirectory(String spaceId, String appId, String md5) {
        return getPackageDirectory(spaceId, appId, md5, false);
    }

    public File getSpaceDirectory(String spaceId) {
        if (TextUtils.isEmpty(spaceId)) {
            throw new IllegalArgumentException("QAPSpace id can not be null !");
        }
        // Example: with the packages root at /data/x and space "s1", the format gives
        // /data/x/packages/<md5 of s1>/; hashing turns any id into a fixed-length hex directory
        // name.
        return new File(String.format(DEPLOYED_PACKAGE_SPACE_PATH_FORMAT, QAPFileUtils.getPackagesRootDirectory().getAbsolutePath(), MD5Utils.md5(spaceId)));
    }

    /**
     * @param isDebug 是否Debug标识
     * @return 根据App id、Md5获取对应的目录（Debug状态固定为一个路径）
     */
    private File getPackageDirectory(String spaceId, String id, String md5, boolean isDebug) {
        // Empty space ids fall back to the default space here, unlike getSpaceDirectory, which
        // throws on them.
        if (TextUtils.isEmpty(spaceId)) {
            spaceId = QAPSpace.DEFAULT.getSpaceId();
        }
        // Only a debug lookup may have an empty md5, since the debug directory name is fixed.
        if (TextUtils.isEmpty(md5) && !isDebug) { //非debug时必须传md5
            return null;
        }
        File result = null;
        File packageParentDir = getAppDirectory(spaceId, id);
        result = new File(packageParentDir, isDebug ? DEBUG_PACKAGE_PATH : md5);
        // A plain file sitting on the target path is deleted so the path can later be created as a
        // directory; an existing directory is left as it is.
        if (QAPFileUtils.isPlainFile(result)) {
            result.delete();
        }
        return result;
    }

    /**
     * id映射对应的目录
     *
     * @return app的目录
     */
    public File getAppDirectory(String spaceId, String id) {
        File result = null;
        File packageSpaceDir = getSpaceDirectory(spaceId);
        // The app id is hashed like the space id, so a full package path reads
        // root/packages/md5(space)/md5(app)/<md5 or debug>.
        result = new File(packageSpaceDir, MD5Utils.md5(id));
        return result;
    }

    /**
     * Chooses between the package bundled in assets and the version qapApp describes: the assets
     * one is unpacked when it is at least as new as qapApp's version, or qapApp has none;
     * otherwise a download starts that falls back to the assets package if downloading or
     * unzipping fails.
     */
    public UnzipResult deployAssetsPackage(final QAPApp qapApp) {
        final UnzipResult result = new UnzipResult();
        // H5 and OLD app types are turned away with success false and an error message.
        if (qapApp == null || TextUtils.equals(qapApp.getAppType(), "H5") || TextUtils.equals(qapApp.getAppType(), "OLD")) {
            result.errorMsg = "app type not correct!";
            return result;
        }
        try {
            // Both assets helpers list "package/<id>" and take its first entry as the version
            // directory, so this path and the version read next describe the same entry.
            final String assetsBundlePath = getAssetsPackagePath(qapApp.getId());
            String assetsBundleVersion = null;
            if (TextUtils.isEmpty(assetsBundlePath) == false) {
                assetsBundleVersion = getAssetsPackageVersion(qapApp.getId());
                QAPLogger.debug(mTAG, "---> found **assets** package file: " + assetsBundlePath);
            }
            //下载的包
            final String qapSpaceId = qapApp.getSpaceId();
            String downloadedBundleVersion = null;
            File downloadedBundleFile = null;
            if (qapApp != null) {
                downloadedBundleVersion = qapApp.getVersionName();
                // Only the path is computed here; whether that version was deployed is tested
                // below with exists().
                downloadedBundleFile = getInstance().getInstalledPackage(qapApp.getSpaceId(), qapApp.getId(), qapApp.getPackageMD5());
                QAPLogger.debug(mTAG, "---> found qap deployed package file: " + downloadedBundleFile);
            }
            String finalAssetsBundleVersion = assetsBundleVersion;
            // Example: assets "1.2.0" against qapApp version "1.1.9" compares at or above zero, so
            // the assets package wins; with no assets package the version is null and the download
            // branch is taken.
            boolean isAssetsBundleNewer = finalAssetsBundleVersion != null && (downloadedBundleVersion == null ||
                    VersionUtils.compareVersion(finalAssetsBundleVersion, downloadedBundleVersion) >= 0);
            boolean isDownloadedBundleExist = downloadedBundleFile != null && downloadedBundleFile.exists();
            // A version counts as installed only when its package directory exists, so equal
            // version strings below mean nothing has to be done.
            String installedBundleVersion = isDownloadedBundleExist ? downloadedBundleVersion : null;
            if (isAssetsBundleNewer) {
                // When the installed directory already holds the assets version, nothing is
                // unpacked and success is reported.
                if (TextUtils.equals(finalAssetsBundleVersion, installedBundleVersion)) {
                    //已经是最新的，无需做任何处理
                    result.success = true;
                } else {
                    //若assets中有部署包并且比已安装的新，则使用assets中的包
                    result.success = unzipFromAssetsAndRegister(qapSpaceId, qapApp.getId(), finalAssetsBundleVersion, MD5Utils.md5(finalAssetsBundleVersion), assetsBundlePath);
                }
            } else {
                // When the directory for qapApp's own version exists, success is reported without
                // downloading; otherwise success stays false, whatever the download does later.
                if (TextUtils.equals(downloadedBundleVersion, installedBundleVersion)) {
                    //已经是最新的，无需做任何处理
                    result.success = true;
                } else {
                    // None of the callbacks touch result, so the returned value says nothing about
                    // how the download ends.
                    QAPPackageDownloader.getInstance().downloadPackage("", qapApp, new UpdateCallback() {
                        @Override
                        public void onDownloadFail(String appId, String reason) {
                            // Registration errors from the assets fallback are only printed, not
                            // passed on.
                            try {
                                //下载安装包失败，使用assets里的包安装
                                unzipFromAssetsAndRegister(qapSpaceId, qapApp.getId(), finalAssetsBundleVersion, MD5Utils.md5(finalAssetsBundleVersion), assetsBundlePath);
                            } catch (RegisterAppException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDownloadStart() {

                        }

                        @Override
                        public void onDownloadSuccess(File file) {

                        }

                        @Override
                        public void onUnzipSuccess(File unzipPackageDir) {
                            // After a downloaded package is unzipped, the app's qap.json string is
                            // handed to the app manager for this space and app.
                            QAPAppManager.getInstance().refreshQAPJSON(qapApp.getSpaceId(), qapApp.getId(), qapApp.getQAPJson());
                        }

                        @Override
                        public void onUnzipFail(String appId, String reason) {
                            try {
                                //解压安装包失败，使用assets里的包安装
                                unzipFromAssetsAndRegister(qapSpaceId, qapApp.getId(), finalAssetsBundleVersion, MD5Utils.md5(finalAssetsBundleVersion), assetsBundlePath);
                            } catch (RegisterAppException e) {
                                e.printStackTrace();
                            }
                        }

                    });
                }
            }
        } catch (Exception e) {
            // Any exception, for example from listing assets or comparing versions, is logged and
            // the result filled so far is returned.
            QAPLogger.exception(mTAG, e);
        }
        return result;
    }

    /**
     * md5 is not used; the debug directory has one fixed name per app.
     */
    public File getInstalledDebugPackage(String spaceId, String id, String md5) {
        File result = getDebugPackageDirectory(spaceId, id);
        return result;
    }

    /**
     * Returns a path that may not exist yet, or null when md5 is empty.
     */
    public File getInstalledPackage(String spaceId, String id, String md5) {
        File result = null;
        result = getPackageDirectory(spaceId, id, md5);
        return result;
    }

    /**
     * Picks the extraction target that deployAndClean unpacks into.
     */
    public File getDeployDirectory(String spaceId, String id, String md5, boolean isDebug) {
        return isDebug ? getDebugPackageDirectory(spaceId, id) : getPackageDirectory(spaceId, id, md5);
    }

    public File getH5Directory(QAPApp qapApp, boolean isTest) {
        if (qapApp == null) {
            return null;
        }
        // isTest selects the debug directory in place of the md5 one.
        File packDir = getPackageDirectory(qapApp.getSpaceId(), qapApp.getId(), qapApp.getPackageMD5(), isTest);
        if (packDir == null) {
            return null;
        }
        File h5Dir = new File(packDir, DEPLOYED_H5_ROOT);
        // Returns null when the package has no h5 subdirectory or the package path itself is null.
        if (h5Dir.exists() && h5Dir.isDirectory()) {
            return h5Dir;
        }

        return null;
    }

    public File getLocalH5Resource(QAPApp qapApp, Uri realUrl) {
        // A null app yields false here, and getH5Directory then returns null for it.
        boolean isUseNewPackage = qapApp != null ? EnvironmentConfig.getInstance().isUsePackage(qapApp.getSpaceId(), qapApp.getId()) : false;
        return getLocalH5Resource(qapApp, realUrl, isUseNewPackage);
    }

    /**
     * 按 host、端口和路径在h5目录中查找本地资源
     */
    private File getLocalH5Resource(QAPApp qapApp, Uri realUrl, boolean isTest) {
        File h5Dir = getH5Directory(qapApp, isTest);
        if (h5Dir != null) {
            int port = realUrl.getPort();
            String resourcePath = h5Dir.getPath()
                    + (realUrl.getHost() == null ? "" : File.separator + realUrl.getHost())
                    + (port > 0 ? "_" + port : "")
                    + realUrl.getPath();
            File resource = new File(resourcePath);
            // The canonical-path check rejects URL paths whose ".." segments or links resolve
            // outside the h5 directory.
            if (resource.exists() && isInsideDirectory(h5Dir, resource)) {
                return resource;
            }
        }
        return null;
    }

    private static boolean isInsideDirectory(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Adding the separator stops a sibling such as ".../h5x" from matching the base
            // ".../h5" and also excludes the base directory itself; a canonicalization error
            // counts as outside.
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Lists the version subdirectories under the app's zip cache directory and returns the highest
     * one per VersionUtils, or null when that directory is missing or empty.
     */
    private String getLastedLocalZipPackageVersion(long appId) {
        if (mLocalZipPackageRootDirectory == null) {
            lazyInit();
        }
        File file = new File(mLocalZipPackageRootDirectory, getZipPackageFileGrandpaPath(String.valueOf(appId)));
        if (file.exists()) {
            String[] files = file.list();
            if (files != null && files.length > 0) {
                return VersionUtils.getLatestVersion(files);
            }
        }
        return null;
    }

    /**
     * Same lookup as getLocalH5Resource, with a log line when QAP.DEBUG is set; a null app gives
     * null.
     */
    public File getLocalH5ResourceWithDefault(QAPApp qapApp, Uri realUrl) {
        if (qapApp == null) {
            return null;
        }
        File resource = getLocalH5Resource(qapApp, realUrl);
        if (QAP.DEBUG) {
            Log.d(mTAG, "use package, uri: " + realUrl + ", res: " + resource);
        }
        return resource;
    }

    /**
     * 对解压结果按照index文件进行完整性检查。
     */
    public void checkUnzipDir(File packageDir) throws FileNotFoundException {
        long start = System.currentTimeMillis();
        // The directory was just unzipped, so an index cached for it by an earlier deploy is read
        // again.
        synchronized (this) {
            // Cache keys are absolute index file paths, the same form cacheIndexListFile uses.
            mIndexListCache.remove(new File(packageDir, DEPLOYED_PACKAGE_INDEX_FILE_RELATIVE_PATH).getAbsolutePath());
        }
        // A missing, empty, undecryptable or empty-parsed index ends the check without an error,
        // so the package counts as complete.
        boolean isSuccess = cacheIndexListFile(packageDir);
        if (!isSuccess) {
            return;
        }
        File indexFile = new File(packageDir, DEPLOYED_PACKAGE_INDEX_FILE_RELATIVE_PATH);
        String path = indexFile.getAbsolutePath();
        Map<String, String> indexList;
        synchronized (this) {
            indexList = mIndexListCache.get(path);
        }
        // This happens when no security guard adapter is set, since cacheIndexListFile then
        // returns true without caching anything.
        if (indexList == null) {
            return;
        }
        // Index keys are relative paths, so "qap/pages/a.js" becomes <packageDir>/qap/pages/a.js.
        String prefixPath = packageDir.getAbsolutePath() + "/";
        for (Map.Entry<String, String> entry : indexList.entrySet()) {
            String key = entry.getKey();
            // Only existence is checked here; file contents are not hashed.
            if (key != null && key.startsWith(QAP_PREFIX) && key.endsWith(JS_ENDWITH)) {
                File temp = new File(prefixPath + key);
                if (!temp.exists()) {
                    // Stops at the first missing file; deployFullPackage catches this and extracts
                    // again.
                    throw new FileNotFoundException("\u6587\u4ef6" + key + "\u4e0d\u5b58\u5728");
                }
            }
        }
        QAPLogger.debug(mTAG, "\u68c0\u67e5\u5b8c\u6574\u6027\u8017\u65f6\uff1a" + (System.currentTimeMillis() - start));
    }

    /**
     * 对单个文件在解压目录中的签名进行校验
     *
     * @param qapApp  页面信息
     * @param baseDir 包解压位置
     * @param file    要校验的文件
     */
    public boolean checkPageIsSecurity(QAPAppPage qapApp, File baseDir, File file) throws IOException {
        // A missing or unreadable index lets every page pass; once an index is loaded, the file
        // needs an entry there whose MD5 matches its content.
        boolean isSuccess = cacheIndexListFile(baseDir);
        if (!isSuccess) {
            return true;
        }
        File indexFile = new File(baseDir, DEPLOYED_PACKAGE_INDEX_FILE_RELATIVE_PATH);
        String path = indexFile.getAbsolutePath();
        Map<String, String> indexList;
        synchronized (this) {
            indexList = mIndexListCache.get(path);
        }
        if (indexList == null) {
            return true;
        }
        // The key is the file's path relative to baseDir and must match the form of the index keys
        // exactly, or the page fails.
        String md5value = indexList.get(QAPFileUtils.getRelativePath(file, baseDir));
        if (TextUtils.isEmpty(md5value)) {
            QAPLogger.error(qapApp.getAppId(), "Can not found page's MD5 value in QAP_INDEX.LIST! " + qapApp.getValue());
            return false;
        }
        // Case is ignored, so an upper-case hex digest in the index matches a lower-case computed
        // one.
        return md5value.equalsIgnoreCase(MD5Utils.fileMd5(file));
    }

    /**
     * 加载QAP_INDEX.LIST，对其进行解析
     *
     * @param packageDir 解压包位置
     */
    public synchronized boolean cacheIndexListFile(File packageDir) {
        // Synchronized on this, the same monitor as the blocks in checkUnzipDir and
        // checkPageIsSecurity, so cache reads and writes do not interleave.
        File indexFile = new File(packageDir, DEPLOYED_PACKAGE_INDEX_FILE_RELATIVE_PATH);
        if (!indexFile.exists() || indexFile.length() < 1) {
            String mTAGParma = packageDir == null ? mTAG : packageDir.getAbsolutePath();
            QAPLogger.warn(mTAGParma, "QAP_INDEX.LIST file not exists or is empty!");
            return false;
        }
        String path = indexFile.getAbsolutePath();
        // A cached map is reused without reading the file again; checkUnzipDir removes the entry
        // first to force a fresh read.
        Map<String, String> indexList = mIndexListCache.get(path);
        BufferedSource source = null;
        if (indexList == null) {
            try {
                source = Okio.buffer(Okio.source(indexFile));
                String orignEncodedStr = source.readUtf8();
                IQAPSecurityGuardAdapter securityGuardAdapter = AdapterManager.getInstance().getSecurityGuardAdapter();
                // Without an adapter the index cannot be decrypted; this returns true with nothing
                // cached, and both callers then treat the index as absent.
                if (securityGuardAdapter == null) {
                    return true;
                }
                String indexListStr = securityGuardAdapter.decryptQAPIndexList(orignEncodedStr);
                indexList = readQAPIndexList(indexListStr);
                // A null parse result is stored too, and reads back on the next call like a miss,
                // so the file is read again.
                mIndexListCache.put(path, indexList);
            } catch (Exception e) {
                QAPLogger.errorWithCause(packageDir.getAbsolutePath(), "Check security failed:", e);
                return false;
            } finally {
                QAPIOUtils.closeQuietly(source);
            }
        }

        // An empty map stays cached, so later calls return false without reading the file until
        // checkUnzipDir clears the entry.
        if (indexList == null || indexList.isEmpty()) {
            QAPLogger.warn(packageDir.getAbsolutePath(), "QAP_INDEX.LIST file is invalid !");
            return false;
        }
        return true;
    }

    /**
     * Each line has the form "path=md5", split at the last '=' so paths may contain '='. Example:
     * "qap/a=b.js=0f3c" maps "qap/a=b.js" to "0f3c". Blank lines and lines without '=' are
     * skipped, and a repeated path keeps its last value.
     */
    private Map<String, String> readQAPIndexList(String indexListStr) {
        Map<String, String> resultMap = new HashMap<String, String>();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new StringReader(indexListStr));
            String line;
            while ((line = br.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    int indexOflastEqualMarker = line.lastIndexOf('=');
                    if (indexOflastEqualMarker != -1) {
                        String index = line.substring(0, indexOflastEqualMarker);
                        String md5 = line.substring(indexOflastEqualMarker + 1);
                        resultMap.put(index, md5);
                    }
                }
            }
        } catch (IOException e) {
            QAPLogger.errorWithCause(mTAG, "readQAPIndexList() \u5931\u8d25!", e);
            return null;
        } finally {
            QAPIOUtils.closeQuietly(br);
        }
        return resultMap;
    }


    /**
     * 使用该方法，必须确保{@link QAPApp}注册成功
     */
    public UnzipResult deployAssetsIfNotExist(QAPApp qapApp) {

        // The returned object keeps its defaults; the work is the side effect of unpacking when
        // the package directory for qapApp's md5 is missing or that md5 is empty.
        UnzipResult result = new UnzipResult();
        /**
         * assets 包已经在 QAPApp 里面提前提取到了
         */
        File file = getInstalledPackage(qapApp.getSpaceId(), qapApp.getId(), qapApp.getPackageMD5());
        if (file == null || file.exists() == false) {
            try {
                unzipFromAssetsAndRegister(qapApp.getSpaceId(), qapApp.getId(), qapApp.getVersionName(), qapApp.getPackageMD5(), qapApp.getPackageUrl());
            } catch (RegisterAppException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Copies the assets zip to <zip root>/md5(id)/<version>/package.zip, deletes other cached
     * versions, reads qap.json from the zip, registers a new QAPApp built from it, and then runs
     * the full deploy. Returns true once registration has succeeded, whatever the deploy gives,
     * and false on an IOException during the copy.
     */
    private boolean unzipFromAssetsAndRegister(String spaceId, String qID, String bundleVersion, String bundleMD5, String bundlePath)
            throws RegisterAppException {
        BufferedSink bufferedSink = null;
        BufferedSource bufferedSource = null;
        try {
            AssetManager assetManager = QAP.getContext().getAssets();
            String assetsFilePath = StringHelper.removePrefix(bundlePath, "assets://");
            File unzipFile = new File(getLocalZipPackageRootDirectory(), getZipPackageFilePath(String.valueOf(qID), bundleVersion));
            // Only the parent directories are made here; Okio.sink creates the file or truncates
            // an existing one.
            if (!unzipFile.exists()) {
                unzipFile.getParentFile().mkdirs();
            }
            bufferedSink = Okio.buffer(Okio.sink(unzipFile));
            bufferedSource = Okio.buffer(Okio.source(assetManager.open(assetsFilePath)));
            // The sink is closed only in finally, so the flush is what puts every copied byte in
            // the file before ZipFile opens it below.
            bufferedSink.writeAll(bufferedSource);
            bufferedSink.flush();
            /**
             * 仅在部署成功后，清除该app下非该版本的包
             */
            cleanZipPackageDirectory(qID, bundleVersion);
            LogUtil.d(mTAG, "---> register **assets** package file to QAP !");
            String zipPackageFilePath = unzipFile.getAbsolutePath();
            if (TextUtils.isEmpty(zipPackageFilePath)) {
                throw new RegisterAppException(5);
            }
            File zipFile = new File(zipPackageFilePath);
            // 逐行读取 qap.json，避免一次性读取整个文件
            StringBuilder sb = new StringBuilder();
            ZipFile zip = null;
            InputStream fis = null;
            ZipInputStream zipInputStream = null;
            try {
                // The zip is opened twice: ZipInputStream walks the entries to find qap.json by
                // name, and ZipFile opens that entry for reading. Only an entry named exactly
                // qap.json, in any case, matches, and its lines are joined with no separators.
                zip = new ZipFile(zipFile);
                fis = new BufferedInputStream(new FileInputStream(zipFile));
                zipInputStream = new ZipInputStream(fis);
                ZipEntry entry;
                while ((entry = zipInputStream.getNextEntry()) != null) {
                    if ("qap.json".equalsIgnoreCase(entry.getName())) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(zip.getInputStream(entry)));
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        br.close();
                    }
                }
                zipInputStream.closeEntry();
            } catch (IOException e) {
                // An IO failure while reading qap.json becomes RegisterAppException(5), and the
                // copied zip stays in the cache.
                throw new RegisterAppException(5);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (zipInputStream != null) {
                    try {
                        zipInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (zip != null) {
                    try {
                        zip.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Builds a minimal app with type QAP, version code "0", the assets directory name as
            // its version, and the given md5 as both package and base md5, so deployAndClean keeps
            // only this directory and the debug one.
            QAPApp qapApp = new QAPApp();
            qapApp.setAppType("QAP");
            qapApp.setId(qID + "");
            qapApp.setSpaceId(spaceId);
            qapApp.setQAPJson(sb.toString());
            qapApp.setVersionCode("0");
            qapApp.setVersionName(bundleVersion);
            qapApp.setPackageMD5(bundleMD5);
            qapApp.setBasePackageMD5(qapApp.getPackageMD5());
            try {
                // The error is rethrown with the same type, so the deploy below runs only after
                // registration has succeeded.
                QAP.getAppManager().register(qapApp);
            } catch (RegisterAppException e) {
                throw new RegisterAppException(e.getType());
            }
            if (zipFile.exists()) {
                // deployFullPackage deletes the zip after extracting; its result is not checked,
                // and true is returned either way.
                getInstance().deployFullPackage(qapApp, zipFile);
            } else {
                QAPLogger.error(qapApp.getId(), "\u6ce8\u518c\u79bb\u7ebf\u5305\u5931\u8d25\uff0czip file not exist");
            }
            return true;
        } catch (IOException e) {
            QAPLogger.errorWithCause(mTAG, "Can not unzip nest package from assets:", e);
            return false;
        } finally {
            QAPIOUtils.closeQuietly(bufferedSink);
            QAPIOUtils.closeQuietly(bufferedSource);
        }
    }

    /**
     * 清理app离线包目录下非该目录版本包。
     */
    public void cleanZipPackageDirectory(String qId, final String appendVersionCode) {
        // Keeps the entry named appendVersionCode under <zip root>/md5(qId)/ and deletes every
        // other file or directory there; a failed delete is logged and the loop goes on.
        if (mLocalZipPackageRootDirectory == null) {
            lazyInit();
        }
        if (mLocalZipPackageRootDirectory.exists()) {
            File zipPackageFileGrandPaPath = new File(mLocalZipPackageRootDirectory, getZipPackageFileGrandpaPath(qId));
            if (zipPackageFileGrandPaPath.exists()) {
                //本版本不需要删除，其它删除
                File[] files = zipPackageFileGrandPaPath.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        // The match is exact, so "1.0" and "1.0.0" count as different versions.
                        return !TextUtils.equals(filename, appendVersionCode);
                    }
                });
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        boolean result = false;
                        try {
                            if (file.isFile()) {
                                result = QAPFileUtils.deleteFile(file);
                            } else {
                                result = QAPFileUtils.deleteDirectory(file);
                            }
                        } catch (IOException e) {
                            QAPLogger.warnWithCause(mTAG, "", e);
                        }
                        LogUtil.v(mTAG, "Delete non [%1$s] version file: %2$s, delete result: %3$s", appendVersionCode, file.getPath(), result);
                    }
                }
            }
        }
    }

    public String getZipPackageFilePath(String qId, String bundleVersion) {
        // Example: qId "42" with version "1.0.0" gives <md5 of 42>/1.0.0/package.zip, relative to
        // the zip root.
        return getZipPackageFileParentPath(qId, bundleVersion) + File.separator + "package.zip";

    }

    private String getZipPackageFileGrandpaPath(String qId) {
        return MD5Utils.md5(qId) + File.separator;
    }

    private String getZipPackageFileParentPath(String qId, String bundleVersion) {
        return getZipPackageFileGrandpaPath(qId) + bundleVersion;
    }

    public File getLocalZipPackageRootDirectory() {
        if (mLocalZipPackageRootDirectory == null) {
            lazyInit();
        }
        return mLocalZipPackageRootDirectory;
    }

    /**
     * Prefers the app's external root, then the external storage root, and falls back to the
     * internal files directory; the directory is created if absent.
     */
    private void lazyInit() {
        if (QAPFileUtils.isExternalStorageAvailable()) {
            File sdcard = QAPFileUtils.getExternalRoot(QAP.getContext());
            if (sdcard == null) {
                sdcard = QAPFileUtils.getExternalStorageRoot();
            }
            mLocalZipPackageRootDirectory = new File(sdcard, BUNDLE_DIRECTORY);
        } else {
            mLocalZipPackageRootDirectory = new File(QAP.getContext().getFilesDir(), BUNDLE_DIRECTORY);
        }
        if (!mLocalZipPackageRootDirectory.exists()) {
            mLocalZipPackageRootDirectory.mkdirs();
        }
    }

    /**
     * 返回assets目录下的 qap包路径
     *
     * @return assets某个版本的 qap包路径
     */
    public String getAssetsPackagePath(String packageName) {
        try {
            AssetManager assetManager = QAP.getContext().getAssets();
            String packageDirs = "package/" + packageName;
            String[] subPackageDirs = assetManager.list(packageDirs);
            if (subPackageDirs != null && subPackageDirs.length > 0) {
                return "assets://" + packageDirs + "/" + subPackageDirs[0] + "/" + "package.zip";
            }
        } catch (Exception e) {
            QAPLogger.errorWithCause(mTAG, "getAssetsBundlePath() encountered exception for bundle: %1$s", e);
        }
        return null;
    }

    /**
     * Returns the same first subdirectory name that getAssetsPackagePath builds its path from, so
     * the two agree on one bundled version.
     */
    public String getAssetsPackageVersion(String packageName) {
        String version = null;
        try {
            AssetManager assetManager = QAP.getContext().getAssets();
            String bundleDirs = "package/" + packageName;
            String[] subBundleDirs = assetManager.list(bundleDirs);
            if (subBundleDirs != null && subBundleDirs.length > 0) {
                version = subBundleDirs[0];
            }
        } catch (Exception e) {
            QAPLogger.errorWithCause(mTAG, "call getAssetsBundleVersion() failed:", e);
        }
        return version;
    }

    /**
     * 移除pkg相关字段
     *
     * @param spaceId QAPSpace id
     * @param appId   qId
     * @param md5     包对应的md5
     * @return 是否成功
     */
    public boolean removePackageDir(String spaceId, String appId, String md5) {
        // Reports true even when an empty md5 gives no directory to delete; only an exception
        // yields false.
        boolean result = false;
        try {
            File packageDir = getPackageDirectory(spaceId, appId, md5);
            if (packageDir != null) {
                QAPFileUtils.deletePath(packageDir);
            }
            result = true;
        } catch (Exception e) {
            QAPLogger.errorWithCause(mTAG, "removePackageDir \u5931\u8d25:", e);
            result = false;
        }
        return result;
    }

    /**
     * Deletes the whole app directory, including every version and the debug directory.
     */
    public boolean cleanAppDir(String spaceId, String appId) {
        boolean result = false;
        try {
            File packageParentDir = getAppDirectory(spaceId, appId);
            if (packageParentDir != null) {
                QAPFileUtils.deletePath(packageParentDir);
            }
            result = true;
        } catch (Exception e) {
            Log.e(mTAG, "cleanPackageDir failed:", e);
            result = false;
        }
        return result;
    }

    /**
     * 整个安装流程：
     * 1. step1--clean
     * 2. step2--untar
     * 3. step3--clean old versions
     *
     * @param spaceId    spaceId
     * @param appId      小程序qId
     * @param md5        md5
     * @param bigPackage 需要解压的zip文件
     * @param isDebug    是否debug
     * @return 解压结果
     */
    public UnzipResult deployAndClean(String spaceId, String appId, String md5, String baseMD5, File bigPackage, boolean isDebug) {
        // An archive that is missing, not a plain file or unreadable is refused before anything on
        // disk changes, with the file named in errorMsg.
        UnzipResult result = new UnzipResult();
        if (bigPackage == null || !bigPackage.exists() || !bigPackage.isFile() || !bigPackage.canRead()) {
            result.errorMsg = "ZipFile:" + bigPackage + " not correct!";
            return result;
        }
        String resultInfo = "false";
        // getDeployDirectory returns null for a release deploy with an empty md5.
        File unzipDir = getDeployDirectory(spaceId, appId, md5, isDebug);
        QAPLogger.debug(appId, "Start unzip QAP App package:" + appId + "[" + bigPackage + "] \u5230:[" + unzipDir + "]...");
        try {
            if (unzipDir != null) {
                if (!unzipDir.exists()) {
                    unzipDir.mkdirs();
                } else {
                    File[] files = unzipDir.listFiles();
                }
            }
            if (unzipDir != null && !unzipDir.exists()) {
                unzipDir.mkdirs();
            }
            // A ".7z" suffix selects the 7z extractor and anything else the zip one; both report
            // success as the string "true", and any other string becomes errorMsg.
            if (bigPackage != null && bigPackage.getAbsolutePath().endsWith(".7z")) {
                resultInfo = QAPIOUtils.extract7z(bigPackage, unzipDir);
            } else {
                resultInfo = QAPIOUtils.extractZip(bigPackage, unzipDir);
            }
            // The archive is deleted after either extractor returns, whatever it returned, but not
            // when an exception skips this line.
            bigPackage.delete();
            result.success = TextUtils.equals("true", resultInfo);
            result.absPath = unzipDir;
            result.errorMsg = resultInfo;
        } catch (Exception e) {
            result.success = false;
            result.errorMsg = e.getClass().getSimpleName() + "_" + e.getMessage() + "_" + e.getCause();
            result.stackPrint = Log.getStackTraceString(e);
            QAPLogger.errorWithCause(appId, "unzip file \u5931\u8d25:", e);
        } finally {
            QAPLogger.debug(appId, "Unzip \u6210\u529f, result is\uff1a" + resultInfo);
        }
        // After a successful release deploy, siblings other than the new directory, the base md5
        // directory and debug are deleted; after a failure the new directory is removed, so
        // getInstalledPackage does not find a half-extracted package.
        try {
            final File newPacakgeDir = unzipDir;
            // A null base md5 becomes "", which no directory name matches, so nothing extra is
            // kept.
            final String finalBaseMD5 = baseMD5 == null ? "" : baseMD5;
            if (TextUtils.equals("true", resultInfo)) {
                // A debug deploy leaves the release version directories alone.
                if (!isDebug) {
                    //删除残留数据
                    File[] languages = unzipDir.getParentFile().listFiles(new FilenameFilter() {
                        public boolean accept(File dir, String name) {
                            return !newPacakgeDir.getName().equals(name) && !(finalBaseMD5.equals(name)) && !DEBUG_PACKAGE_PATH.equals(name);
                        }
                    });
                    if (languages != null) {
                        for (File language : languages) {
                            QAPFileUtils.deletePath(language);
                        }
                    }
                }
            } else {
                QAPLogger.warn(appId, "Unzip file \u5931\u8d25\uff0cremove dir: " + newPacakgeDir);
                if (newPacakgeDir.exists()) {
                    QAPFileUtils.deletePath(newPacakgeDir);
                }
            }
        } catch (Exception e) {
            QAPLogger.errorWithCause(appId, "Remove old qap directories \u5931\u8d25:", e);
        }
        return result;
    }

    /**
     * 将增量包部署到新目录，并清理其它版本目录
     *
     * @return 解压结果
     */
    public UnzipResult deployIncrementAndClean(String spaceId, String appId, String prevMD5, String packageMD, File bigPackage) {
        // Builds the new version by copying the previous package directory to a directory named
        // packageMD and unpacking the increment archive over it.
        UnzipResult result = new UnzipResult();
        if (bigPackage == null || !bigPackage.exists() || !bigPackage.isFile() || !bigPackage.canRead()) {
            result.errorMsg = "ZipFile:" + bigPackage + " not correct!";
            return result;
        }
        String resultInfo = "false";
        File oldUnzipDir = getPackageDirectory(spaceId, appId, prevMD5);
        File newUnzipDir = getPackageDirectory(spaceId, appId, packageMD);
        QAPLogger.debug(appId, "Start unzip QAP App package:" + appId + "[" + bigPackage + "] \u5230:[" + newUnzipDir + "]...");
        try {
            // Extracted entries overwrite the copied files, so files the archive does not contain
            // keep the previous version's content.
            QAPIOUtils.copyDirectory(oldUnzipDir, newUnzipDir);
            if (bigPackage != null && bigPackage.getAbsolutePath().endsWith(".7z")) {
                resultInfo = QAPIOUtils.extract7z(bigPackage, newUnzipDir);
            } else {
                resultInfo = QAPIOUtils.extractZip(bigPackage, newUnzipDir);
            }
            bigPackage.delete();
            result.success = TextUtils.equals("true", resultInfo);
            result.absPath = newUnzipDir;
            result.errorMsg = resultInfo;
        } catch (Exception e) {
            result.success = false;
            result.errorMsg = e.getClass().getSimpleName() + "_" + e.getMessage() + "_" + e.getCause();
            result.stackPrint = Log.getStackTraceString(e);
            QAPLogger.errorWithCause(appId, "unzip file \u5931\u8d25:", e);
        } finally {
            QAPLogger.debug(appId, "Unzip \u6210\u529f, result is\uff1a" + resultInfo);
        }
        try {
            final File newPackageDirFinal = newUnzipDir;
            // Unlike the full deploy, no base directory is kept: only the new directory and debug
            // survive, so the previous version's directory is removed here.
            if (TextUtils.equals(resultInfo, "true")) {
                //删除残留数据
                File[] languages = newUnzipDir.getParentFile().listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return !newPackageDirFinal.getName().equals(name) && !DEBUG_PACKAGE_PATH.equals(name);
                    }
                });
                if (languages != null) {
                    for (File language : languages) {
                        QAPFileUtils.deletePath(language);
                    }
                }
            } else {
                QAPLogger.warn(appId, "Unzip file \u5931\u8d25\uff0cremove dir: " + newUnzipDir);
                if (newUnzipDir.exists()) {
                    QAPFileUtils.deletePath(newUnzipDir);
                }
            }
        } catch (Exception e) {
            QAPLogger.errorWithCause(appId, "Remove old qap directories \u5931\u8d25:", e);
        }
        return result;
    }


}
