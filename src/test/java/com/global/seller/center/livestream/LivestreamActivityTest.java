/*
 * Drives the live-stream flows under Robolectric with network answers read from local files.
 * answer writes a JSON body named after an api into a temporary folder that Gateway.DIR_PROPERTY
 * points at. tearDown clears that property and the gateway's recorded requests so one test's
 * answers and requests do not leak into the next. idle alternates short real sleeps with advancing
 * the main looper's clock, because answers and message callbacks arrive from other threads. signIn
 * installs a logged-in account, roomMessages reads back what the app published to the room's
 * topic, and each test starts either from the home screen's small live window or straight from an
 * intent carrying the room as JSON.
 */
package com.global.seller.center.livestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.foundation.session.domain.Account;
import com.global.seller.center.home.HomeFragmentV2;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.sc.lazada.app.MainActivity;
import com.taobao.tao.powermsg.common.CountPowerMessage;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;
import com.taobao.tao.powermsg.common.c;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class LivestreamActivityTest {
    /**
     * A fresh folder for each test, removed afterwards, so each test's canned answers belong to it
     * alone.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One room in the shape the live list api returns: its uuid is the topic the tests dispatch to
     * and pull from, liveUrl is what the home window plays, and playbackUrl is what the
     * recorded-video test plays.
     */
    private static final String ROOM = "{\"uuid\":\"room-42\",\"title\":\"Weekend flash sale\",\"roomStatus\":\"Online\",\"onlineCount\":5,"
            + "\"streamInfoList\":[{\"status\":\"Online\",\"liveUrl\":\"https://pull.example.com/room-42.flv\","
            + "\"playbackUrl\":\"https://replay.example.com/room-42.mp4\"}]}";

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    private void answer(String api, String json) throws Exception {
        // The property must be set before the screen under test sends its first request; setting
        // it again on later calls changes nothing.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // The file name is the api name plus .json, so writing the same api again replaces the
        // earlier answer, which the next-room test relies on.
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void idle(long millis) throws InterruptedException {
        // Each pass advances the looper clock by 50 ms after a 10 ms real sleep, so idle(5000)
        // runs 100 passes, about one real second, and delays posted up to the requested span come
        // due.
        for (long waited = 0; waited < millis; waited += 50) {
            Thread.sleep(10); // network answers come on other threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Depth-first search that returns the first view, the root included, that is an instance of
     * type, or null when there is none; for a non-group view the instanceof test in the loop
     * condition ends the loop at once.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void signIn() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        Account account = new Account();
        account.userId = "1001";
        account.realSellerId = "1001";
        account.shopName = "Kite Store";
        account.sid = "sid-1";
        account.refreshToken = "token-1";
        // The token expiry is set one day (86400000 ms) ahead so the session stays valid for the
        // whole test.
        LoginModule.updateTokenExpireTime(account, System.currentTimeMillis() + 86400000L, 0);
        // Switching to this account makes it the current login; its 1001 is the sellerId the
        // survey request is later checked against.
        LoginModule.getInstance().switchEmail("MY@1001", account);
    }

    private static List<PowerMessage> roomMessages(int bizCode) {
        final List<PowerMessage> messages = new ArrayList<>();
        // The list is returned right after the call, so this relies on the callback running before
        // pullMessages returns; the tests then index into it in send order: the chat first, the
        // like second.
        c.pullMessages(bizCode, "room-42", 0, 0, 100, (code, result, args) -> messages.addAll((List<PowerMessage>) result.get("data")));
        return messages;
    }

    /**
     * The home page's small window shows the seller's room while it is on air; a tap opens the room: the audience
     * count, a chat line sent to the room, a like, and the survey once the room ends.
     */
    @Test
    public void homeLiveWindowOpensTheRoomWithChatLikesAndSurvey() throws Exception {
        // Both answers are written before the screens start, because the requests go out during
        // setup and the idle that follows.
        answer("mtop.lazada.university.seller.detail.live.list", "{\"data\":{\"model\":[" + ROOM + "]}}");
        answer("mtop.lazada.lsms.livestream.getsurveyinfo", "{\"data\":{\"model\":[{\"link\":\"https://survey.example.com/s/7\"}]}}");
        signIn();
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        HomeFragmentV2 home = (HomeFragmentV2) main.getSupportFragmentManager().findFragmentByTag(HomeFragmentV2.class.getName());
        // Five seconds of looper time lets the list request return and the window become visible.
        idle(5000);
        assertEquals(View.VISIBLE, home.livestreamView.getVisibility());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time, fed through the window's touch listener, is
        // handled as a tap, which must start the room screen.
        home.touchListener.onTouch(home.livestreamView, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        home.touchListener.onTouch(home.livestreamView, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(200);
        // The started intent is taken from the main activity and reused to build the room screen,
        // so the room data it carries reaches that screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LivestreamActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<LivestreamActivity> roomScreen = Robolectric.buildActivity(LivestreamActivity.class, intent).setup();
        LivestreamActivity room = roomScreen.get();
        idle(100);
        assertEquals("Weekend flash sale", ((TextView) room.findViewById(R.id.anchor_name)).getText().toString());
        // joining the room's topic brings its audience count (this app is the one viewer here)
        assertEquals("1 watching", ((TextView) room.findViewById(R.id.watching_num)).getText().toString());

        // Tapping the input field opens a dialog; the text is typed and sent from that dialog, not
        // from the field itself.
        room.findViewById(R.id.input_edit_text).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.edit_text)).setText("Is size M in stock?");
        input.findViewById(R.id.send_btn).performClick();
        // The chat list is the first child of chat_join_layout; one send must give exactly one
        // item.
        RecyclerView chat = (RecyclerView) ((ViewGroup) room.findViewById(R.id.chat_join_layout)).getChildAt(0);
        assertEquals(1, chat.getAdapter().getItemCount());
        // Reads back what was published to the room under biz code 109: the chat comes first, with
        // the shop name from signIn as its sender.
        TextPowerMessage sent = (TextPowerMessage) roomMessages(109).get(0);
        assertEquals("Is size M in stock?", sent.text);
        assertEquals("Kite Store", sent.from);

        // The like is the second message under the same code, a count message whose dig value is
        // 1; afterwards the button no longer takes taps.
        room.findViewById(R.id.like_btn).performClick();
        assertEquals(Long.valueOf(1), ((CountPowerMessage) roomMessages(109).get(1)).value.get("dig"));
        assertFalse(room.findViewById(R.id.like_btn).isClickable());

        // A message with biz code 108 and type 10001 on the room's topic, carrying an endLiveVideo
        // payload, is dispatched as if it came from the server, and must bring up the survey
        // panel.
        PowerMessage end = new PowerMessage();
        end.bizCode = 108;
        end.topic = "room-42";
        end.type = 10001;
        end.data = "{\"type\":\"endLiveVideo\"}".getBytes(StandardCharsets.UTF_8);
        c.dispatch(end);
        idle(300);
        assertEquals(View.VISIBLE, room.findViewById(R.id.survey_panel).getVisibility());
        // The survey request must have gone out with the signed-in seller's id as a long value.
        assertEquals(1001L, Gateway.requests().stream().filter(r -> r.api.equals("mtop.lazada.lsms.livestream.getsurveyinfo"))
                .findFirst().get().params.getLong("sellerId"));
        // Both controllers are driven through to destroy so neither screen outlives the test.
        roomScreen.pause().stop().destroy();
        mainScreen.pause().stop().destroy();
    }

    /**
     * The fake surface holder does not announce a surface by itself, so this fires surfaceCreated
     * on every callback of the first SurfaceView in container; the list is copied first so a
     * callback that adds or removes callbacks does not disturb the loop.
     */
    private static void giveSurface(View container) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(find(container, SurfaceView.class)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** The home page's small window plays the room again when the main screen comes back after a pause. */
    @Test
    public void homeLiveWindowPlaysAgainAfterPauseAndResume() throws Exception {
        answer("mtop.lazada.university.seller.detail.live.list", "{\"data\":{\"model\":[" + ROOM + "]}}");
        // Registering media info for liveUrl lets the shadow player prepare that source with no
        // delay; its 600000 ms length keeps it from ending during the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://pull.example.com/room-42.flv"), new ShadowMediaPlayer.MediaInfo(600000, 0));
        signIn();
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragmentV2 home = (HomeFragmentV2) mainScreen.get().getSupportFragmentManager().findFragmentByTag(HomeFragmentV2.class.getName());
        idle(5000);
        // The player starts only once it has a surface, so the surface is handed over after the
        // window has appeared.
        giveSurface(home.videoContainer);
        idle(500);
        assertTrue(find(home.videoContainer, TaoLiveVideoView.class).isPlaying());

        // After a pause and resume the surface is handed over again, so the check covers playback
        // that restarts on resume.
        mainScreen.pause().resume();
        idle(200);
        giveSurface(home.videoContainer);
        idle(500);
        assertEquals(View.VISIBLE, home.livestreamView.getVisibility());
        assertTrue(find(home.videoContainer, TaoLiveVideoView.class).isPlaying());
        mainScreen.pause().stop().destroy();
    }

    /** After the user closes the home page's small window, a refresh that finds another room on air shows that room. */
    @Test
    public void homeLiveWindowShowsTheNextRoomAfterTheUserClosedOne() throws Exception {
        answer("mtop.lazada.university.seller.detail.live.list", "{\"data\":{\"model\":[" + ROOM + "]}}");
        signIn();
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragmentV2 home = (HomeFragmentV2) mainScreen.get().getSupportFragmentManager().findFragmentByTag(HomeFragmentV2.class.getName());
        idle(5000);
        // Closing the window by the user hides it.
        home.videoCloseBtn.performClick();
        assertEquals(View.GONE, home.livestreamView.getVisibility());

        // replace renames every occurrence of room-42 (uuid and both URLs), which makes this a
        // different room.
        answer("mtop.lazada.university.seller.detail.live.list", "{\"data\":{\"model\":[" + ROOM.replace("room-42", "room-43") + "]}}");
        // Refreshes the home widgets, which asks for the live list again.
        home.loadWidgets(false);
        idle(5000);
        assertEquals(View.VISIBLE, home.livestreamView.getVisibility());
        // Exactly one child: the new room's player takes the place of any earlier one instead of
        // adding to it.
        assertEquals(1, home.videoContainer.getChildCount());
        mainScreen.pause().stop().destroy();
    }

    /**
     * Counts the items in the chat RecyclerView, the first child of chat_join_layout.
     */
    private static int chatCount(LivestreamActivity room) {
        return ((RecyclerView) ((ViewGroup) room.findViewById(R.id.chat_join_layout)).getChildAt(0)).getAdapter().getItemCount();
    }

    /**
     * A room's chat survives its screen being recreated; a room sent to the background and closed leaves no chat
     * behind: the next room opens with an empty chat.
     */
    @Test
    public void roomsChatIsKeptOnRecreationButNotShownInTheNextRoom() throws Exception {
        signIn();
        // The room JSON comes in the intent, so this screen sends no live list request; mode 1 is
        // the value the other live-room tests use, and 2 is used for the recorded video.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.global.seller.center.livestream.LivestreamActivity")
                .putExtra("param_mode", 1).putExtra("param_live_stream_info", ROOM);
        ActivityController<LivestreamActivity> first = Robolectric.buildActivity(LivestreamActivity.class, intent).setup();
        // Sends the chat directly, bypassing the input dialog.
        first.get().OnSendChatMsg("Is size M in stock?");
        // recreate runs a full destroy-and-create cycle with saved state, after which the single
        // chat message must still be there.
        first.recreate();
        assertEquals(1, chatCount(first.get()));
        // A full trip to the background and back, saving state on the way, before the screen is
        // closed for good.
        first.pause().stop().saveInstanceState(new Bundle()).restart().start().resume();
        first.pause().stop().destroy();

        // The same intent opens the next room; any chat kept from the closed room would show here
        // as a non-zero count.
        ActivityController<LivestreamActivity> next = Robolectric.buildActivity(LivestreamActivity.class, intent).setup();
        assertEquals(0, chatCount(next.get()));
        next.pause().stop().destroy();
    }

    /** A recorded video plays in portrait with its controls; at its end the survey asks for one vote. */
    @Test
    public void videoModePlaysTheRecordingAndAsksForAVoteAtItsEnd() throws Exception {
        // The survey answer is needed because the panel is filled when playback reaches its end.
        answer("mtop.lazada.lsms.livestream.getsurveyinfo", "{\"data\":{\"model\":[{\"link\":\"https://survey.example.com/s/7\"}]}}");
        signIn();
        // A 1000 ms recording that prepares at once, so the idle(2000) below plays it to the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://replay.example.com/room-42.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.global.seller.center.livestream.LivestreamActivity")
                .putExtra("param_mode", 2).putExtra("param_live_stream_info", ROOM);
        ActivityController<LivestreamActivity> roomScreen = Robolectric.buildActivity(LivestreamActivity.class, intent).setup();
        LivestreamActivity room = roomScreen.get();
        // In recorded-video mode the chat input is INVISIBLE and the survey panel is GONE until
        // the recording ends.
        assertEquals(View.INVISIBLE, room.findViewById(R.id.input_edit_text).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.survey_panel).getVisibility());
        // the display gives the player its surface
        SurfaceView surface = find(room.findViewById(R.id.video_container), SurfaceView.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Two seconds of looper time covers the 1000 ms recording, so its completion brings up the
        // survey.
        idle(2000);
        assertEquals(View.VISIBLE, room.findViewById(R.id.survey_panel).getVisibility());
        // One vote makes both thumbs stop taking taps.
        room.findViewById(R.id.survey_thumb_up).performClick();
        assertFalse(room.findViewById(R.id.survey_thumb_up).isClickable());
        assertFalse(room.findViewById(R.id.survey_thumb_down).isClickable());
        roomScreen.pause().stop().destroy();
    }

    /** When the survey can't be fetched its panel still shows; a tap on its link then opens nothing. */
    @Test
    public void surveyLinkOpensNothingWhenTheSurveyFailedToLoad() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath()); // no answer for the survey
        signIn();
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.global.seller.center.livestream.LivestreamActivity")
                .putExtra("param_mode", 1).putExtra("param_live_stream_info", ROOM);
        ActivityController<LivestreamActivity> roomScreen = Robolectric.buildActivity(LivestreamActivity.class, intent).setup();
        LivestreamActivity room = roomScreen.get();
        PowerMessage end = new PowerMessage();
        end.bizCode = 108;
        end.topic = "room-42";
        end.type = 10001;
        end.data = "{\"type\":\"endLiveVideo\"}".getBytes(StandardCharsets.UTF_8);
        // The same end-of-room message as in the first test; the panel must still appear even
        // though the survey request fails.
        c.dispatch(end);
        idle(300);
        assertEquals(View.VISIBLE, room.findViewById(R.id.survey_panel).getVisibility());
        room.findViewById(R.id.survey_link).performClick();
        // With no survey link loaded, the tap starts no activity.
        assertNull(shadowOf(room).getNextStartedActivity());
        roomScreen.pause().stop().destroy();
    }
}
