/*
 * Opens a fresh mini app per test and calls one container bridge by object and method name, then
 * checks either the answer text or the screen state it changed. Answers arrive in a two-slot
 * array, success first and failure second; most tests poll it through await, while some read a
 * slot right after the call because that bridge answers during the call. Navigation checks use the
 * router and back stack after idling, since page changes run on the main loop. Gateway-backed
 * bridges are checked through the last recorded gateway request.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.taobao.windmill.bundle.MiniAppRun;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.router.fragment.WMLTabFragment;
import com.taobao.windmill.bundle.container.widget.WMLNavBar;
import com.taobao.windmill.bundle.container.widget.WMLTabbarView;

import com.ut.mini.UTAnalytics;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import mtopsdk.mtop.intf.Gateway;

/**
 * The container's bridges answer a mini app page's calls by their names: navigation through the
 * screen's page stack, the title bar, the tab bar, follow through the gateway's favourite API, the
 * app's config and memory, page properties, share, user tracking, and the shopping bridges (which
 * this host does not offer).
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerBridgesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // System properties are JVM-wide, so any gateway directory set during the test is cleared
        // here to keep it out of the next one.
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    @Test
    public void navigatorPushesAndPopsPages() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        WMLActivity activity = run.open();

        // An empty failure slot is the check; the push itself completes only after the main loop
        // runs, hence the idle before reading the back stack.
        assertNull(run.call("Navigator", "push", "{\"url\":\"pages/detail/detail\"}")[1]);
        MiniAppRun.idle(5);
        // Two entries: the first page plus the pushed detail page.
        assertEquals(2, activity.getBackStackCount());
        assertEquals("pages/detail/detail", activity.getRouter().getCurrentPagePath());

        // Popping with delta 1 must leave only the first page.
        assertNull(run.call("Navigator", "pop", "{\"delta\":1}")[1]);
        MiniAppRun.idle(5);
        assertEquals(1, activity.getBackStackCount());
    }

    @Test
    public void navigatorBarSetsTheTitle() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        WMLActivity activity = run.open();

        // Read at once without waiting, so this bridge must answer during the call.
        assertNotNull(run.call("NavigatorBar", "setTitle", "{\"title\":\"Cart\"}")[0]);
        assertEquals("Cart", ((WMLNavBar) activity.getCurrentNavBar()).title.getText().toString());
    }

    @Test
    public void followGoesToTheFavouriteApi() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        // Queued before open() so the follow request finds a reply.
        run.answer("mtop.taobao.miniapp.user.add.favorite", "{\"data\":{\"result\":true}}");
        run.open();

        String[] answer = run.call("FollowBridge", "doFollow", "{}");
        // Same polling as await, written inline: up to 50 idle steps until either slot fills.
        for (int i = 0; i < 50 && answer[0] == null && answer[1] == null; i++) {
            MiniAppRun.idle(1);
        }
        assertNotNull(answer[0]);
        Gateway.Request follow = Gateway.requests().get(Gateway.requests().size() - 1);
        assertEquals("mtop.taobao.miniapp.user.add.favorite", follow.api);
        // The follow request must carry the opened app's id as its appId parameter.
        assertEquals("3000001", follow.params.optString("appId"));
    }

    /**
     * Polls up to 50 idle steps until either slot fills; returns the success text, else the
     * failure text, else null.
     */
    private static String await(String[] answer) throws Exception {
        for (int i = 0; i < 50 && answer[0] == null && answer[1] == null; i++) {
            MiniAppRun.idle(1);
        }
        return answer[0] != null ? answer[0] : answer[1];
    }

    /** A tabbed app whose tab bar gives no colours: its labels show, a tab is badged, and switchTab finds the other tab. */
    @Test
    public void aTabbedAppsTabsShowAndAreBadgedAndSwitchedTo() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        // The tab bar items give names and page paths but no colour fields, so the label colours
        // come from whatever the container falls back to.
        MiniAppRun.write(new File(run.root, "pkg/app.config.json"), "{\"appType\":\"webview\","
                + "\"tabBar\":{\"items\":[{\"name\":\"Home\",\"pagePath\":\"pages/index/index\"},"
                + "{\"name\":\"Detail\",\"pagePath\":\"pages/detail/detail\"}]},"
                + "\"pages\":[{\"pageName\":\"pages/index/index\",\"pageUrl\":\"pages/index/index.html\"},"
                + "{\"pageName\":\"pages/detail/detail\",\"pageUrl\":\"pages/detail/detail.html\"}]}");
        WMLActivity activity = run.open();
        // Every label must be fully opaque; a missing colour must not yield invisible text.
        for (WMLTabbarView.TabItem tab : ((WMLTabFragment) activity.getRouter().getCurrentFragment()).getTabBar().mTabItems) {
            assertEquals(tab.titleView.getText().toString(), 0xFF, Color.alpha(tab.titleView.getCurrentTextColor()));
        }
        // Index 1 is the second item, the Detail tab.
        String answer = await(run.call("Tabbar", "setTabBarBadge", "{\"index\":1,\"text\":\"3\"}"));
        assertTrue(answer, answer.contains("SUCCESS"));
        answer = await(run.call("Navigator", "switchTab", "{\"url\":\"pages/detail/detail\"}"));
        assertTrue(answer, answer.contains("SUCCESS"));
        MiniAppRun.idle(5);
        // After switchTab the current page and the tab bar's selected index must both move to
        // Detail, the item at index 1.
        assertEquals("pages/detail/detail", run.page().getPageModel().getPageName());
        assertEquals(1, ((WMLTabFragment) activity.getRouter().getCurrentFragment()).getTabBar().getCurrentIndex());
    }

    @Test
    public void miniAppBridgeAnswersTheAppsConfig() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        run.open();
        assertTrue(await(run.call("MiniAppBridge", "getConfig", "{}")).contains("\"defaultTitle\":\"Demo Shop\""));
    }

    @Test
    public void memoryStorageKeepsAnItemForTheApp() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        run.open();
        // Awaited so the item is stored before getItem reads it.
        await(run.call("MemoryStorage", "setItem", "{\"key\":\"cart\",\"value\":\"2\"}"));
        assertTrue(await(run.call("MemoryStorage", "getItem", "{\"key\":\"cart\"}")).contains("\"data\":\"2\""));
    }

    @Test
    public void windmillEnvSaysItIsAMiniApp() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        run.open();
        assertTrue(await(run.call("WindmillEnv", "isWindmill", "{}")).contains("SUCCESS"));
    }

    @Test
    public void backEventIsTakenByThePage() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        run.open();
        assertTrue(await(run.call("NavigatorPluginBridge", "setBackEvent", "{\"on\":true}")).contains("SUCCESS"));
    }

    @Test
    public void privateBridgeAddsPageProperties() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        run.open();
        String answer = await(run.call("PrivateBridge", "addProperties", "{\"a\":\"b\"}"));
        // The answer must include the page's id.
        assertTrue(answer, answer.contains("pageId"));
    }

    @Test
    public void testNavigatorBarToastsTheMessage() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        run.open();
        // Not awaited: the toast is posted to the main loop, and two idle steps let it show.
        run.call("TestNavigatorBar", "toast", "{\"message\":\"Saved\"}");
        MiniAppRun.idle(2);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareGoesToTheHostsShare() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        run.open();
        assertTrue(await(run.call("ShareBridge", "doShare", "{\"title\":\"Deal\",\"url\":\"https://m.shop.example/d\"}"))
                .contains("SUCCESS"));
    }

    @Test
    public void shareSharesThePagesLink() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        run.open();
        // The share answer alone does not prove the gateway was called, so the last request is
        // inspected after idling.
        await(run.call("ShareBridge", "doShare", "{\"title\":\"Deal\",\"url\":\"https://m.shop.example/d\"}"));
        MiniAppRun.idle(2);
        Gateway.Request share = Gateway.requests().get(Gateway.requests().size() - 1);
        // The page's url must reach the gateway as shareUrl.
        assertEquals("https://m.shop.example/d", share.params.optString("shareUrl"));
    }

    @Test
    public void eBizBridgesAnswerThatTheHostHasNoShopping() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        run.open();
        // Some shopping bridges answer FAILED and others NOT_SUPPORTED; each is checked against
        // the status it gives.
        assertTrue(await(run.call("EBizCapabilityBridge", "favorShop", "{}")).contains("FAILED"));
        assertTrue(await(run.call("AddressBridge", "choose", "{}")).contains("NOT_SUPPORTED"));
        assertTrue(await(run.call("ChatBridge", "open", "{}")).contains("FAILED"));
        assertTrue(await(run.call("SKUBridge", "show", "{}")).contains("NOT_SUPPORTED"));
    }

    @Test
    public void userTrackSendsTheEvent() throws Exception {
        MiniAppRun run = new MiniAppRun(folder.getRoot());
        run.open();
        // Counted before the call and compared right after it without idling, so the hit must be
        // recorded during the call.
        int before = UTAnalytics.getInstance().getDefaultTracker().sentHits.size();
        run.call("UserTrackBridge", "commitEvent", "{\"pageName\":\"Home\",\"arg1\":\"buy\"}");
        assertEquals(before + 1, UTAnalytics.getInstance().getDefaultTracker().sentHits.size());
    }
}
