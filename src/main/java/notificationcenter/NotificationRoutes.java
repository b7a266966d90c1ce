/*
 * Builds the notification center's address by joining the environment's url prefix with a fixed
 * path.
 */
package notificationcenter;

import shared.seller.center.base.middleware.common.environment.AppEnvironment;

public class NotificationRoutes {

    public static final String PATH_NOTIFICATION_CENTER = "/notice_activity";

    public static String getNotificationCenterUrl() {
        return AppEnvironment.getUrlPrefix() + PATH_NOTIFICATION_CENTER;
    }
}
