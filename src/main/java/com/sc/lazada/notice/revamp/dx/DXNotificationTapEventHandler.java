/*
 * Handles a tap on a DX notification template. A string first argument is opened as a URL through
 * the navigator service looked up from ARouter. A JSON object second argument is converted to
 * NotificationItemInfo and passed to each registered click listener. Listeners are kept in a list
 * without duplicates and can be added, removed or cleared between events.
 */
package com.sc.lazada.notice.revamp.dx;

import c.w.i.g0.e_2;
import c.w.i.g0.o0.j.b_2;
import c.w.i.g0.x;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.router.api.INavigatorService;
import com.sc.lazada.notice.revamp.bean.NotificationItemInfo;

import java.util.LinkedList;
import java.util.List;

public class DXNotificationTapEventHandler extends e_2 {

    public static final String TAG_NAME = "DXNotificationTapEventHandler";
    public static final long serialVersionUID = 8837728945164093374L;

    public final List<OnClickListener> listeners = new LinkedList<>();

    public void addListener(OnClickListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(OnClickListener listener) {
        if (!listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
    }

    @Override
    public void handleEvent(b_2 eventChain, Object[] args, x dxUserContext) {
        // With no arguments there is nothing to open or report, so the event is dropped.
        if (args.length <= 0) {
            return;
        }
        if (args[0] instanceof String) {
            String url = (String) args[0];
            INavigatorService navigatorService = ARouter.getInstance().navigation(INavigatorService.class);
            if (navigatorService != null) {
                navigatorService.navigate(dxUserContext.d(), url);
            }
        }
        // The conversion runs only when someone is listening, and only once per event, so every
        // listener gets the same info object.
        if (args.length > 1 && args[1] instanceof JSONObject && !listeners.isEmpty()) {
            NotificationItemInfo info = ((JSONObject) args[1]).toJavaObject(NotificationItemInfo.class);
            for (OnClickListener listener : listeners) {
                listener.onClick(info);
            }
        }

    }

    @Override
    public void prepareBindEventWithArgs(Object[] args, x dxUserContext) {
        super.prepareBindEventWithArgs(args, dxUserContext);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public interface OnClickListener {
        void onClick(NotificationItemInfo info);
    }

}
