/*
 * Robolectric tests of the viewer's live room cover the deep link that opens it, chat, likes, the
 * product basket and its paging, a flash sale badge, and messages arriving for the room. Gateway
 * replies are files named after each api in a temporary folder that Gateway.DIR_PROPERTY points
 * at, and tearDown clears both the property and the recorded requests. Most tests open a room
 * through openRoom, act on its views, then idle the main looper, sometimes for a set span of
 * clock, so delayed work runs before asserting. Several tests hand messages keyed by the room's
 * uuid to c's static methods, and the shown helper searches a view tree for text.
 */
package com.zalnotra.live.fans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.protobuf.nano.MessageNano;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.TextPowerMessage;
import com.taobao.tao.powermsg.common.c;
import com.taobao.tao.powermsg.common.protocol.sysData.nano.SysBizV1;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.model.FlashSaleInfo;
import com.zalnotra.live.anchor.view.widget.FlashSaleStateView;
import com.zalnotra.live.fans.adapter.ChatListAdapter;
import com.zalnotra.live.fans.view.FansLiveViewImpl;
import com.zalnotra.live.model.ChatMessage;
import com.zalnotra.live.powermsg.TBLiveMessage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class FansLiveRoomTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    private void answer(String api, String json) throws Exception {
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Robolectric's fake surface holders don't report surface creation on their own. This walks
     * the tree depth first and calls surfaceCreated on each registered callback of every
     * SurfaceView, letting code that waits for a surface go on.
     */
    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(((SurfaceView) view).getHolder());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            createSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * The room's deep link (its url in __original_url__ with liveuuid) opens the viewer's room from the gateway's detail; once
     * the stream's first frame shows, the chat input sends a message through the gateway and lists it, and likes tapped
     * are counted on the room's push-message topic; the basket lists the room's products.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void deepLinkOpensTheRoomWhereChatAndLikesAreSent() throws Exception {
        String stream = "https://pull.example.com/room-fans-1.flv";
        answer("mtop.lazada.live.query@1.1", "{\"data\":{\"data\":{\"uuid\":\"room-fans-1\",\"title\":\"Weekend deals\",\"roomStatus\":\"Online\","
                + "\"userId\":42,\"roomId\":7001,\"sellerInfo\":{\"shopName\":\"Ana's Shop\",\"shopId\":9},"
                + "\"streamInfo\":{\"status\":\"Online\",\"liveUrl\":\"" + stream + "\"}}}}");
        answer("mtop.lazada.live.interactive.chatmsg.send", "{\"data\":{\"data\":\"ok\"}}");
        answer("mtop.lazada.live.interactive.product.query", "{\"data\":{\"data\":[{\"auctionId\":901,\"title\":\"Rattan tote bag with leather straps, "
                + "cotton lining, inner zip pocket and magnetic clasp, in natural, black and red\"}]}}");
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // Media info for the stream: 60000 ms long with no preparation delay, plus a
        // rendering-start info event scheduled at 1 ms that stands for the first frame.
        ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(60000, 0);
        media.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // Keyed by the same url the room detail names, so a player opened on that url gets this
        // info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), media);
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://native.m.zalnotra.com/live/room?__original_url__="
                + Uri.encode("https://live.example.com/room?liveuuid=room-fans-1"))).setPackage(app.getPackageName());
        // Resolving the link through the package manager checks that the manifest's filter routes
        // it to the viewer's room; setPackage keeps resolution inside this app.
        assertEquals(FansLiveActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        FansLiveActivity activity = Robolectric.buildActivity(FansLiveActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Surfaces are created only after setup; the 100 ms idle then lets the player pass the 1
        // ms rendering-start event.
        createSurfaces(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        boolean queried = false;
        for (Gateway.Request request : Gateway.requests()) {
            // The request is expected under plain mtop.lazada.live.query, even though its reply
            // file name carries @1.1.
            queried |= request.api.equals("mtop.lazada.live.query") && "room-fans-1".equals(request.params.optString("liveUuid"));
        }
        assertTrue(queried);
        assertEquals("Ana's Shop", ((TextView) activity.findViewById(R.id.room_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_text).getVisibility());

        activity.findViewById(R.id.edit_text).performClick();
        // The chat input opens as a dialog, taken here as the latest one shown.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_text)).setText("Is the bag in red?");
        input.findViewById(R.id.send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(input.isShowing());
        // The last recorded request must be the chat send, so no other gateway call may fall
        // between the tap and this check.
        Gateway.Request sent = Gateway.requests().get(Gateway.requests().size() - 1);
        assertEquals("mtop.lazada.live.interactive.chatmsg.send", sent.api);
        assertEquals("Is the bag in red?", sent.params.getString("msgBody"));
        assertTrue(shown(activity.getWindow().getDecorView(), "Is the bag in red?"));

        activity.findViewById(R.id.live_like).performClick();
        activity.findViewById(R.id.live_like).performClick();
        // Taps are counted on screen at once, so the text reads 2 before anything is sent.
        assertEquals("2", ((TextView) activity.findViewById(R.id.like_number_text)).getText().toString());
        // Advancing the clock by the like interval lets the gathered likes go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FansLiveViewImpl.LIKE_REQUEST_INTERVAL));
        // A one-element array lets the lambda store its answer, since locals a lambda captures
        // must be effectively final; -1 marks no answer yet.
        final long[] digs = {-1};
        // Polls up to 100 times with 20 ms sleeps, about two seconds at most, and stops once the
        // callback's TopicStat reports digNum 2.
        for (int i = 0; i < 100 && digs[0] != 2; i++) { // the likes go out on a background thread
            Thread.sleep(20);
            c.queryTopic(108, "room-fans-1", 402, 0, 0, (code, data, extra) -> digs[0] = ((SysBizV1.TopicStat) data.get("data")).digNum);
        }
        assertEquals(2, digs[0]);

        activity.findViewById(R.id.basketButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Rattan tote"));
        // a product row: its image beside its title
        View image = ShadowDialog.getLatestDialog().findViewById(R.id.iconImageView);
        int[] imageAt = new int[2], titleAt = new int[2];
        image.getLocationInWindow(imageAt);
        ShadowDialog.getLatestDialog().findViewById(R.id.titleTextView).getLocationInWindow(titleAt);
        // Side by side means the image's right edge is at or left of the title's left edge, and
        // the title's top lies above the image's bottom.
        assertTrue(imageAt[0] + image.getWidth() <= titleAt[0] && titleAt[1] < imageAt[1] + image.getHeight());
        // a title longer than its two lines ends in an ellipsis
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.titleTextView);
        assertEquals(2, title.getLineCount());
        // getEllipsisCount(1) looks at the second line, index 1; a positive count means the long
        // title was cut there.
        assertTrue(title.getLayout().getEllipsisCount(1) > 0);
    }

    /** A room with no products: its basket says so, with no placeholder title. */
    @Test
    public void emptyBasketSaysThereAreNoProducts() throws Exception {
        answer("mtop.lazada.live.interactive.product.query", "{\"data\":{\"data\":[]}}");
        // The empty product reply is written first; openRoom then adds the room detail and sets
        // the property.
        FansLiveActivity activity = openRoom("room-fans-2").get();

        activity.findViewById(R.id.basketButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shown(sheet, "No products in this live yet"));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.emptyView).getVisibility());
        // The placeholder text Products title must appear nowhere in the sheet.
        assertFalse(shown(sheet, "Products title"));
    }

    /**
     * Builds a product reply with count items whose auctionId runs from first to first+count-1 and
     * whose title is Bag plus the id; products(901, 2) gives ids 901 and 902, with a comma only
     * before the second.
     */
    private static String products(int first, int count) {
        StringBuilder products = new StringBuilder();
        for (int i = first; i < first + count; i++) {
            products.append(i > first ? "," : "").append("{\"auctionId\":").append(i).append(",\"title\":\"Bag ").append(i).append("\"}");
        }
        return "{\"data\":{\"data\":[" + products + "]}}";
    }

    /** Scrolls the list up by a screenful at a time and back down to its end, so its end row is bound afresh. */
    private static void scrollAwayAndBackToTheEnd(RecyclerView list) {
        // With 20 rows the positions visited are 19, 14, 9 and 4, then the end row 19 again;
        // idling after each scroll lets the list lay out and bind.
        for (int position = list.getAdapter().getItemCount() - 1; position >= 0; position -= 5) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A later page of the basket that fails while the list is scrolled to its end is asked again when the end is scrolled to again. */
    @Test
    public void basketsFailedLaterPageIsAskedAgain() throws Exception {
        // First page: 20 products, ids 901 to 920.
        answer("mtop.lazada.live.interactive.product.query", products(901, 20));
        FansLiveActivity activity = openRoom("room-fans-5").get();
        activity.findViewById(R.id.basketButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Swapping the file for a failure reply makes the next page request, sent when the end is
        // reached, fail.
        answer("mtop.lazada.live.interactive.product.query", "{\"ret\":[\"FAIL_SYS_SERVICE_UNAVAILABLE::busy\"]}");
        scrollAwayAndBackToTheEnd(list);
        // Row count after the failed page, the baseline for the retry.
        int shown = list.getAdapter().getItemCount();

        answer("mtop.lazada.live.interactive.product.query", products(921, 20));
        scrollAwayAndBackToTheEnd(list);
        // Reaching the end again must ask again and append the 20 new products, ids 921 to 940.
        assertEquals(shown + 20, list.getAdapter().getItemCount());
    }

    /** A started flash sale that is almost sold out says so the first time its row shows it. */
    @Test
    public void almostSoldOutFlashSaleSaysSoAtOnce() {
        // 45 of 50 sold, with the sale started, stock left and the almost-sold-out flag set; the
        // badge must show on this first update, with no earlier one.
        FlashSaleInfo info = new FlashSaleInfo();
        info.isActivityStart = true;
        info.itemTotalStock = 50;
        info.itemSoldCnt = 45;
        info.itemHaveStock = true;
        info.almostSoldOut = true;
        FlashSaleStateView view = new FlashSaleStateView(RuntimeEnvironment.getApplication());
        view.updateFlashSaleInfo(info);
        assertTrue(shown(view, "Almost sold out"));
    }

    /** Two viewers' chat messages stamped in the same millisecond both go into the room's chat. */
    @Test
    public void chatMessagesSentAtOnceAreAllListed() throws Exception {
        FansLiveActivity activity = openRoom("room-fans-3").get();
        // Both messages share user, sender and a timestamp down to the millisecond, so only their
        // text tells them apart.
        for (String text : new String[] {"Hello from Mia", "Hello from Leo"}) {
            TextPowerMessage message = new TextPowerMessage();
            message.topic = "room-fans-3";
            message.userId = "5001";
            message.from = "viewer";
            message.text = text;
            message.timestamp = 1700000000000L;
            c.j(108, message, null);
        }
        // Two seconds of clock let delayed work that lists incoming chat run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The chat list is the second child of chat_join_layout; its adapter's list must hold both
        // messages in send order.
        RecyclerView chat = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.chat_join_layout)).getChildAt(1);
        List<ChatMessage> listed = ((ChatListAdapter) chat.getAdapter()).mMessageList;
        assertEquals(2, listed.size());
        assertEquals("Hello from Leo", listed.get(1).mContent);
    }

    /** Two products the seller shares both reach the basket, though the viewer left the app and came back in between. */
    @Test
    public void sharedProductsReachTheBasketAfterTheAppReturns() throws Exception {
        ActivityController<FansLiveActivity> room = openRoom("room-fans-4");
        // The shared list is a nano protobuf message, serialized into the push message's data
        // under the ShareGoodsList subtype.
        TBLiveMessage.ShareGoodsListMsg list = new TBLiveMessage.ShareGoodsListMsg();
        list.goodsList = new TBLiveMessage.ShareGood[] {new TBLiveMessage.ShareGood(), new TBLiveMessage.ShareGood()};
        list.goodsList[0].itemId = "901";
        list.goodsList[0].itemName = "Rattan tote";
        list.goodsList[1].itemId = "902";
        list.goodsList[1].itemName = "Linen scarf";
        PowerMessage shared = new PowerMessage();
        shared.topic = "room-fans-4";
        shared.type = TBLiveMessage.SubType_ShareGoodsList;
        shared.data = MessageNano.toByteArray(list);
        c.h(108, shared, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Pausing, stopping and restarting stands for leaving the app and returning; 16 seconds of
        // idle let work delayed after resume run.
        room.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // shown matches by substring, so the count view must contain 2.
        assertTrue(shown(room.get().findViewById(R.id.countTextView), "2"));
    }

    /** Swiping to the next room and back: the room's topic is heard again, so its likes keep counting. */
    @Test
    public void roomSwipedAwayAndBackStillHearsItsTopic() throws Exception {
        FansLiveActivity activity = openRoom("room-fans-3").get();
        // Pages to the next room and back, idling after each so the page change settles.
        activity.nextPage();
        shadowOf(Looper.getMainLooper()).idle();
        activity.previousPage();
        shadowOf(Looper.getMainLooper()).idle();
        // A dig value of 5.0 sent for the room must show as 5 in the like count of the activity's
        // current fragment.
        c.a(108, "room-fans-3", Collections.singletonMap("dig", 5.0), false, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", ((TextView) activity.mFragment.getView().findViewById(R.id.like_number_text)).getText().toString());
    }

    /**
     * Writes an online room detail for uuid with a stream url ending in <uuid>.flv, points the
     * gateway at the folder, and builds the room from a deep link carrying the uuid, then sets it
     * up and idles. Unlike the deep link test, it registers no media info and creates no surfaces.
     * The controller is returned so a test can drive the lifecycle.
     */
    private ActivityController<FansLiveActivity> openRoom(String uuid) throws Exception {
        answer("mtop.lazada.live.query@1.1", "{\"data\":{\"data\":{\"uuid\":\"" + uuid + "\",\"roomStatus\":\"Online\",\"userId\":42,"
                + "\"streamInfo\":{\"status\":\"Online\",\"liveUrl\":\"https://pull.example.com/" + uuid + ".flv\"}}}}");
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        ActivityController<FansLiveActivity> room = Robolectric.buildActivity(FansLiveActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://native.m.zalnotra.com/live/room?__original_url__=" + Uri.encode("https://live.example.com/room?liveuuid=" + uuid))));
        room.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return room;
    }

    /**
     * Searches depth first and returns true once any TextView in the tree contains text as a
     * substring, so Rattan tote matches the long tote title; a view that is neither a TextView nor
     * a ViewGroup gives false.
     */
    private static boolean shown(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shown(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
