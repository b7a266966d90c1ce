/*
 * Fetches store builder page data through the mtop network layer and reports each outcome to a
 * StoreBuilderPresenter. Loading is a two-step chain: queryDecFlag requests the seller's page id,
 * and only a non-empty id leads to loadEditorPage. loadEditorPage requests the page data and
 * passes its "result" string to onPageDataLoaded. A failure or an empty result in either step ends
 * in the presenter's onQueryFailed. loadMockData separately reads a bundled asset as plain text.
 */
package com.sc.lazada.storebuilder;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import shared.seller.center.base.middleware.common.language.LanguageUtils;
import shared.store.builder.page.StoreBuilderPresenter;

import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONObject;

public class ModelManager {
    public StoreBuilderPresenter listener;

    public ModelManager(StoreBuilderPresenter listener) {
        this.listener = listener;
    }

    /**
     * Reads the asset named "mock" line by line and joins the lines with no separator, so line
     * breaks are lost. It returns "" if the asset cannot be opened or read.
     */
    public String loadMockData(Context context) {

        StringBuilder sb = new StringBuilder();
        String assetName = "mock";

        AssetManager am = context.getResources().getAssets();
        try {
            InputStream inputStream = am.open(assetName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            inputStream.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    public void loadEditorPage(String pageId) {
        // The capacity of 4 matches the four parameters sent.
        HashMap<String, String> params = new HashMap<>(4);
        params.put("clientType", "wireless");
        params.put("pageId", pageId);
        params.put("sellerId", LoginModule.getInstance().getRealSellerId());
        params.put("lang", LanguageUtils.getLanguage());

        // This uses a cache-aware listener, so a response can arrive through onCache as well as
        // from the network.
        NetUtil.request("mtop.lazada.shop.editorPageData.query", params, true, new AbsMtopCacheResultListener() {
            @Override
            public void onResponseSuccess(String s, String s1, JSONObject jsonObject) {
                // An empty or absent "result" is routed to onResponseError, which reports it to the
                // presenter as onQueryFailed.
                if (!TextUtils.isEmpty(jsonObject.optString("result"))) {
                    listener.onPageDataLoaded(jsonObject.optString("result"));
                } else {
                    onResponseError("data empty", "data empty", jsonObject);
                }
            }

            @Override
            public void onCache(JSONObject jsonObject) {
                // Cached JSON goes through the same emptiness check as a network response, so a
                // cache entry with no "result" also ends in onQueryFailed.
                onResponseSuccess("cache", "cache", jsonObject);
            }

            @Override
            public void onResponseError(String s, String s1, JSONObject jsonObject) {
                listener.onQueryFailed();
            }
        });
    }

    /**
     * First step of page loading: fetches the page id, then chains into loadEditorPage. Failure
     * here, as in loadEditorPage, is reported to the presenter as onQueryFailed.
     */
    public void queryDecFlag() {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("sellerId", LoginModule.getInstance().getRealSellerId());

        // This uses a plain AbsMtopListener, so the page id is only ever taken from the network
        // response and never from onCache.
        NetUtil.request("mtop.lazada.shop.dec.flag.query", params, false, new AbsMtopListener() {
            @Override
            public void onResponseError(String s, String s1, JSONObject jsonObject) {
                listener.onQueryFailed();
            }

            @Override
            public void onResponseSuccess(String s, String s1, JSONObject jsonObject) {
                // optString returns "" when the key is missing, so a missing id counts as empty
                // and is routed to onResponseError.
                String pageId = jsonObject.optString("result");
                if (!TextUtils.isEmpty(pageId)) {
                    loadEditorPage(pageId);
                } else {
                    onResponseError("error", "error", jsonObject);
                }
            }
        });
    }


}
