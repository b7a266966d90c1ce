package notificationcenter;

import appenv.AppEnvironment;

public class NotificationRoutes {

    public static final String PATH_NOTIFICATION_CENTER = "/notice_activity";

    public static String getNotificationCenterUrl() {
        return AppEnvironment.getUrlPrefix() + PATH_NOTIFICATION_CENTER;
    }
}
