package com.global.seller.center.foundation.router.service.message;

import android.app.Activity;

/**
 * Notifications of the app.
 */
public interface INoticeService {

    /**
     * @return whether the system notification setting is on.
     */
    boolean showSystemNotification(Activity activity);
}
