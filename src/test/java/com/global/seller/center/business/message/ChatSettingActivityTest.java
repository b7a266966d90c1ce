/*
 * Checks the chat settings screen opened through the navigator. The gateway stub answers the
 * translation permission API with true from a temporary folder, and the url carries the chat
 * params as encoded JSON. The intent the navigator starts is used to build the activity. The test
 * polls until the translation tip shows, then taps the dispatch row and scans the log for the
 * dispatch url the navigator reports.
 */
package com.global.seller.center.business.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.global.seller.center.business.message.activity.ChatSettingActivity;
import com.global.seller.center.globalui.nav.router.Navigator;
import com.global.seller.center.middleware.core.env.EnvConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class ChatSettingActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /** Opened by its url with the chat's params: the permitted translation row shows, and the dispatch row opens the dispatch page for this chat. */
    @Test
    public void translationRowAndDispatch() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Files.write(new File(folder.getRoot(), "mtop.global.im.app.translation.permission.get.json").toPath(),
                "{\"data\":{\"model\":true}}".getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        // Uri.encode makes the JSON safe as the value of activity_param_value.
        String params = Uri.encode("{\"accountId\":\"b1\",\"sessionId\":\"s9\",\"sessionData\":{\"shuntedUserId\":\"u3\"}}");
        Navigator.navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/message/chatsetting?activity_param_value=" + params,
                Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent the navigator started is taken from the application's shadow and used to
        // build the screen, with its chat params.
        ChatSettingActivity screen = Robolectric.buildActivity(ChatSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The permission answer arrives asynchronously: up to 100 rounds, each sleeping 20 ms and
        // advancing the main looper by 50 ms.
        for (int i = 0; i < 100 && screen.chatSettingFragment.getTranslationTip().getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(View.VISIBLE, screen.chatSettingFragment.getTranslateItem().getVisibility());
        // The dispatch row is hidden yet still clicked below; performClick fires its listener
        // whatever the visibility.
        assertEquals(View.GONE, screen.chatSettingFragment.getDispatchItem().getVisibility());

        // no screen of this app declares the dispatch page: the navigator looks it up and reports it
        screen.chatSettingFragment.getDispatchItem().performClick();
        boolean asked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The query combines sessionId, the accountId as buyerId, and shuntedUserId from
            // sessionData.
            asked |= item.msg != null && item.msg.endsWith("/message/chatdispatch?sessionId=s9&buyerId=b1&shuntedUserId=u3");
        }
        assertTrue(asked);
    }
}
