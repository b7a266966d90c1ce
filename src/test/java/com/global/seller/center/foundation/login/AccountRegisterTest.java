/*
 * Robolectric tests that drive the account registration screen from its deep link against canned
 * gateway answers. Each test points the gateway at a temporary folder through a system property
 * and writes one JSON answer file per API name; the gateway records every request, which the tests
 * read back. The first test walks the phone and code step, fills the server-built form and checks
 * the submit request and the login screen it opens. The second checks the guide dialog that
 * follows repeated refused code sends. tearDown clears both pieces of process-wide state so one
 * test's answers never reach the next.
 */
package com.global.seller.center.foundation.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.global.seller.center.foundation.login.register.AccountRegisterActivity;
import com.global.seller.center.foundation.login.register.AccountRegisterPasswordFragment;
import com.global.seller.center.foundation.login.view.InputItem;
import com.global.seller.center.foundation.login.view.VerificationCodeView;
import com.global.seller.center.globalui.base.DialogImp;
import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // The property is process-wide and the recorded requests are static, so both would
        // otherwise carry over into the next test.
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /**
     * Writes the answer for one API as "<api>.json" in the temporary folder, replacing any earlier
     * answer for the same API. It takes effect only while DIR_PROPERTY points at this folder.
     */
    private void answer(String api, String json) throws Exception {
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private void idle() {
        // Runs every task queued on the main looper, so callbacks posted by clicks and gateway
        // answers finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** account_register: phone and OTP checked, then the server's form; submit opens login with the new account. */
    @Test
    public void signUpWithPhoneThenFormOpensLogin() throws Exception {
        // Set before any screen exists, so every gateway call in this test reads from the folder.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        answer("mtop.lazada.merchant.onboard.registration.app.sendotp", "{\"data\":{\"data\":[{\"type\":\"success\"}]}}");
        // An empty data list is the answer to the phone check, and the flow is expected to go on
        // to the form.
        answer(LoginHelper.API_CHECK_INPUT, "{\"data\":{\"data\":[]}}");
        // The form is built from this answer in field order, which is why the test later fills
        // children 0 to 3 by position. The checkbox value 7 reappears in the submit request as
        // "[7]".
        answer("mtop.lazada.merchant.onboard.registration.app.init", "{\"data\":{\"data\":["
                + "{\"name\":\"email\",\"require\":true},{\"name\":\"password\",\"require\":true,\"inputType\":\"password\"},"
                + "{\"name\":\"confirmPassword\",\"require\":true},{\"name\":\"agreement\",\"uiType\":\"checkbox\",\"value\":7,\"require\":true}]}}");
        answer("mtop.lazada.merchant.onboard.registration.app.submit", "{\"data\":{}}");
        Application app = RuntimeEnvironment.getApplication();
        // The country chosen here is why the screen shows "Malaysia" and why the form's
        // registration info carries the dialing code "60".
        SpKeyStore.setCountry("MY");

        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse("lazadaseller://com.sc.lazada/account_register")).setPackage(app.getPackageName());
        // Resolving through the package manager proves that the manifest declares the deep link,
        // not only that the activity can be built.
        assertEquals(AccountRegisterActivity.class.getName(), app.getPackageManager().resolveActivity(route, 0).activityInfo.name);
        ActivityController<AccountRegisterActivity> controller = Robolectric.buildActivity(AccountRegisterActivity.class, route).setup();
        controller.recreate(); // as picking a language does: the restored screen keeps one form
        AccountRegisterActivity activity = controller.get();
        // After the recreate, a fragment added a second time would make this count 2.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildCount());
        assertEquals("Malaysia", ((TextView) activity.findViewById(R.id.country)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_mobile_number)).setText("123456");
        VerificationCodeView code = activity.findViewById(R.id.verification_code);
        // The click asks sendotp for a code; idle() then lets its success answer be handled.
        code.mSendBtn.performClick();
        idle();
        // The same "0000" must come back as verificationCode in the submit request.
        code.setStringContent("0000");
        activity.findViewById(R.id.next_btn).performClick();
        idle();

        // The form fragment's fields are read directly to check what the phone step handed on.
        AccountRegisterPasswordFragment form = activity.passwordFragment;
        assertEquals("123456", form.registerInfo.phoneNumber);
        assertEquals("60", form.registerInfo.countryCode);
        ViewGroup fields = form.container;
        // There are four children, one for each field in the init answer, in the same order.
        assertEquals(4, fields.getChildCount());
        ((InputItem) fields.getChildAt(0)).setStringContent("new@shop.my");
        ((InputItem) fields.getChildAt(1)).setStringContent("pw1");
        ((InputItem) fields.getChildAt(2)).setStringContent("pw1");
        ((CheckBox) ((ViewGroup) fields.getChildAt(3)).getChildAt(0)).setChecked(true);
        // The button is expected to be enabled once every required field, including the checkbox,
        // is set.
        assertTrue(form.signUpButton.isEnabled());
        form.signUpButton.performClick();
        idle();

        // The submit is the last request sent, so it is the last one recorded.
        Gateway.Request submit = Gateway.requests().get(Gateway.requests().size() - 1);
        // The checkbox's value 7 is sent as a JSON array string.
        assertEquals("[7]", submit.params.getString("agreement"));
        assertEquals("0000", submit.params.getString("verificationCode"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The new account's email is handed to the login screen so it can sign in with it.
        assertEquals("new@shop.my", next.getStringExtra("auto_login_email"));
    }

    /** account_register: the guide after the fourth failed code send keeps the form on Cancel and opens login on Sign in. */
    @Test
    public void sendCodeGuideCancelStaysAndSignInOpensLogin() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // Every send gets the same refusal, so each click in the loop below fails.
        answer("mtop.lazada.merchant.onboard.registration.app.sendotp", "{\"ret\":[\"707::too many codes\"]}");
        Application app = RuntimeEnvironment.getApplication();
        SpKeyStore.setCountry("MY");
        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse("lazadaseller://com.sc.lazada/account_register")).setPackage(app.getPackageName());
        AccountRegisterActivity activity = Robolectric.buildActivity(AccountRegisterActivity.class, route).setup().get();
        ((EditText) activity.findViewById(R.id.et_mobile_number)).setText("123456");
        VerificationCodeView code = activity.findViewById(R.id.verification_code);
        // Four refused sends are needed before the guide dialog becomes the latest dialog.
        for (int i = 0; i < 4; i++) {
            code.mSendBtn.performClick();
            idle();
        }

        ((DialogImp) ShadowDialog.getLatestDialog()).getCancelButton().performClick();
        idle();
        // Cancel must neither close the screen nor start another one.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Sends once more before pressing the latest dialog's confirm button.
        code.mSendBtn.performClick();
        idle();
        ((DialogImp) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        idle();
        // Sign in both finishes the registration screen and starts the login screen.
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
