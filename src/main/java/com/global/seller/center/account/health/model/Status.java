/*
 * Maps each account-health severity level to the Android resource ids used to draw it: a main
 * color and logo, plus the background, logo, text color and arrow of its notification. Each
 * constant passes six ids to the constructor in a fixed order, and the getters return them
 * unchanged for views to apply.
 */
package com.global.seller.center.account.health.model;

import com.sc.lazada.R;

public enum Status {
    /**
     * ERROR has its own notification background and red arrow, and colors its notification text
     * with the error color. WARN and INFO share the user-point background, black text and the
     * plain arrow.
     */
    ERROR(R.color.laz_account_health_error,
            R.drawable.ic_account_health_error,
            R.drawable.laz_account_health_notification_error,
            R.drawable.ic_account_health_notification_error,
            R.color.laz_account_health_error,
            R.drawable.ic_account_health_red_arrow
    ),
    WARN(R.color.laz_account_health_warn,
            R.drawable.ic_account_health_warn,
            R.drawable.laz_account_health_user_point_bg,
            R.drawable.ic_account_health_orange_warn,
            R.color.black,
            R.drawable.ic_account_health_arrow
    ),
    INFO(R.color.laz_account_health_info,
            R.drawable.ic_account_health_info,
            R.drawable.laz_account_health_user_point_bg,
            R.drawable.ic_account_health_blue_info,
            R.color.black,
            R.drawable.ic_account_health_arrow
    );

    /**
     * Every field holds a resource id, not a resolved color or drawable, so callers must resolve
     * it through a Context.
     */
    private int color;
    private int logo;
    private int notificationBg;
    private int notificationLogo;
    private int notificationTextColor;
    private int notificationArrow;

    /**
     * All six parameters are ints, so a swapped argument in a constant still compiles; keep the
     * order the constants use.
     */
    Status(int colorRes, int logoRes
            , int notificationBg
            , int notificationLogo
            , int notificationTextColor
            , int notificationArrow) {
        this.color = colorRes;
        this.logo = logoRes;
        this.notificationBg = notificationBg;
        this.notificationLogo = notificationLogo;
        this.notificationTextColor = notificationTextColor;
        this.notificationArrow = notificationArrow;
    }

    public int getColor() {
        return color;
    }
    public int getLogo() {
        return logo;
    }

    public int getNotificationArrow() {
        return notificationArrow;
    }

    public int getNotificationBg() {
        return notificationBg;
    }

    public int getNotificationLogo() {
        return notificationLogo;
    }

    public int getNotificationTextColor() {
        return notificationTextColor;
    }
}
