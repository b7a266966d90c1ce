package com.global.seller.center.home.widgets.notification;

import java.io.Serializable;

/**
 * One home notification, parsed with the JSON library from the notification API's "model".
 * type: "system" runs openProtocolAction, "onboarding" opens href through the onboarding service.
 */
public class NotificationEntity implements Serializable {

    public String msgId;

    public String type;

    public String title;

    public String icon;

    public String href;

    /**
     * Both are untyped, so any JSON value under these keys is kept as parsed.
     */
    public Object data;

    public Object openProtocolAction;
}
