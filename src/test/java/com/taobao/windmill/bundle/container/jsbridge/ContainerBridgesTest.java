package com.taobao.windmill.bundle.container.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.taobao.windmill.bundle.MiniAppRun;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.widget.WMLNavBar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mtopsdk.mtop.intf.Gateway;

/**
 * The container's bridges answer a mini app page's calls by their names: navigation through the
 * screen's page stack, the title bar, and follow through the gateway's favourite API.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerBridgesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    @Test
    public void navigatorPushesAndPopsPages() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        WMLActivity activity = run.open();

        assertNull(run.call("Navigator", "push", "{\"url\":\"pages/detail/detail\"}")[1]);
        MiniAppRun.idle(5);
        assertEquals(2, activity.getBackStackCount());
        assertEquals("pages/detail/detail", activity.getRouter().getCurrentPagePath());

        assertNull(run.call("Navigator", "pop", "{\"delta\":1}")[1]);
        MiniAppRun.idle(5);
        assertEquals(1, activity.getBackStackCount());
    }

    @Test
    public void navigatorBarSetsTheTitle() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        WMLActivity activity = run.open();

        assertNotNull(run.call("NavigatorBar", "setTitle", "{\"title\":\"Cart\"}")[0]);
        assertEquals("Cart", ((WMLNavBar) activity.getCurrentNavBar()).title.getText().toString());
    }

    @Test
    public void followGoesToTheFavouriteApi() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        run.answer("mtop.taobao.miniapp.user.add.favorite", "{\"data\":{\"result\":true}}");
        run.open();

        String[] answer = run.call("FollowBridge", "doFollow", "{}");
        for (int i = 0; i < 50 && answer[0] == null && answer[1] == null; i++) {
            MiniAppRun.idle(1);
        }
        assertNotNull(answer[0]);
        Gateway.Request follow = Gateway.requests().get(Gateway.requests().size() - 1);
        assertEquals("mtop.taobao.miniapp.user.add.favorite", follow.api);
        assertEquals("3000001", follow.params.optString("appId"));
    }
}
