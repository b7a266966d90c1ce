/*
 * Opens the mini app through MiniAppRun before each test and calls basic bridges by registered
 * name from its page. Each call returns an answer array at once. Tests that need user input idle
 * the looper so the dialog shows, act on the latest dialog through Robolectric, then poll with
 * await until the success or failure slot fills. Other tests read the window flags, started
 * intents or system services the bridges touched.
 */
package com.taobao.windmill.api.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.ListView;

import com.alipay.android.app.pay.CashDeskActivity;
import com.taobao.windmill.bundle.MiniAppRun;
import com.taobao.windmill.bundle.WMLActivity;
import common.windmill.framework.api.basic.actionsheet.PopupDialog;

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

import mtopsdk.mtop.intf.Gateway;

/**
 * The basic bridges that work on the mini app's screen answer its page's calls by their registered
 * names: dialogs, sheets and pickers answer the user's choice, the screen and keyboard calls act on
 * the window, location and contacts ask for permission, trade pay goes to the payment app, and
 * cookies are kept for the page's url.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenBridgesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MiniAppRun run;
    private WMLActivity activity;

    @Before
    public void open() throws Exception {
        run = new MiniAppRun(folder.getRoot());
        activity = run.open();
    }

    @After
    public void tearDown() {
        // MiniAppRun's constructor sets this global property, and clearing it keeps it from
        // leaking into other tests.
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    /**
     * Up to 50 polls, each a 20 ms sleep plus a looper run, about one second of sleep in all.
     * Returns the success answer, else the failure, else null.
     */
    static String await(String[] answer) throws Exception {
        for (int i = 0; i < 50 && answer[0] == null && answer[1] == null; i++) {
            MiniAppRun.idle(1);
        }
        return answer[0] != null ? answer[0] : answer[1];
    }

    @Test
    public void modalConfirmAnswersTheButton() throws Exception {
        String[] answer = run.call("ModalBridge", "confirm", "{\"title\":\"Leave?\",\"confirmButtonText\":\"Yes\"}");
        // Two idles give the bridge time to show the dialog before getLatestDialog is read.
        MiniAppRun.idle(2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(answer), answer[0].contains("Yes"));
    }

    @Test
    public void actionSheetAnswersTheItemPicked() throws Exception {
        String[] answer = run.call("ActionSheetBridge", "showActionSheet", "{\"title\":\"Share\",\"items\":[\"Copy\",\"Mail\"]}");
        MiniAppRun.idle(2);
        PopupDialog sheet = (PopupDialog) ShadowDialog.getLatestDialog();
        ListView list = sheet.findViewById(common.windmill.framework.api.basic.R.id.action_sheet_content);
        // Picks index 1, "Mail"; the answer is checked only for containing 1.
        shadowOf(list).performItemClick(1);
        assertTrue(await(answer), answer[0].contains("1"));
    }

    @Test
    public void pickerAnswersTheItemPicked() throws Exception {
        String[] answer = run.call("PickerBridge", "pick", "{\"title\":\"Size\",\"items\":[\"S\",\"M\"]}");
        MiniAppRun.idle(2);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Selecting an item alone does not answer; the positive button confirms the choice.
        shadowOf(dialog.getListView()).performItemClick(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(answer), answer[0].contains("1"));
    }

    @Test
    public void pickerWithAnEmptyTitleColourAnswersTheItemPicked() throws Exception {
        // The same pick with an empty titleColor must still show the dialog and answer.
        String[] answer = run.call("PickerBridge", "pick", "{\"title\":\"Size\",\"titleColor\":\"\",\"items\":[\"S\",\"M\"]}");
        MiniAppRun.idle(2);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        shadowOf(dialog.getListView()).performItemClick(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(answer), answer[0].contains("1"));
    }

    @Test
    public void keyboardHideAnswers() throws Exception {
        assertTrue(await(run.call("KeyboardBridge", "hideKeyboard", "{}")).contains("SUCCESS"));
    }

    @Test
    public void screenKeepsOnAndReadsBrightness() throws Exception {
        // Brightness is stored on a 0 to 255 scale, so 51 is read back as 51 / 255 = 0.2.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        assertTrue(await(run.call("ScreenBridge", "setAlwaysOn", "{\"on\":true}")).contains("SUCCESS"));
        MiniAppRun.idle(2);
        // The idle runs any main-thread work setAlwaysOn left before the window flags are read.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(await(run.call("ScreenBridge", "getScreenBrightness", "{}")).contains("0.2"));
    }

    @Test
    public void contactAsksForThePermission() throws Exception {
        run.call("ContactBridge", "choosePhoneContact", "{}");
        MiniAppRun.idle(2);
        // No contacts permission is granted here, and Robolectric records the activity's
        // permission request as a started intent whose action names REQUEST_PERMISSIONS.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertNotNull(asked);
        assertTrue(String.valueOf(asked.getExtras()), asked.getAction().contains("REQUEST_PERMISSIONS"));
    }

    @Test
    public void locationAnswersWhereTheDeviceIs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants location, storage and phone-state permissions, turns location on and simulates a
        // GPS location stamped now, so the bridge has a current position to answer with.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.29);
        fix.setLongitude(103.85);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        String answer = await(run.call("LocationBridge", "getLocation", "{}"));
        assertTrue(answer, answer.contains("103.85"));
    }

    @Test
    public void tradePayGoesToThePaymentAppAndAnswersUnpaid() throws Exception {
        String[] answer = run.call("AlipayBridge", "tradePay", "{\"orderStr\":\"order-1\"}");
        // Robolectric records the started payment intent on the application's shadow instead of
        // launching it.
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.alipay.mobilepay.android", pay.getAction());
        // Building CashDeskActivity with that intent lets it record the order string it received.
        Robolectric.buildActivity(CashDeskActivity.class, pay).setup();
        assertEquals("order-1", CashDeskActivity.lastOrder);
        // The answer arrives after the payment activity has run and must carry code 4000.
        assertTrue(await(answer), answer[0].contains("\"code\":\"4000\""));
    }

    @Test
    public void cookieWritesAndReadsForThePage() throws Exception {
        ((android.webkit.WebView) run.page().rootWebView).loadUrl("https://m.shop.example/pages/index/index.html");
        assertTrue(await(run.call("CookieBridge", "write", "{\"newCookie\":\"theme=dark\"}")).contains("SUCCESS"));
        String read = await(run.call("CookieBridge", "read", "{}"));
        assertTrue(read, read.contains("\"theme\":\"dark\""));
    }
}
