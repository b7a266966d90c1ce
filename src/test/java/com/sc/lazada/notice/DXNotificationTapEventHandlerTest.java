/*
 * Checks that posting a notificationTap event to the shared DinamicX engine starts the activity
 * the event's url routes to, the notice list here.
 */
package com.sc.lazada.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.home.dinamicx.init.DinamicXInitializer;
import com.sc.lazada.notice.noticelist.NoticeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DXNotificationTapEventHandlerTest {

    /** A notificationTap event of a DX card on the shared engine opens the url it carries. */
    @Test
    public void tapEventOpensTheNotificationUrl() {
        Application app = RuntimeEnvironment.getApplication();
        // The url comes first in the event arguments and an empty JSON object second.
        Object[] args = {"lazadaseller://com.sc.lazada/notice_activity", new JSONObject()};

        // postEvent returns true when a handler took the event; the application is the context and
        // the last two arguments are null.
        assertTrue(DinamicXInitializer.getEngineRouter().getEngine().postEvent("notificationTap", args, app, null, null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeListActivity.class.getName(), started.getComponent().getClassName());
    }
}
