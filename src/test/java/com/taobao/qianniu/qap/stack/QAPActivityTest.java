/*
 * Checks how the page runtime opens pages under Robolectric. Starting a page through the runtime
 * launches QAPActivity, whose first fragment renders one view into its content container, and a
 * web url loads into a web view there. A debug activity hands its url on and finishes, and a push
 * with no caller page is refused. Setup and teardown swap the global config's container class out
 * and back, so each test resolves to the runtime's own activity and the app's setting survives the
 * test.
 */
package com.taobao.qianniu.qap.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sc.lazada.R;
import com.taobao.qianniu.qap.QAP;
import com.taobao.qianniu.qap.plugin.QAPAppPageIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QAPActivityTest {

    private Class appContainer;

    @org.junit.Before
    public void useTheRuntimesOwnPageScreen() {
        // the app's start sets its own container screen (QAPCustomLoadingActivity); these tests are about the runtime's
        appContainer = qap.common.runtime.core.QAPGlobalContext.getInstance().getConfig().containerClass;
        // With the class cleared, the started intent names QAPActivity, which the class-name
        // assertions later in this file expect.
        qap.common.runtime.core.QAPGlobalContext.getInstance().getConfig().containerClass = null;
    }

    @org.junit.After
    public void restoreTheAppsPageScreen() {
        qap.common.runtime.core.QAPGlobalContext.getInstance().getConfig().containerClass = appContainer;
    }

    @Test
    public void startedPageIsHostedAndRendered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each test that opens a page calls this with the application before anything is started.
        QAP.b(app);
        QAPAppPageIntent page = new QAPAppPageIntent(QAPAppPageIntent.START_BY_URI);
        page.setSpaceId("space");
        page.setPageValue("qap:///index.js");
        QAP.getInstance().startPage(app, page);

        // Robolectric records the started intent rather than launching it, so the test builds the
        // activity itself from that intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(QAPActivity.class.getName(), started.getComponent().getClassName());
        QAPActivity activity = Robolectric.buildActivity(QAPActivity.class, started).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(QAPStackInstance.getFragmentClass(null).isInstance(fragment)); // the host's page fragment when it sets one

        ViewGroup content = fragment.getView().findViewById(R.id.lyt_ge_view_container);
        // Rendering finishes asynchronously. The loop polls up to 50 times, 20 ms apart (about 1
        // s), draining the main looper each time, until the container has a child.
        for (int i = 0; i < 50 && content.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one rendered view must end up in the container.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void debugActivityOpensItsUrlAndFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QAP.b(app);
        Intent debug = new Intent(app, com.taobao.qianniu.qap.debug.QAPDebugActivity.class)
                .putExtra("url", "qap:///debug/index.js").putExtra("spaceId", "space");
        // setup() runs the activity through its start, and it is already finishing by the time
        // setup returns.
        assertTrue(Robolectric.buildActivity(com.taobao.qianniu.qap.debug.QAPDebugActivity.class, debug).setup().get().isFinishing());
        Intent started = null;
        // The runtime's page is started later, so the loop polls up to 100 times, 20 ms apart; a
        // null after the loop means nothing was started.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(QAPActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void webPageIsLoadedInAPageWebView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QAP.b(app);
        QAPAppPageIntent page = new QAPAppPageIntent(QAPAppPageIntent.START_BY_URI);
        page.setPageValue("https://localhost/orders.html");
        QAP.getInstance().startPage(app, page);
        QAPActivity activity = Robolectric.buildActivity(QAPActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewGroup content = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lyt_ge_view_container);
        // The page's web view is expected as the container's first child.
        android.webkit.WebView web = (android.webkit.WebView) content.getChildAt(0);
        assertTrue(web instanceof com.taobao.qianniu.qap.container.h5.IQAPWebView);
        assertEquals("https://localhost/orders.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test(expected = IllegalArgumentException.class)
    public void pushWithoutACallerPageIsRefusedForAnAbsoluteUriToo() {
        // The caller page is null while the uri is absolute; the test passes only if push throws
        // IllegalArgumentException.
        QAPAppPageStackManager.getInstance().push(null, "qap:///other.js", null, -1);
    }
}
