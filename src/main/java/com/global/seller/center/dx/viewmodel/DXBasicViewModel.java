/*
 * Turns each page answer into the component lists a DXEngine renders, and into events for
 * observers. loadData, refresh and reload all request page 1, which replaces the components, the
 * bottom components and the global data. loadMore requests the next page only while hasMore is
 * set, and that page's components are appended. Every answer passes through onPageLoaded, which
 * renders the whole accumulated list again and then posts its events on the main thread.
 */
package com.global.seller.center.dx.viewmodel;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.taobao.android.ultron.datamodel.imp.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dxengine.DXEngine;
import dxmodel.ComponentModel;

/**
 * View model of a DX page. It asks the page API for one page of data (page key, biz and scene
 * names, page number and the request params); every key of the answer whose value is an array of
 * objects is a section, and each object of it a component. The section named by
 * getBottomContentKey stays at the bottom; the last other component is the list, which loads more
 * pages while the answer says hasMore and shouldLoadData agrees. Results go out as events: 101
 * (success, has data), 103 (success, list can show) and 102 (load-more success, more to come).
 */
public abstract class DXBasicViewModel extends AndroidViewModel {

    public static final int EVENT_DATA = 101;
    public static final int EVENT_LOAD_MORE = 102;
    public static final int EVENT_LIST = 103;

    /**
     * Each event pairs a code with a Pair whose first value is the success flag, for example (101,
     * (true, true)) after a first page that has components.
     */
    private final MutableLiveData<Pair<Integer, Object>> eventLiveData = new MutableLiveData<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public DXEngine pageRenderer;
    private JSONObject initialParams;
    private JSONObject requestParams;
    private IDXGlobalData globalData;
    private final List<ComponentModel> components = new ArrayList<>();
    private final List<ComponentModel> bottomComponents = new ArrayList<>();
    /**
     * The last page that loaded; loadMore asks for pageNo + 1, so after pages 1 and 2 it asks for
     * page 3.
     */
    private int pageNo = 1;
    /**
     * Stays false until a page has loaded, so a loadMore before the first loadData sends nothing.
     */
    private boolean hasMore;

    public DXBasicViewModel(@NonNull Application application) {
        super(application);
    }

    public abstract String getPageKey();

    public abstract String getApiName();

    public abstract String getBottomContentKey();

    public abstract String getLayoutName();

    public abstract String getSceneName();

    public abstract String getBizName();

    public String getBizType() {
        return getBizName();
    }

    public LiveData<Pair<Integer, Object>> getEventLiveData() {
        return eventLiveData;
    }

    public void setEngine(DXEngine engine) {
        this.pageRenderer = engine;
    }

    public void setInitialParams(JSONObject params) {
        this.initialParams = params;
    }

    /** Sets the request params; they take effect with the next load. */
    public void setRequestParams(JSONObject params) {
        this.requestParams = params;
    }

    /** Replaces the request params; the initial params still go with every request. */
    public void updateRequestParams(JSONObject params) {
        setRequestParams(params);
    }

    public IDXGlobalData getGlobalData() {
        return globalData;
    }

    public List<ComponentModel> getComponents() {
        return components;
    }

    public int getPageNo() {
        return pageNo;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** Whether the list part of the page has anything to show. */
    public boolean canShowList() {
        return !components.isEmpty();
    }

    /** Whether the list component goes on loading pages. */
    public boolean shouldLoadData(ComponentModel component, a_2 dataModel) {
        // Subclasses can return false to stop paging, and hasMore is then false even when the
        // answer says there is more.
        return true;
    }

    public void loadData() {
        request(1);
    }

    public void refresh() {
        loadData();
    }

    public void reload() {
        loadData();
    }

    public void loadMore() {
        if (hasMore) {
            request(pageNo + 1);
        }
    }

    /**
     * Later puts win: request params override initial params with the same key, and the fixed keys
     * override both, so initialParams {pageNo: 5} still sends pageNo "2" for page 2.
     */
    private Map<String, String> buildParams(int page) {
        Map<String, String> params = new HashMap<>();
        putAll(params, initialParams);
        putAll(params, requestParams);
        params.put("pageKey", getPageKey());
        params.put("bizName", getBizName());
        params.put("sceneName", getSceneName());
        // layoutName is sent only when the subclass gives a non-empty one.
        if (!TextUtils.isEmpty(getLayoutName())) {
            params.put("layoutName", getLayoutName());
        }
        params.put("pageNo", String.valueOf(page));
        return params;
    }

    /**
     * Null values are skipped and others go as their String.valueOf text, so the number 3 is sent
     * as "3".
     */
    private static void putAll(Map<String, String> params, JSONObject values) {
        if (values != null) {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                if (e.getValue() != null) {
                    params.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
    }

    private void request(final int page) {
        NetUtil.sendMtopRequest(getApiName(), buildParams(page), new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String retCode, String retMsg, org.json.JSONObject dataJson) {
                // The org.json answer is reparsed from its text into fastjson; a null parse result
                // becomes an empty object, so the page loads with no components.
                JSONObject data = JSONObject.parseObject(dataJson.toString());
                onPageLoaded(page, data == null ? new JSONObject() : data);
            }

            @Override
            public void onResponseError(String retCode, String retMsg, org.json.JSONObject dataJson) {
                // A failed page 1 posts EVENT_DATA and any later page posts EVENT_LOAD_MORE, both
                // as (false, false); pageNo, hasMore and the lists stay as they were.
                post(page == 1 ? EVENT_DATA : EVENT_LOAD_MORE, new Pair<>(false, false));
            }
        });
    }

    private void onPageLoaded(int page, JSONObject data) {
        String bottomKey = getBottomContentKey();
        List<ComponentModel> pageComponents = new ArrayList<>();
        List<ComponentModel> pageBottom = new ArrayList<>();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            // Values that are not arrays are not sections, and array items that are not objects
            // are dropped.
            if (!(e.getValue() instanceof JSONArray)) {
                continue;
            }
            JSONArray section = (JSONArray) e.getValue();
            for (int i = 0; i < section.size(); i++) {
                Object item = section.get(i);
                if (item instanceof JSONObject) {
                    ComponentModel model = new ComponentModel(e.getKey(), (JSONObject) item, this);
                    // An empty bottom key means no section is treated as the bottom one.
                    if (!TextUtils.isEmpty(bottomKey) && bottomKey.equals(e.getKey())) {
                        pageBottom.add(model);
                    } else {
                        pageComponents.add(model);
                    }
                }
            }
        }
        pageNo = page;
        // Only page 1 resets the lists and global data; on later pages the bottom section
        // collected above goes unused.
        if (page == 1) {
            globalData = new DXDataSource(data);
            components.clear();
            bottomComponents.clear();
            bottomComponents.addAll(pageBottom);
        }
        components.addAll(pageComponents);
        // The list is the last component across all pages loaded, so a page 2 with no components
        // keeps page 1's last component.
        ComponentModel list = components.isEmpty() ? null : components.get(components.size() - 1);
        // All three must hold: an answer with hasMore true but no components at all leaves hasMore
        // false.
        hasMore = data.getBooleanValue("hasMore") && list != null && shouldLoadData(list, new a_2(data));
        if (pageRenderer != null) {
            // The renderer always receives the full accumulated lists, not only this page's rows.
            pageRenderer.render(components, bottomComponents);
        }
        if (page == 1) {
            // EVENT_DATA is posted before EVENT_LIST; its second value is true when either list
            // has anything.
            post(EVENT_DATA, new Pair<>(true, !components.isEmpty() || !bottomComponents.isEmpty()));
            post(EVENT_LIST, new Pair<>(true, canShowList()));
        } else {
            post(EVENT_LOAD_MORE, new Pair<>(true, hasMore));
        }
    }

    private void post(int code, Object value) {
        Pair<Integer, Object> event = new Pair<>(code, value);
        // LiveData.setValue must run on the main thread, so calls from other threads are posted to
        // the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            eventLiveData.setValue(event);
        } else {
            mainHandler.post(() -> eventLiveData.setValue(event));
        }
    }
}
