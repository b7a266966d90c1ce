/*
 * Builds a Weex scroller with a refresh child whose JDYHeaderStyle is "endAnamtionStyle", and
 * checks the QNRefreshControl header. The spinner should animate while refreshing. Setting display
 * to "hide" with a text swaps the spinner for the result text, but refreshing goes on until
 * RESULT_SHOW_TIME has passed on the main looper.
 */
package com.global.seller.center.foundation.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.global.seller.center.foundation.plugin.widget.QNRefreshControl;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.refresh.wrapper.BaseBounceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RefreshHeaderTest {

    /** A page's <refresh> in a <scroller>, with the app's header style: "hide" shows the result text, then ends the refresh. */
    @Test
    public void hideShowsTheResultTextThenEndsTheRefresh() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKInstance instance = new WXSDKInstance(page);
        // Components are created with ids "1" and "2". The refresh is created with the scroller as
        // its parent, so it attaches to the scroller's bounce view.
        WXVContainer scroller = (WXVContainer) instance.createComponent("scroller", "1", null, new HashMap<String, Object>());
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("JDYHeaderStyle", "endAnamtionStyle");
        QNRefreshControl refresh = (QNRefreshControl) instance.createComponent("refresh", "2", scroller, attrs);
        BaseBounceView bounce = (BaseBounceView) scroller.getHostView();

        // Starts refreshing on the swipe layout directly, without a pull gesture.
        bounce.getSwipeLayout().setRefreshing(true);
        assertTrue(refresh.imageView.getAnimation() != null); // the spinner turns while refreshing
        // LinkedHashMap passes the text first and then display, in that order.
        Map<String, Object> done = new LinkedHashMap<>();
        done.put("text", "Orders updated");
        done.put("display", "hide");
        refresh.updateProperties(done);

        assertEquals(View.GONE, refresh.imageView.getVisibility());
        assertEquals(View.VISIBLE, refresh.resultTextView.getVisibility());
        assertEquals("Orders updated", refresh.resultTextView.getText().toString());
        // Right after "hide", the refresh is still running; only the delay below ends it.
        assertTrue(bounce.getSwipeLayout().isRefreshing());
        // idleFor moves the looper clock forward by RESULT_SHOW_TIME milliseconds, which runs the
        // delayed end of the refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(refresh.RESULT_SHOW_TIME));
        assertFalse(bounce.getSwipeLayout().isRefreshing());
    }
}
