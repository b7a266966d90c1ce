package com.sc.lazada.notice.revamp.bean;

import java.io.Serializable;

/**
 * The notification a DX tap event carries to the tap listeners.
 */
public class NotificationItemInfo implements Serializable {
    /**
     * Changing it makes instances serialized with the old value unreadable.
     */
    public static final long serialVersionUID = 1L;
}
