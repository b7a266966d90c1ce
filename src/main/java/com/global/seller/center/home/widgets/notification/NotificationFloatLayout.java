/*
 * A floating bar that shows the title and icon of one notification and styles and handles clicks
 * by the notification's type. As a NotificationWidget observer, onNoticeDataChanged rebinds the
 * content and click handler, and onNoticeViewChanged copies visibility. The child views are looked
 * up in onFinishInflate. The layout must therefore be inflated with tv_content and iv_icon before
 * any data arrives.
 */
package com.global.seller.center.home.widgets.notification;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.global.seller.center.onboarding.service.IOnboardingService;
import com.sc.lazada.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import app.platform.common.core.foundation.navigation.protocol.ProtocolDispatcher;
import app.platform.common.core.middleware.log.ModuleLog;
import com.global.seller.center.middleware.track.TrackHelper;
import com.framework.service.core.manager.ServiceRouter;

/**
 * 悬浮布局
 */
public class NotificationFloatLayout extends LinearLayout implements NotificationWidget.NoticeStatusObserver {

    public NotificationFloatLayout(Context context) {
        super(context);
    }

    public NotificationFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationFloatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both fields are null until onFinishInflate runs.
     */
    private TextView mTvContent;
    private TUrlImageView mIvIcon;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mIvIcon = (TUrlImageView) findViewById(R.id.iv_icon);
    }

    @Override
    public void onNoticeDataChanged(NotificationEntity notificationEntity) {
        // A null entity keeps the previous content and click handler.
        if (notificationEntity == null) {
            return;
        }
        mTvContent.setText(notificationEntity.title == null ? "" : notificationEntity.title);
        // Only "onboarding" items may show a remote icon and get the gradient background. Every
        // other type gets the fixed blue icon and the plain background.
        if (TextUtils.equals("onboarding", notificationEntity.type)) {
            if (!TextUtils.isEmpty(notificationEntity.icon)) {
                mIvIcon.setImageUrl(notificationEntity.icon);
            } else {
                mIvIcon.setImageResource(R.drawable.home_notification_icon_blue);
            }
            setBackgroundResource(R.drawable.home_widget_notification_gradient_float_bg);
        } else {
            mIvIcon.setImageResource(R.drawable.home_notification_icon_blue);
            setBackgroundResource(R.drawable.home_widget_notification_float_bg);
        }
        // Replaces any earlier listener; the lambda holds this entity.
        setOnClickListener(v -> {
            // "system" dispatches the open action as a protocol string when one is set.
            // "onboarding" passes href and data to the onboarding service. Other types are only
            // tracked.
            if (TextUtils.equals("system", notificationEntity.type)) {
                if (notificationEntity.openProtocolAction != null) {
                    ProtocolDispatcher.getInstance().dispatch(notificationEntity.openProtocolAction.toString());
                }
            } else if (TextUtils.equals("onboarding", notificationEntity.type)) {
                IOnboardingService onboardingService = ServiceRouter.getInstance().getService(IOnboardingService.class);
                // These early returns also skip the click tracking below.
                if (onboardingService == null) {
                    ModuleLog.log("dynamic_fw", "NotificationFloatLayout", "onboardingService is null, please check.");
                    return;
                }
                if (TextUtils.isEmpty(notificationEntity.href)) {
                    ModuleLog.log("dynamic_fw", "NotificationFloatLayout", "href is empty, please check.");
                    return;
                }
                onboardingService.handleAction(getContext(), notificationEntity.href, notificationEntity.data);
            }
            // The event name ends with the message id, so msgId 42 gives
            // "Page_homepagev2_notification_42".
            TrackHelper.trackClick("Page_homepagev2", "Page_homepagev2_notification_" + notificationEntity.msgId);
        });
    }

    @Override
    public void onNoticeViewChanged(int visibilityChanged) {
        // Visibility is written only when it actually differs.
        if (getVisibility() != visibilityChanged) {
            setVisibility(visibilityChanged);
        }
    }
}
