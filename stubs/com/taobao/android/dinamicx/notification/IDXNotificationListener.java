// Stand-in for the maker's native template engine (outside code): told when templates become ready.
package com.taobao.android.dinamicx.notification;

import dxnotification.DXNotification;

public interface IDXNotificationListener {
    void onNotificationListener(DXNotification notification);
}
