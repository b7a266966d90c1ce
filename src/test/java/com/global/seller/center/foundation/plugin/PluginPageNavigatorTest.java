/*
 * Robolectric tests of a plugin page's title bar inside the host. Each test opens a url page with
 * a title, polls the application for the started intent, then builds QAPCustomActivity itself from
 * that intent's extras, because Robolectric records started activities without launching them. It
 * then inspects the first fragment's navigator. The first test also adds a button through the
 * navigator bridge and checks that tapping it sends the page's event name to the web view as
 * script.
 */
package com.global.seller.center.foundation.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.global.seller.center.foundation.plugin.ui.activity.QAPCustomActivity;
import com.global.seller.center.foundation.plugin.we.QAPContainerPage;
import com.taobao.qianniu.qap.bridge.ApiPluginManager;
import com.taobao.qianniu.qap.bridge.api.QAPNavigatorApi;
import com.taobao.qianniu.qap.container.h5.QAPUCWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qap.sdk.plugin.core.bridge.ApiPlugin;
import vendor.mobile.container.core.bridge.QAPCallbackContext;

@RunWith(RobolectricTestRunner.class)
public class PluginPageNavigatorTest {

    /**
     * A plugin page opens in the host's page fragment: its title bar carries the page's title, and
     * a button the page adds through the navigator bridge sends the page its tap event.
     */
    @Test
    public void pageTitleAndBridgeButtonOnTheHostTitleBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QAPInstance.getInstance().openCommonUrlPageWithTitle(app, "https://m.shop.example/orders.html", "Orders");
        Intent page = null;
        // At most 100 rounds of about 20 ms; if nothing starts, page stays null and
        // page.getExtras() below fails.
        for (int i = 0; i < 100 && page == null; i++) { // the page opens once the runtime is ready
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        QAPCustomActivity host = Robolectric.buildActivity(QAPCustomActivity.class,
                new Intent(app, QAPCustomActivity.class).putExtras(page.getExtras())).setup().get();
        // The page fragment is the only one the host adds, so it sits at index 0.
        QAPContainerPage fragment = (QAPContainerPage) host.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Orders", fragment.navigator.titleBar.getTitle().toString());
        int leftButtons = 0;
        // Only visible views count, because hidden buttons stay in the container.
        for (int i = 0; i < fragment.navigator.titleBar.leftContainer.getChildCount(); i++) {
            leftButtons += fragment.navigator.titleBar.leftContainer.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, leftButtons); // close takes the place of back

        ApiPlugin navigator = (ApiPlugin) ApiPluginManager.pluginClasses.get(QAPNavigatorApi.NAME).newInstance();
        // Initialized with the host and this page's container, so the button lands on this page's
        // title bar.
        navigator.initialize(host, fragment.qapPage.getContainerInstance().getContainer());
        ((QAPNavigatorApi) navigator).addButton("{\"text\":\"Filter\",\"tapEvent\":\"onFilter\"}", new QAPCallbackContext());
        TextView button = (TextView) fragment.navigator.titleBar.findViewById(com.sc.lazada.R.id.titlebar_plugin_custom);
        assertEquals("Filter", button.getText().toString());
        assertEquals(View.VISIBLE, fragment.navigator.titleBar.getVisibility());

        button.performClick();
        // The page's web view is the first child of the view container, and the tap's script is
        // its last evaluated JavaScript.
        QAPUCWebView web = (QAPUCWebView) fragment.viewContainer.getChildAt(0);
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // The tap event name from the button spec must appear in the script.
        assertTrue(script, script.contains("onFilter"));
    }

    /** A page whose url's navbar names only its type keeps its title bar. */
    @Test
    public void navbarTypeInTheUrlLeavesTheTitleBarShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QAPInstance.getInstance().openCommonUrlPageWithTitle(app,
                "https://m.shop.example/orders.html?navbar=" + android.net.Uri.encode("{\"type\":\"default\"}"), "Orders");
        Intent page = null;
        for (int i = 0; i < 100 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        QAPCustomActivity host = Robolectric.buildActivity(QAPCustomActivity.class,
                new Intent(app, QAPCustomActivity.class).putExtras(page.getExtras())).setup().get();
        QAPContainerPage fragment = (QAPContainerPage) host.getSupportFragmentManager().getFragments().get(0);
        assertEquals(View.VISIBLE, fragment.navigator.titleBar.getVisibility());
    }
}
