/*
 * Tests the notice list screen in Robolectric. The first test opens it through the
 * /notice_activity route and checks that the list API's notices appear in order. The second test
 * refreshes once with an answer, deletes that answer so a second refresh fails, and expects the
 * notices stored after the first refresh to be shown. setUp clears signed-in emails and tearDown
 * clears the answer folder property and the recorded requests.
 */
package com.sc.lazada.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.middleware.storage.db.DBProvider;
import com.sc.lazada.notice.noticelist.NoticeListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // no one signed in, as when the app starts fresh: earlier tests leave their account in LoginModule
        LoginModule.getInstance().clearEmails();
    }

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /** /notice_activity loads the category's notices from the list API as it opens. */
    @Test
    public void routeOpensCategoryNotices() throws Exception {
        // Two order notices, newest first by gmtCreate; the list is expected to keep this order.
        Files.write(new File(folder.getRoot(), "mtop.alibaba.lazada.iopnotify.message.list.query@1.0.json").toPath(),
                ("{\"data\":{\"result\":{\"messageList\":[{\"msgId\":\"31\",\"categoryCode\":\"order\",\"title\":\"New order\",\"gmtCreate\":1700000000000},"
                        + "{\"msgId\":\"30\",\"categoryCode\":\"order\",\"title\":\"Order shipped\",\"gmtCreate\":1690000000000}]}}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Application app = RuntimeEnvironment.getApplication();

        // The route uri is built from the environment's scheme and host, and the category code and
        // name travel as extras.
        Dragon.navigation(app, NavUri.get().scheme(EnvConfig.getScheme()).host(EnvConfig.getHost()).path("/notice_activity"))
                .thenExtra().putString(NoticeListActivity.CATEGORY_CODE_KEY, "order")
                .putString(NoticeListActivity.CATEGORY_NAME_KEY, "Orders").start();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeListActivity.class.getName(), started.getComponent().getClassName());

        // The activity is built from the exact intent the route started, so it receives the same
        // extras.
        NoticeListActivity activity = Robolectric.buildActivity(NoticeListActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.adapter.getItemCount());
        // With notices present, the status view (empty or error) stays hidden.
        assertEquals(View.GONE, activity.statusLayout.getVisibility());
        assertEquals("New order", activity.adapter.getData().get(0).getTitle());
    }

    /** A failed refresh shows the notices the last successful one stored in the app database. */
    @Test
    public void failedRefreshShowsStoredNotices() throws Exception {
        // The answer file is kept in a variable so it can be deleted later to make the next
        // refresh fail.
        File answer = new File(folder.getRoot(), "mtop.alibaba.lazada.iopnotify.message.list.query@1.0.json");
        Files.write(answer.toPath(), ("{\"data\":{\"result\":{\"messageList\":[{\"msgId\":\"41\",\"categoryCode\":\"promo\","
                + "\"title\":\"Flash sale\",\"gmtCreate\":1700000000000}]}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeListActivity.class)
                .putExtra(NoticeListActivity.CATEGORY_CODE_KEY, "promo").putExtra(NoticeListActivity.CATEGORY_NAME_KEY, "Promotions");
        NoticeListActivity activity = Robolectric.buildActivity(NoticeListActivity.class, intent).setup().get();
        // The first refresh succeeds and should store the Flash sale notice in the app database.
        activity.presenter.refreshNoticeList("promo");
        shadowOf(Looper.getMainLooper()).idle();
        // An empty task submitted to DBProvider.executor is waited on, so the database work queued
        // before it can finish before the next step.
        DBProvider.executor.submit(() -> { }).get();

        // Without its answer file the list API has nothing to return, so the second refresh fails.
        answer.delete();
        activity.presenter.refreshNoticeList("promo");
        shadowOf(Looper.getMainLooper()).idle();
        DBProvider.executor.submit(() -> { }).get();
        // A second idle delivers to the main thread whatever the database step posted back, before
        // the adapter is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("Flash sale", activity.adapter.getData().get(0).getTitle());
    }
}
