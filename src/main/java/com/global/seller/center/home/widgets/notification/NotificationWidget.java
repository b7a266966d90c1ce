/*
 * Shows the first notification from the notifications API as a tappable bar and keeps an optional
 * observer, the page's float layout, in step with it. updateView stores that notice in current,
 * shows or hides the bar, and tells the observer about the new notice. updateFloat runs after
 * every update and on each layout change of the bar. It asks the observer to show its copy only
 * while a notice exists and the bar is not visibly on screen. setFloatLayout may be called before
 * or after data arrives.
 */
package com.global.seller.center.home.widgets.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.business.dynamic.framework.base.BaseWidget;
import com.sc.lazada.R;

import java.util.List;

/**
 * Home widget "notification_bar": the newest notification as a bar in the list. When the bar
 * scrolls out of sight, the page's float layout (an observer) shows the same notice on top.
 */
public class NotificationWidget extends BaseWidget implements INotificationContract.IView, INotificationContract.IPresenter {

    public static final String API_NOTIFICATIONS = "mtop.global.merchant.homepage.notification.list";

    /**
     * Follows the notice the bar shows and whether the floating copy should be visible.
     */
    public interface NoticeStatusObserver {

        void onNoticeDataChanged(NotificationEntity notificationEntity);

        void onNoticeViewChanged(int visibility);
    }

    public NotificationModel model;

    public NoticeStatusObserver floatLayout;

    public TextView contentView;

    /**
     * First entry of the latest result, or null when that result was empty. It drives both the bar
     * and the floating copy.
     */
    public NotificationEntity current;

    public NotificationWidget(Context context, WidgetClickListener clickListener) {
        super(context, "notification_bar", clickListener);
        model = new NotificationModel(this);
        model.mMtopApi = API_NOTIFICATIONS;
    }

    public void setFloatLayout(NoticeStatusObserver floatLayout) {
        this.floatLayout = floatLayout;
        // Registering after data has arrived replays the current notice at once.
        if (current != null) {
            floatLayout.onNoticeDataChanged(current);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.home_widget_notification_bar, container, false);
        contentView = rootView.findViewById(R.id.tv_content);
        rootView.setVisibility(View.GONE);
        rootView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> updateFloat());
        return super.onCreateView(inflater, container);
    }

    /**
     * The floating copy is shown while there is a notice and the bar itself is not on screen.
     */
    public void updateFloat() {
        if (floatLayout == null) {
            return;
        }
        // isShown is false if the bar or any ancestor is not visible. getGlobalVisibleRect is
        // false when no part of the bar is on screen.
        boolean barShown = rootView.isShown() && rootView.getGlobalVisibleRect(new android.graphics.Rect());
        floatLayout.onNoticeViewChanged(current != null && !barShown ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean loadData(boolean useCache) {
        if (widgetEntity != null && widgetEntity.data != null && widgetEntity.data.api != null) {
            // A configured API name replaces the constant set in the constructor.
            model.mMtopApi = widgetEntity.data.api.apiName;
        }
        model.fetchNotifications(useCache, null);
        return true;
    }

    @Override
    public void onGetData(List<NotificationEntity> entities) {
        updateView(entities);
        onNetworkTaskFinished();
    }

    @Override
    public void updateView(List<NotificationEntity> notifications) {
        current = notifications == null || notifications.isEmpty() ? null : notifications.get(0);
        if (current == null) {
            // With no notice, the observer gets no data call, but updateFloat below sends GONE.
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            contentView.setText(current.title == null ? "" : current.title);
            // The click payload is this entity itself, fixed now even if current changes later.
            final NotificationEntity entity = current;
            rootView.setOnClickListener(v -> onItemClick(v, entity, 5));
            if (floatLayout != null) {
                floatLayout.onNoticeDataChanged(current);
            }
        }
        updateFloat();
    }
}
