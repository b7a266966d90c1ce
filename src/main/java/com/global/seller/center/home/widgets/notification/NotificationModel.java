/*
 * Fetches the notification list through a cached network request and hands it to the presenter.
 * Cached and live replies are parsed the same way, as an array of NotificationEntity from the
 * "model" field. An error passes null to the presenter, and a null success result calls nothing.
 */
package com.global.seller.center.home.widgets.notification;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopCacheResultListener;

import app.platform.common.core.dynamic.widget.base.model.AbsWidgetModel;

import java.util.List;

import org.json.JSONObject;

public class NotificationModel extends AbsWidgetModel {

    public INotificationContract.IPresenter presenter;

    public NotificationModel(INotificationContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void fetchNotifications(boolean isRefresh, String traceId) {
        // isRefresh and traceId are passed through to NetUtil unchanged.
        NetUtil.requestWithCache(getRequestParams(), traceId, isRefresh, new AbsMtopCacheResultListener() {
            @Override
            public void onResponseError(String requestType, String errorCode, JSONObject errorData) {
                // The presenter receives null to signal failure.
                presenter.onGetData(null);
            }

            @Override
            public void onResponseSuccess(String requestType, String second, JSONObject result) {
                if (result != null) {
                    List<NotificationEntity> notificationEntities = JSON.parseArray(result.optString("model"), NotificationEntity.class);
                    presenter.onGetData(notificationEntities);
                }
            }

            @Override
            public void onCache(JSONObject cacheData) {
                // Cached data goes through the success parser, with "onCache" as the request type.
                onResponseSuccess("onCache", "onCache", cacheData);
            }
        });
    }
}
