/*
 * Configures the shared tab-list screen from intent extras alone. "title" sets the title bar.
 * "bizType" becomes the page tab, and through getBizScene the engine's scene. "spm" and "pageName"
 * feed tracking. The presenter built here sends every request to API_PAGE with "name", "bizType"
 * and "args".
 */
package com.global.seller.center.dx.container.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.global.seller.center.dx.container.ui.presenter.DXBaseTabListPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * A DX page without tabs, set up by the intent's extras: "name" (the page), "bizType", "args"
 * (its query), "title", "spm" and "pageName" (tracking). It asks the DX page API for the page.
 */
public class DXCCommonActivity extends DXCTabListActivity {

    public static final String API_PAGE = "mtop.global.merchant.platform.dx.page.query";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
    }

    @Override
    public String getPageTab() {
        // With bizType present, getBizScene uses it instead of the "dx_container" fallback.
        return getIntent().getStringExtra("bizType");
    }

    @Override
    public String getUTPageName() {
        String pageName = getIntent().getStringExtra("pageName");
        // When there is no "pageName" extra, the parent's tracking name is used.
        return pageName != null ? pageName : super.getUTPageName();
    }

    @Override
    public String getUTSpm() {
        return getIntent().getStringExtra("spm");
    }

    @Override
    public DXBaseTabListPresenter createPresenter(Context context) {
        return new DXBaseTabListPresenter(context, pageId) {
            @Override
            public String getApiName() {
                return API_PAGE;
            }

            @Override
            public Map<String, String> getRequestParams(int page) {
                Map<String, String> params = new HashMap<>();
                params.put("name", getIntent().getStringExtra("name"));
                params.put("bizType", getIntent().getStringExtra("bizType"));
                String args = getIntent().getStringExtra("args");
                // A missing "args" extra is sent as "", so the key is always there. "name" and
                // "bizType" can still be null.
                params.put("args", args == null ? "" : args);
                return params;
            }

            @Override
            public boolean needBizDistinction() {
                return false;
            }
        };
    }
}
