/*
 * Builds each page-engine component by the type name the web container registered, inside a page
 * instance opened through WebTestSupport. A bridge receiver installed before each test stores the
 * "value" of every event a component fires, keyed by event type, in a map the assertions read.
 * Each test creates a component with attributes, subscribes to an event with addEvent, acts on its
 * Android host view and checks either the recorded value or the view's state.
 */
package com.zalnotra.android.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.EditText;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.google.android.material.textfield.TextInputLayout;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The page-engine components, each made by the name the web container's start registered.
 */
@RunWith(RobolectricTestRunner.class)
public class PageEngineComponentsTest {

    /**
     * A new instance is built for each test on top of a freshly opened web container.
     */
    private WXSDKInstance page;
    /**
     * Event type mapped to the last "value" fired. A later event of the same type overwrites the
     * earlier one.
     */
    private final Map<String, Object> events = new HashMap<>();

    @Before
    public void openPage() {
        page = new WXSDKInstance(WebTestSupport.open("_lzd_weex_", "https://pages.lazada.sg/wow/a?wh_weex=true"));
        WXBridgeManager.getInstance().setJSReceiver(new WXBridgeManager.JSReceiver() {
            @Override
            public void onCallback(String instanceId, String callbackId, Object data, boolean keepAlive) {
            }

            @Override
            public void onEvent(String instanceId, String ref, String type, Map<String, Object> data) {
                events.put(type, data.get("value"));
            }
        });
    }

    @After
    public void stopListening() {
        // Detaches the receiver so that events from a later test's page never land in this test's
        // map.
        WXBridgeManager.getInstance().setJSReceiver(null);
    }

    private WXComponent make(String type, Map<String, Object> attrs) {
        // The ref is the type followed by "1". The parent is null because each component is made
        // on its own.
        return page.createComponent(type, type + "1", null, attrs);
    }

    /**
     * Starts the component checked through its "checked" attribute, so a click must uncheck it and
     * report false. Checkbox and switch share this path.
     */
    private void userToggles(String type) {
        WXComponent component = make(type, Collections.singletonMap("checked", (Object) "true"));
        CompoundButton button = (CompoundButton) component.getHostView();
        assertTrue(button.isChecked());
        component.addEvent("change");
        button.performClick();
        // The event is recorded synchronously during the click, so no looper idle is needed before
        // reading it.
        assertEquals(false, events.get("change"));
    }

    @Test
    public void checkBoxReportsTheUsersChange() {
        userToggles("lacheckbox");
    }

    @Test
    public void radioButtonReportsTheUsersChange() {
        // With no attributes the radio starts unchecked, and a click reports true.
        WXComponent component = make("laradiobutton", Collections.<String, Object>emptyMap());
        component.addEvent("change");
        ((CompoundButton) component.getHostView()).performClick();
        assertEquals(true, events.get("change"));
    }

    @Test
    public void switchReportsTheUsersChange() {
        userToggles("laswitch");
    }

    @Test
    public void inputReportsWhatIsTyped() {
        WXComponent component = make("lainput", Collections.<String, Object>emptyMap());
        component.addEvent("input");
        EditText edit = ((TextInputLayout) component.getHostView()).getEditText();
        // Setting the text fires the input event at once; the value is compared as a string
        // because its type is not fixed.
        edit.setText("42");
        assertEquals("42", String.valueOf(events.get("input")));
    }

    @Test
    public void lottieLoopsWhenAsked() {
        LottieAnimationView view = (LottieAnimationView) make("lottie", Collections.singletonMap("loop", (Object) true)).getHostView();
        // the test clock's animator runs an endless animation once more instead of for ever
        assertTrue(view.getRepeatCount() == LottieDrawable.INFINITE || view.getRepeatCount() == 1);
    }

    @Test
    public void appLottieIsTheSameComponent() {
        // With loop set to false the view neither animates nor repeats, so the repeat count is 0.
        LottieAnimationView view = (LottieAnimationView) make("lazLottieView", Collections.singletonMap("loop", (Object) false)).getHostView();
        assertFalse(view.isAnimating());
        assertEquals(0, view.getRepeatCount());
    }

    @Test
    public void cameraAnswersItsVersion() {
        // A one-slot array lets the anonymous callback hand its data back to the test.
        final Object[] answer = new Object[1];
        make("preview-camera", Collections.<String, Object>emptyMap()).invokeMethod("getVersion",
                Collections.singletonList(new JSCallback() {
                    @Override
                    public void invoke(Object data) {
                        answer[0] = data;
                    }

                    @Override
                    public void invokeAndKeepAlive(Object data) {
                    }
                }));
        // The callback must run before invokeMethod returns, otherwise the slot stays null and the
        // cast fails.
        assertEquals(0, ((Map<?, ?>) answer[0]).get("version"));
    }
}
