/*
 * Describes one page navigation built from a URL. The constructor splits the URL into a page name
 * without a scheme or query, a path that keeps the query, and the query parameters as JSON.
 * PageModelBuilder then attaches the matching manifest page entry and the default window, or else
 * a default entry built from the raw URL. The getters for url, type, downgrade URL and window read
 * that attached entry, so they must only be called on a model the builder has filled in.
 * Serializable lets the model travel in fragment arguments.
 */
package com.taobao.windmill.bundle.container.router;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.windmill.bundle.container.util.WindmillConfig;
import common.windmill.core.bundle.container.utils.PageAccessChecker;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;

import java.io.Serializable;
import java.util.Set;

public class WMLPageModel implements Serializable {
    public String mOrgUrl;
    public String mScheme;
    public String mQuery;
    public String mPageName;
    public int enterAnim;
    public int exitAnim;
    public int popEnterAnim;
    public int popExitAnim;
    public int tabIndex;
    public boolean isFirstPage;
    public boolean isHomePage;
    public boolean isDowngrade;
    public AppConfigModel.WindowModel mWindowModel;
    // 从url jsonParse出的参数，例如{"a":"1"}
    public JSONObject mParameter;
    public String mPathWithQuery;
    public WMLAppManifest.PageModel mPageModel;

    public WMLPageModel(String url) {
        this.mOrgUrl = url;
        Uri uri = Uri.parse(url);
        mQuery = uri.getEncodedQuery();
        mScheme = uri.getScheme();
        mPageName = url;
        // With no scheme, or the "plugin" scheme, the URL is kept as it is, so a "plugin:" prefix
        // stays in the page name.
        if (TextUtils.isEmpty(mScheme) || "plugin".equals(mScheme)) {
            mPathWithQuery = mPageName;
        } else {
            // Clearing the scheme leaves a leading separator in the URL string, and the two
            // replaceFirst calls remove it so only the path and query remain.
            mPageName = uri.buildUpon().scheme("").build().toString().replaceFirst("://", "").replaceFirst(":/", "");
            mPathWithQuery = mPageName;
        }
        // Example: "pages/index?a=1" has no scheme, so mPathWithQuery stays "pages/index?a=1". The
        // query "a=1" then gives mPageName "pages/index" and mParameter {"a":"1"}. For a key that
        // repeats in the query, getQueryParameter keeps only its first decoded value.
        if (!TextUtils.isEmpty(mQuery)) {
            uri = Uri.parse(mPageName);
            mPageName = uri.buildUpon().clearQuery().build().toString();
            mParameter = new JSONObject();
            Set<String> keys = uri.getQueryParameterNames();
            for (String key : keys) {
                String value = uri.getQueryParameter(key);
                mParameter.put(key, value);
            }
        }
    }

    public String getEnterUrl() {
        return mPathWithQuery;
    }

    /**
     * get current page path (append query parameter after encode)
     *
     * @return current page path
     */
    public String getEnterPageUrl() {
        if (!TextUtils.isEmpty(mQuery)) {
            // The page's manifest url is combined with the original still-encoded query, not with
            // the path parsed from the entry URL.
            return WindmillConfig.appendQuery(getPageUrl(), mQuery);
        }
        return getPageUrl();
    }


    public WMLAppManifest.PageModel getPageModel() {
        return mPageModel;
    }

    private void setPageModel(WMLAppManifest.PageModel pageModel) {
        this.mPageModel = pageModel;
    }

    public AppConfigModel.WindowModel getWindow(){
        // The page's own window config wins. Otherwise the manifest default window set by the
        // builder is used.
        if(mPageModel.window != null){
            return mPageModel.window;
        }else if(mWindowModel != null){
            return mWindowModel;
        }
        return null;
    }

    private void setWindowModel(AppConfigModel.WindowModel windowModel) {
        this.mWindowModel = windowModel;
    }

    public String getPageName() {
        return mPageName;
    }

    public String getPageUrl() {
        return mPageModel.url;
    }

    public String getDowngradeUrl() {
        return mPageModel.h5Url;
    }

    public WMLAppManifest.PageType getPageType() {
        return mPageModel.type;
    }


    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public int getPopEnterAnim() {
        return popEnterAnim;
    }

    public int getPopExitAnim() {
        return popExitAnim;
    }

    public void setCustomAnimations(int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        this.popEnterAnim = popEnterAnim;
        this.popExitAnim = popExitAnim;
    }

    public JSONObject toJsonObj() {
        JSONObject jsonObject = new JSONObject();
        // The url is the page name without its query. "param" is present only when the entry URL
        // had a query.
        jsonObject.put("url", getPageName());
        if (mParameter != null) {
            jsonObject.put("param", mParameter);
        }
        return jsonObject;
    }

    public static class PageModelBuilder {
        public final WMLPageModel pageModel;

        public PageModelBuilder(String url) {
            pageModel = new WMLPageModel(url);
        }

        /**
         * get page model
         *
         * @param manifest page config
         * @return pageModel
         */
        @Nullable
        public WMLPageModel resolvePageModel(Activity activity, @Nullable WMLAppManifest manifest, boolean isUseH5) {
            // Returns null when there is no manifest or no page matches. The lookup uses the page
            // name with its query already stripped.
            if (manifest == null) {
                return null;
            }
            WMLAppManifest.PageModel pageModel1 = manifest.findPageByPageName(pageModel.getPageName());
            //page not found
            if (pageModel1 == null) {
                return null;
            }
            // Whether H5 was requested or the access checker demands it, the switch happens only
            // when the page declares a non-empty h5Url. The found entry is then changed in place
            // to type H5 with url set to h5Url.
            if ((isUseH5 || PageAccessChecker.shouldUseH5(activity, pageModel1)) && !TextUtils.isEmpty(pageModel1.h5Url)) {
                //switch the page to its h5 url
                pageModel1.type = WMLAppManifest.PageType.H5;
                pageModel1.url = pageModel1.h5Url;
            } else if (isUseH5 && pageModel1.type == WMLAppManifest.PageType.H5) {
                pageModel1.url = WindmillConfig.toDowngradeUrl(pageModel1.url);
                pageModel.isDowngrade = true;
            }
            pageModel.setPageModel(pageModel1);
            pageModel.setWindowModel(manifest.defaultWindow);
            return pageModel;
        }

        public WMLPageModel createDefaultPageModel() {
            // Used when no manifest entry exists. The original URL serves as both the url and the
            // downgrade URL of the placeholder entry.
            pageModel.setPageModel(new WMLAppManifest.PageModel(null, pageModel.mOrgUrl, pageModel.mOrgUrl));
            return pageModel;
        }

    }


}
