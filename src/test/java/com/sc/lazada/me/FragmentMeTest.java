/*
 * Exercises the Me tab in Robolectric. The tab is hosted either in a bare FragmentActivity, so
 * only the fragment's own requests and clicks are involved, or inside MainActivity for the
 * sign-out path. API answers come from JSON files in a temporary folder named by
 * Gateway.DIR_PROPERTY. tearDown clears that property and the recorded requests after each test.
 * The tests check three things: the shop URL label and its clipboard copy, that confirming
 * sign-out hands over to the login screen, and that each settings row opens its screen or dialog.
 */
package com.sc.lazada.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.global.seller.center.foundation.login.LoginActivity;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.foundation.session.domain.Account;
import com.global.seller.center.home.ManageAccountsActivity;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.sc.lazada.R;
import com.sc.lazada.app.MainActivity;
import com.sc.lazada.me.feedback.FeedbackActivity;
import com.sc.lazada.me.ui.CountrySelectDialog;
import com.sc.lazada.me.ui.FragmentMe;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class FragmentMeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /** The Me tab shows the shop URL from the server without its "//" and copies it as an http link. */
    @Test
    public void showsAndCopiesShopUrl() throws Exception {
        // The file is named <api>@1.0.json, with the version in the name. The model starts with
        // "//", which the label must strip.
        Files.write(new File(folder.getRoot(), "mtop.global.merchant.app.shopurl.get@1.0.json").toPath(),
                "{\"data\":{\"model\":\"//shop.example/s1\"}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentMe fragment = new FragmentMe();
        // commitNow attaches the fragment at once, so its rootView exists; the idle that follows
        // then lets its shop URL request complete.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        TextView url = fragment.rootView.findViewById(R.id.tv_url);
        assertEquals("shop.example/s1", url.getText().toString());
        fragment.rootView.findViewById(R.id.btn_url_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://shop.example/s1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Sign-out from the main screen's Me tab ends the session and, as a signed-out start, the login screen replaces the main screen. */
    @Test
    public void signOutLandsOnTheLoginScreen() {
        Account account = new Account();
        account.userId = "u1";
        account.sid = "sid1";
        account.refreshToken = "t1";
        // A signed-in account is needed so the sign-out can end a real session, which
        // AppContextHolder.isLogin then reports as false.
        LoginModule.getInstance().switchEmail("s@shop.my", account);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The third tab (index 2) was selected above, so the Me tab's sign-out row is on screen.
        main.findViewById(R.id.menu_logout).performClick();
        // Sign-out first asks for confirmation; the latest dialog is that prompt, and its confirm
        // button carries the sign-out out.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AppContextHolder.isLogin());
        // The main screen both starts the login activity and finishes itself, so the login screen
        // replaces it instead of stacking on it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** The Me tab's account list opens account management and the country picker; its other list opens feedback. */
    @Test
    public void settingListsOpenTheirScreens() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentMe fragment = new FragmentMe();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup account = fragment.rootView.findViewById(R.id.lyt_account_settings);
        ViewGroup other = fragment.rootView.findViewById(R.id.lyt_other_settings);
        // The account list holds two rows and the other list holds one; the clicks below rely on
        // that order.
        assertEquals(2, account.getChildCount());
        assertEquals(1, other.getChildCount());
        // Row 0 starts account management as a new activity, read back from the activity's shadow.
        account.getChildAt(0).performClick();
        assertEquals(ManageAccountsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        account.getChildAt(1).performClick();
        // Row 1 shows the country picker as a dialog instead of starting an activity, so the check
        // is on the latest dialog shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CountrySelectDialog);
        other.getChildAt(0).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
