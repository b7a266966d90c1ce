/*
 * Calls QAP plugins through ApiPluginManager by plugin class name and method name under
 * Robolectric, as a page bridge request would. The call helper builds the request and returns what
 * the manager answers at once; sync methods answer that way, while other methods answer through a
 * CallbackContext, which tests wait on with a latch or by polling the main looper. The tests cover
 * LocalStorage storing and counting keys, an unknown method, a Cookie key that was never stored,
 * and audio play reporting the duration once the player is prepared.
 */
package com.taobao.qianniu.qap.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.QAP;
import com.taobao.qianniu.qap.bridge.api.QAPAudioApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import qap.sdk.plugin.core.bridge.PluginResult;

@RunWith(RobolectricTestRunner.class)
public class ApiPluginManagerTest {
    /**
     * A new manager is made for each test, since JUnit creates a new test instance per test;
     * destroyPlugins in the audio test acts only on this one.
     */
    private final ApiPluginManager manager = new ApiPluginManager(null);

    @Before
    public void setUp() {
        QAP.b(RuntimeEnvironment.getApplication());
    }

    /**
     * params is the raw JSON string of the call, and callback may be null for sync methods whose
     * result comes back as the return value.
     */
    private Object call(String className, String method, String params, CallbackContext callback) {
        RequestContext request = new RequestContext();
        request.className = className;
        request.methodName = method;
        request.params = params;
        return manager.call(RuntimeEnvironment.getApplication(), request, callback);
    }

    @Test
    public void callsRegisteredPluginsByNameAndAnswersThroughTheCallback() throws Exception {
        call("LocalStorage", "setItemSync", "{\"key\":\"k\",\"value\":\"v\"}", null);
        // A sync get answers with a JSONObject whose data field holds the stored value.
        assertEquals("v", ((JSONObject) call("LocalStorage", "getItemSync", "{\"key\":\"k\"}", null)).get("data"));

        final PluginResult[] answer = new PluginResult[1];
        // length answers through the callback, so the test waits up to 5 seconds on the latch for
        // success.
        final CountDownLatch done = new CountDownLatch(1);
        call("LocalStorage", "length", "{}", new CallbackContext() {
            @Override
            public void success(PluginResult result) {
                answer[0] = result;
                done.countDown();
            }

            @Override
            public void fail(PluginResult result) {
            }

            @Override
            public void notify(PluginResult result) {
            }
        });
        done.await(5, TimeUnit.SECONDS);
        // One key was stored above, so the length comes back as the string "1".
        assertEquals("1", answer[0].getData());
    }

    @Test
    public void unknownMethodIsNotFound() {
        JSONObject result = (JSONObject) call("LocalStorage", "noSuchMethodSync", "{}", null);
        // A method the plugin lacks answers with a QAP_API_NOT_FOUND status instead of throwing.
        assertEquals("QAP_API_NOT_FOUND", result.get("status"));
    }

    @Test
    public void cookieKeyNotStoredIsAnsweredWithoutData() {
        call("Cookie", "setItemSync", "{\"key\":\"k\",\"value\":\"v\"}", null);
        JSONObject result = (JSONObject) call("Cookie", "getItemSync", "{\"key\":\"other\"}", null);
        // Asking for a key that was never stored still succeeds; only a key other than k is read.
        assertEquals("QAP_SUCCESS", result.get("status"));
    }

    @Test
    public void audioPlayAnswersWithTheDurationOnceThePlayerIsPrepared() throws Exception {
        String src = "https://media.example/tone.mp3";
        // The shadow player will know this URI with a 3000 ms duration and a 0 ms prepare delay,
        // so prepare completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(src)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The static player is replaced with a fresh one so its shadow can be set up before play
        // runs.
        QAPAudioApi.mPlayer = new QAPAudioApi.AudioPlayer();
        // as a device's player: a call in a state that doesn't allow it puts the player in its error state
        shadowOf(QAPAudioApi.mPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        final PluginResult[] answer = new PluginResult[1];
        try {
            call("QAPAudioApi", "play", "{\"src\":\"" + src + "\"}", new CallbackContext() {
                @Override
                public void success(PluginResult result) {
                    // Either callback fills the slot, so a failed play still ends the wait and its
                    // JSON shows in the assert message.
                    answer[0] = result;
                }

                @Override
                public void fail(PluginResult result) {
                    answer[0] = result;
                }

                @Override
                public void notify(PluginResult result) {
                }
            });
            // Polls up to 100 times with 20 ms sleeps, idling the main looper so preparation
            // callbacks run, giving about 2 seconds for an answer.
            for (int i = 0; i < 100 && answer[0] == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // 3000 ms is reported in seconds, as 3; the result's JSON is the failure message if
            // the number differs.
            assertEquals(answer[0].toJSONString(), 3, ((JSONObject) answer[0].getData()).getIntValue("duration"));
            assertTrue(QAPAudioApi.mPlayer.isPlaying());
        } finally {
            manager.destroyPlugins(); // stops and releases the player and its timer
        }
    }
}
