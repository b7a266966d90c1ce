/*
 * Builds a page whose widgets come from one network request. requestWidgets creates an empty
 * vertical RecyclerView and returns it at once. When the request succeeds, it parses the widget
 * entities, has the WidgetEngine render them into that view, and reports the created widgets to
 * the listener. Failures and unreadable answers go to the listener's onError, and cached answers
 * are ignored.
 */
package com.global.seller.center.business.dynamic.framework;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.business.dynamic.framework.base.IWidget;
import com.global.seller.center.business.dynamic.framework.base.WidgetEntity;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;

import java.util.List;

/**
 * A page whose whole widget list comes from one API: requestWidgets returns the list view at once
 * and fills it when the answer ("model", or its "widgets") arrives.
 */
public class DynamicFramework {

    public final Context context;

    public final WidgetEngine engine;

    /**
     * registerWidget and getWidgets delegate to this engine, which is the same one requestWidgets
     * renders with.
     */
    public DynamicFramework(Context context, WidgetClickListener clickListener, IAllNetworkTasksFinishCallback finishCallback) {
        this.context = context;
        engine = new WidgetEngine(context, clickListener, finishCallback);
    }

    public void registerWidget(String name, Class<?> widgetClass) {
        engine.registerWidget(name, widgetClass);
    }

    public List<IWidget> getWidgets() {
        return engine.getWidgets();
    }

    /**
     * @param onlyReturnOrders sent with the request as the "onlyReturnOrders" parameter when set
     */
    public RecyclerView requestWidgets(final String apiName, String data, final IWidgetCreatedExListener listener, boolean onlyReturnOrders) {
        final RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        String params = data;
        // For example, data {"a":1} becomes {"a":1,"onlyReturnOrders":"true"}; empty or null data
        // starts from an empty object. The value is the string "true", not a boolean.
        if (onlyReturnOrders) {
            JSONObject json = TextUtils.isEmpty(data) ? new JSONObject() : JSON.parseObject(data);
            json.put("onlyReturnOrders", "true");
            params = json.toJSONString();
        }
        NetUtil.request(apiName, params, false, new AbsMtopCacheResultListener() {
            @Override
            public void onResponseSuccess(String retCode, String retMsg, org.json.JSONObject dataJson) {
                List<WidgetEntity> entities = parse(dataJson);
                // An answer in neither known shape is reported like a failed request, with the raw
                // answer text.
                if (entities == null) {
                    listener.onError(apiName, dataJson == null ? null : dataJson.toString());
                    return;
                }
                List<IWidget> created = engine.renderWidgets(entities, recyclerView);
                listener.onWidgetsCreated(created);
            }

            @Override
            public void onResponseError(String retCode, String retMsg, org.json.JSONObject dataJson) {
                listener.onError(apiName, dataJson == null ? null : dataJson.toString());
            }

            @Override
            public void onCache(org.json.JSONObject dataJson) {
            }
        });
        // Returned before the request completes; it stays empty until onResponseSuccess renders
        // into it.
        return recyclerView;
    }

    /**
     * Accepts two shapes, {"model":{"widgets":[...]}} and {"model":[...]}, and returns null for
     * anything else or a null answer, whereas ProtocolFetcher's parser returns an empty list.
     */
    public static List<WidgetEntity> parse(org.json.JSONObject dataJson) {
        if (dataJson == null) {
            return null;
        }
        org.json.JSONObject model = dataJson.optJSONObject("model");
        if (model != null && model.optJSONArray("widgets") != null) {
            return JSON.parseArray(model.optJSONArray("widgets").toString(), WidgetEntity.class);
        }
        // Also reached when model is an object without "widgets"; optJSONArray then finds no
        // array, so the result is null.
        org.json.JSONArray array = dataJson.optJSONArray("model");
        return array == null ? null : JSON.parseArray(array.toString(), WidgetEntity.class);
    }
}
