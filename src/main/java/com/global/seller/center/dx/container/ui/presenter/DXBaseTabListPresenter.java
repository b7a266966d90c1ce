package com.global.seller.center.dx.container.ui.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.dx.container.ui.DXCTabListActivity;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import lib.ui.render.engine.DXEngineRouter;

/**
 * Loads the pages of a DX tab list from the page API and hands them to its screen. A request
 * sends getRequestParams (by default the monitor params of the tab and "args", the tab query such
 * as "tab=unpaid"), the page number, and with needBizDistinction the screen's biz scene. The answer
 * holds "tabs" ([{key, title, count}]), "list" (the rows, one component each) and "hasMore".
 * getDefaultDataFile names an asset in the same form that is shown before the first answer.
 */
public class DXBaseTabListPresenter {

    public final Context context;
    /**
     * Each constructor sets only one of pageId and engineRouter; the other stays 0 or null.
     */
    public int pageId;
    public DXEngineRouter engineRouter;
    public String tab;
    public int position;
    /**
     * The last page loaded; it changes only when an answer arrives.
     */
    public int pageNo = 1;
    public boolean loading;
    public boolean hasMore;
    public final Map<String, String> extraParams = new HashMap<>();
    /**
     * Numbers the requests so that only the latest one's answer is used.
     */
    private int requestSeq;

    public DXBaseTabListPresenter(Context context, int pageId) {
        this.context = context;
        this.pageId = pageId;
    }

    public DXBaseTabListPresenter(Context context, DXEngineRouter engineRouter) {
        this.context = context;
        this.engineRouter = engineRouter;
    }

    public String getApiName() {
        return null;
    }

    /** Params naming the page of a tab (bizType, name); they also go with its requests. */
    public Map<String, String> getMonitorParams(int position) {
        return new HashMap<>();
    }

    public boolean shouldShowLoading(int position) {
        return true;
    }

    public String getDefaultDataFile() {
        return null;
    }

    public String getDefaultTabQuery() {
        return "tab=all";
    }

    /** The query of the chosen tab; before one is chosen, the default. */
    public String getTabQuery() {
        // For example, tab "unpaid" gives "tab=unpaid", and no tab gives getDefaultTabQuery.
        return TextUtils.isEmpty(tab) ? getDefaultTabQuery() : "tab=" + tab;
    }

    public Map<String, String> getRequestParams(int page) {
        // The map is copied, so the one getMonitorParams returns is not changed.
        Map<String, String> params = new HashMap<>(getMonitorParams(position));
        params.put("args", getTabQuery());
        return params;
    }

    public boolean needBizDistinction() {
        return true;
    }

    private DXCTabListActivity view() {
        return context instanceof DXCTabListActivity ? (DXCTabListActivity) context : null;
    }

    /** The default data asset, or null when there is none. */
    public JSONObject loadDefaultData() {
        String file = getDefaultDataFile();
        if (TextUtils.isEmpty(file)) {
            return null;
        }
        try (InputStream in = context.getAssets().open(file)) {
            byte[] bytes = new byte[in.available()];
            int read = in.read(bytes);
            // read returns -1 at end of stream, and max keeps the length at least 0. Any failure,
            // such as a missing file or bad JSON, gives null.
            return JSON.parseObject(new String(bytes, 0, Math.max(read, 0), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads the first page (refresh) or the next one. A tab, when given, becomes the chosen tab; a
     * position below 0 keeps the current one; extra params go with this and later requests.
     */
    public void loadData(boolean refresh, int position, String tab, String status, Map<String, String> extra) {
        if (position >= 0) {
            this.position = position;
        }
        if (tab != null) {
            this.tab = tab;
        }
        if (status != null) {
            // status and extra stay in extraParams for all later requests; nothing here clears
            // them.
            extraParams.put("status", status);
        }
        if (extra != null) {
            extraParams.putAll(extra);
        }
        // For example, pageNo 2 without refresh asks for page 3.
        final int page = refresh ? 1 : pageNo + 1;
        Map<String, String> params = new HashMap<>(getRequestParams(page));
        // Extra params override the request params. pageNo and bizScene are set last and override
        // both.
        params.putAll(extraParams);
        params.put("pageNo", String.valueOf(page));
        DXCTabListActivity view = view();
        if (needBizDistinction() && view != null) {
            params.put("bizScene", view.getBizScene());
        }
        if (view != null && refresh && shouldShowLoading(this.position)) {
            view.showLoading();
        }
        final int seq = ++requestSeq;
        loading = true;
        NetUtil.sendMtopRequest(getApiName(), params, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String retCode, String retMsg, org.json.JSONObject dataJson) {
                // A newer request was sent meanwhile, for example when another tab was chosen, so
                // this answer is dropped and loading is left to the newer one.
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                JSONObject data = JSON.parseObject(dataJson.toString());
                pageNo = page;
                hasMore = data.getBooleanValue("hasMore");
                DXCTabListActivity view = view();
                if (view != null) {
                    // Pages after the first are appended.
                    view.onPageLoaded(data, page > 1);
                }
            }

            @Override
            public void onResponseError(String retCode, String retMsg, org.json.JSONObject dataJson) {
                if (seq != requestSeq) {
                    return;
                }
                // pageNo is kept, so the next loadMore asks for the same page again.
                loading = false;
                DXCTabListActivity view = view();
                if (view != null) {
                    view.onPageFailed(retMsg);
                }
            }
        });
    }

    /** Asks for the next page; false when there is none or one is on the way. */
    public boolean loadMore() {
        // hasMore stays false until the first answer, so loadMore does nothing before it.
        if (loading || !hasMore) {
            return false;
        }
        loadData(false, -1, null, null, null);
        return true;
    }
}
