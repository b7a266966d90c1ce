/*
 * Drives the country picker over the main screen in a Robolectric run, with each API's answer
 * written as a JSON file into a temporary folder that Gateway.DIR_PROPERTY names. The test signs
 * in an account for SG and opens the dialog. It picks the first row, confirms, and then filters
 * the recorded gateway requests down to the account APIs. It checks their order and parameters,
 * and the country and user id that result. tearDown clears the property and the recorded requests,
 * so the next test starts without them.
 */
package com.sc.lazada.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.foundation.session.domain.Account;
import com.sc.lazada.app.MainActivity;
import com.sc.lazada.me.ui.CountrySelectDialog;
import com.seller.app.common.middleware.storage.prefs.SpKeyStore;

import common.res.app.values.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class CountrySelectDialogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
        Gateway.clearRequests();
    }

    /**
     * Writes the body as UTF-8 to <api>.json in the temporary folder, with no version suffix in
     * the file name. Both answers are written before the property is set and the activity starts,
     * so they exist when the dialog's requests are made.
     */
    private void answer(String api, String json) throws Exception {
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Choosing another country and OK: the account's passport for it is fetched and used to sign
     * in again to that country.
     */
    @Test
    public void otherCountrySignsInWithItsPassport() throws Exception {
        answer("mtop.lazada.lsms.user.passport", "{\"data\":{\"model\":{\"passport\":\"s@shop.my\",\"password\":\"pw1\"}}}");
        answer("mtop.lazada.lsms.user.login", "{\"data\":{\"userId\":\"u2\",\"sid\":\"sid2\",\"refreshToken\":\"t2\","
                + "\"sessionExpireTime\":82800000,\"tokenExpireTime\":2419200000}}");
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Account account = new Account();
        account.userId = "u1";
        account.sid = "sid1";
        account.refreshToken = "t1";
        // Signs in as the SG store's email with user u1 and session sid1; the passport request
        // asserted below must carry this u1.
        LoginModule.getInstance().switchEmail("s@shop.sg", account);
        SpKeyStore.setCountry("SG");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the requests made while the main screen set up, so the log starts empty before the
        // dialog acts; the home tab can still add its own, hence the filter further down.
        Gateway.clearRequests();

        CountrySelectDialog dialog = new CountrySelectDialog(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(R.id.login_dialog_recy);
        // With the country stored as SG the dialog starts on row 1 and shows it checked; row 0,
        // clicked next, is the country that ends up stored as MY.
        assertEquals(1, dialog.initialIndex);
        assertEquals(true, ((CheckedTextView) list.getChildAt(1)).isChecked());
        list.getChildAt(0).performClick();
        dialog.findViewById(R.id.ok).performClick();
        // Runs the main-thread work the OK click queued, so the passport and login calls and the
        // account switch complete before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        // the account calls, in order (the home tab behind the dialog loads its page in the background)
        List<Gateway.Request> sent = new ArrayList<>();
        for (Gateway.Request request : Gateway.requests()) {
            // Keeps only the account calls by their API prefix, because the home tab's page loads
            // are recorded in the same request log.
            if (request.api.startsWith("mtop.lazada.lsms.user.")) {
                sent.add(request);
            }
        }
        assertEquals("mtop.lazada.lsms.user.passport", sent.get(0).api);
        assertEquals("u1", sent.get(0).params.getString("userId"));
        assertEquals("mtop.lazada.lsms.user.login", sent.get(1).api);
        assertEquals("s@shop.my", sent.get(1).params.getString("email"));
        // Both results come from the login answer: the country follows the picked row and the user
        // id u2 replaces u1.
        assertEquals("MY", SpKeyStore.getCountry());
        assertEquals("u2", LoginModule.getInstance().getUserId());
    }
}
