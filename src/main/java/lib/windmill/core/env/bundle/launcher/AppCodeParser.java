package lib.windmill.core.env.bundle.launcher;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.RunMode;

/**
 * Reads the mini app a screen is opened for. The app's url is the intent's data, else its "orgUrl"
 * extra, else the "mini_original_url" extra the app's router hands on. Its app code
 * ("appid|zcachekey|status|version|name|logo", see {@link AppCodeModel}) is the "appCode" extra or
 * the url's "appCode" parameter (a bare "appId" parameter is a code with only the app id); the url's
 * "page", "query" and "runMode" (online, online_plus, preview, debug) parameters give the start page,
 * its query and how the package is fetched. No app code: null.
 */
public class AppCodeParser {

    /**
     * The first non-empty of data, "orgUrl" and "mini_original_url" is the url; the "orgUrl" extra
     * is read again below for the model's orgUrl.
     */
    public static AppCodeModel parse(Intent intent) {
        String url = intent.getDataString();
        if (TextUtils.isEmpty(url)) {
            url = intent.getStringExtra("orgUrl");
        }
        if (TextUtils.isEmpty(url)) {
            url = intent.getStringExtra("mini_original_url");
        }
        // An empty url becomes Uri.EMPTY, which yields no parameters.
        Uri uri = TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url);
        String code = intent.getStringExtra("appCode");
        // The "appCode" extra wins over the url's parameters. getQueryParameter throws on an
        // opaque url (such as "mailto:x"), hence the isHierarchical checks.
        if (TextUtils.isEmpty(code) && uri.isHierarchical()) {
            code = uri.getQueryParameter("appCode");
            if (TextUtils.isEmpty(code)) {
                code = uri.getQueryParameter("appId");
            }
        }
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        AppCodeModel model = new AppCodeModel(code);
        // A code AppCodeModel rejects gives null, the same as no code.
        if (!model.isValid()) {
            return null;
        }
        model.appCode = code;
        String orgUrl = intent.getStringExtra("orgUrl");
        // The "orgUrl" extra is kept even when the intent's data gave the url.
        model.orgUrl = TextUtils.isEmpty(orgUrl) ? url : orgUrl;
        if (uri.isHierarchical()) {
            model.startPath = uri.getQueryParameter("page");
            model.query = uri.getQueryParameter("query");
            String runMode = uri.getQueryParameter("runMode");
            // An empty or unknown runMode name leaves ONLINE. For example "preview" becomes
            // PREVIEW, "fast" stays ONLINE.
            model.runMode = RunMode.ONLINE;
            if (!TextUtils.isEmpty(runMode)) {
                try {
                    model.runMode = RunMode.valueOf(runMode.toUpperCase());
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        // An opaque url skips the block above, so the default is set here too.
        if (model.runMode == null) {
            model.runMode = RunMode.ONLINE;
        }
        return model;
    }
}
