/*
 * Opens the chat settings screen through its navigator url under Robolectric, with canned gateway
 * replies for the partner profile, the block call and the colour-tag call. The tests check both
 * what the screen shows and what each request sent. Each test starts from setUp, which points the
 * gateway at a temporary folder, writes the three replies and opens the screen. The tests then
 * click the screen's rows and dialogs and idle the main looper so replies land. Finally they read
 * the newest request of an api back as JSON.
 */
package com.zalnotra.msg.ui.chatsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.business.message.activity.ChatSettingActivity;
import com.global.seller.center.globalui.nav.router.Navigator;
import com.global.seller.center.middleware.core.env.EnvConfig;
import com.zalnotra.msg.ui.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class ChatSettingFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The screen opened in setUp for buyer account b42 and session s7.
     */
    private ChatSettingFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Set before the screen opens, since opening asks for the profile at once; clearing the
        // request list drops calls left by earlier tests.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Gateway.clearRequests();
        answer("mtop.im.ae.receiver.app.seller.buyer.profile", "{\"profileName\":\"Ana Buyer\",\"profileCountry\":\"Malaysia\",\"blocked\":false}");
        answer("mtop.im.ae.receiver.app.seller.blacklist.add", "{}");
        answer("mtop.im.ae.receiver.app.seller.sessionview.colortag", "{}");
        // The chat data is JSON carried in the activity_param_value query parameter, so it is
        // url-encoded to survive inside the url.
        fragment = open("?activity_param_value=" + Uri.encode("{\"accountId\":\"b42\",\"accountType\":\"AE_BUYER\",\"sessionId\":\"s7\",\"sessionData\":{}}"));
    }

    private static ChatSettingFragment open(String query) {
        Application app = RuntimeEnvironment.getApplication();
        // Navigates from the application context, which needs FLAG_ACTIVITY_NEW_TASK. Robolectric
        // only records the intent, so the activity is then built from it by hand.
        Navigator.navigate(app, EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/message/chatsetting" + query,
                Intent.FLAG_ACTIVITY_NEW_TASK);
        ChatSettingFragment opened = Robolectric.buildActivity(ChatSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get().chatSettingFragment;
        // Lets the profile reply reach the views before the fragment is handed back.
        idle();
        return opened;
    }

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    private void answer(String api, String data) throws Exception {
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), ("{\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject requestData(String api) throws Exception {
        List<Gateway.Request> requests = Gateway.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).api.equals(api)) {
                // An api's parameters travel as one JSON string under requestData, so that string
                // is parsed again; the newest matching call is used.
                return new JSONObject(requests.get(i).params.getString("requestData"));
            }
        }
        throw new AssertionError("no call to " + api);
    }

    /**
     * Opened by the chat settings url: the partner's profile is asked for by account id and shown; blocking asks
     * first, then sends the block.
     */
    @Test
    public void profileShownAndPartnerBlocked() throws Exception {
        assertEquals("b42", requestData("mtop.im.ae.receiver.app.seller.buyer.profile").getString("buyerUserId"));
        assertEquals("Ana Buyer", fragment.userName.getText().toString());
        assertEquals("Malaysia", fragment.countryContent.getText().toString());
        // With no member data in the profile reply, the member row is expected to stay hidden.
        assertEquals(View.GONE, fragment.memberContent.getVisibility());

        fragment.blackItem.performClick();
        // Blocking first shows a warning dialog, and nothing is sent until its confirm button is
        // clicked.
        Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.warning_dialog_confirm).performClick();
        idle();
        assertEquals("b42", requestData("mtop.im.ae.receiver.app.seller.blacklist.add").getString("buyerUserId"));
        assertTrue(fragment.blackItem.isCheck());
    }

    /** Opened with no chat data, the screen still shows the profile it fetched. */
    @Test
    public void openedWithoutChatDataShowsTheProfile() {
        // Opens a second screen with an empty query, so there is no activity_param_value parameter
        // at all.
        assertEquals("Ana Buyer", open("").userName.getText().toString());
    }

    /** A refused block leaves the partner unblocked. */
    @Test
    public void refusedBlockLeavesSwitchOff() throws Exception {
        // With its reply file removed, the block call finds no answer, and the switch must stay
        // off.
        new File(folder.getRoot(), "mtop.im.ae.receiver.app.seller.blacklist.add.json").delete();
        fragment.blackItem.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.warning_dialog_confirm).performClick();
        idle();
        assertFalse(fragment.blackItem.isCheck());
    }

    /** Picking a colour tag sends it for the session and puts its icon on the star row. */
    @Test
    public void colourTagPickedAndSent() throws Exception {
        fragment.starItem.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.dialog_recyclerview);
        // A RecyclerView makes its item views only when laid out, so it is measured and laid out
        // by hand at 480 by 1000; only then can getChildAt find the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1000);
        // The third tag row, which the assertions expect to be star-green.
        list.getChildAt(2).performClick();
        dialog.findViewById(R.id.dialog_complete_btn).performClick();
        idle();
        JSONObject sent = requestData("mtop.im.ae.receiver.app.seller.sessionview.colortag");
        assertEquals("s7", sent.getString("sessionId"));
        assertEquals("star-green", sent.getString("addTagCode"));
        // Completing the pick closes the dialog and keeps the chosen tag on the fragment.
        assertFalse(dialog.isShowing());
        assertEquals(fragment.tagInfo.getTagId(), "star-green");
        assertEquals(View.VISIBLE, fragment.starItem.findViewById(R.id.single_line_right_icon).getVisibility());
    }
}
