/*
 * Opens /home/dinamicx through the registered navigator service and builds DinamicXActivity from
 * the intent that the navigation started. The main looper is then advanced past the one-second
 * delay, and the rendered root view is checked for the demo data. A type-1000 notification of two
 * rows is fed to the activity's engine, and the test checks that the adapter takes both rows and
 * gives them one view type.
 */
package com.global.seller.center.home.widgets.eticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.router.api.INavigatorService;
import com.taobao.android.dinamicx.DXRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import dxnotification.DXNotification;
import lib.ui.render.engine.notification.DXNotificationItem;

@RunWith(RobolectricTestRunner.class)
public class DinamicXActivityTest {

    /**
     * /home/dinamicx renders its built-in data into the DX view a second after it opens; a
     * type-1000 notification of the engine fills the adapter, rows of one template sharing a type.
     */
    @Test
    public void rendersTheDemoDataAndTakesEngineRows() {
        Application app = RuntimeEnvironment.getApplication();
        // The url is made from EnvConfig's scheme and host, so the route resolves the same way the
        // app's own links do.
        ServiceManager.getInstance().getService(INavigatorService.class)
                .navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/home/dinamicx");
        Intent open = shadowOf(app).getNextStartedActivity();
        // Builds the activity from the captured intent, so it sees exactly the extras the route
        // put there.
        DinamicXActivity activity = Robolectric.buildActivity(DinamicXActivity.class, open).setup().get();
        // 1100 ms is just past the one-second delay before the demo data is rendered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        // The DX view is the first child of the content frame, and the rendered root view is its
        // first child.
        DinamicXView view = (DinamicXView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((DXRootView) view.getChildAt(0)).getText().toString().contains("home_v31more"));

        DXNotification notification = new DXNotification();
        // Both rows name the same template, card version 2, with the same url; this is what lets
        // the view-type check below show sharing.
        notification.items.add(new DXNotificationItem(1000, JSON.parseArray(
                "[{\"template\":{\"name\":\"card\",\"version\":\"2\",\"url\":\"https://t/card.zip\"}},"
                        + "{\"template\":{\"name\":\"card\",\"version\":\"2\",\"url\":\"https://t/card.zip\"}}]")));
        activity.engine.getEngine().notifyListeners(notification);
        // The adapter update is posted, so the looper is drained before counting.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, activity.adapter.getItemCount());
        // Both positions report view type 1: rows of one template map to one type.
        assertEquals(1, activity.adapter.getItemViewType(0));
        assertEquals(1, activity.adapter.getItemViewType(1));
    }
}
