package com.global.seller.center.foundation.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.seller.app.common.middleware.storage.prefs.SpKeyStore;
import com.sc.lazada.app.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    /** The login route, email and password, the sign-in API answered by the gateway: session stored, main opens. */
    @Test
    public void signInStoresSessionAndOpensMain() throws Exception {
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        Files.write(new File(folder.getRoot(), "mtop.lazada.lsms.user.login.json").toPath(),
                ("{\"data\":{\"userId\":\"u1\",\"email\":\"s@shop.my\",\"sid\":\"sid1\",\"refreshToken\":\"t1\","
                        + "\"shopName\":\"Shop\",\"sessionExpireTime\":82800000,\"tokenExpireTime\":2419200000}}")
                        .getBytes(StandardCharsets.UTF_8));
        Application app = RuntimeEnvironment.getApplication();
        SpKeyStore.setCountry("MY");

        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse("lazadaseller://com.sc.lazada/login")).setPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), app.getPackageManager().resolveActivity(route, 0).activityInfo.name);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, route).setup().get();
        assertTrue(activity.currentFragment instanceof LoginFragment);
        ((EditText) activity.findViewById(R.id.login_email_et)).setText("s@shop.my");
        ((EditText) activity.findViewById(R.id.login_password_et)).setText("secret");
        activity.findViewById(R.id.sign_in_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Gateway.Request sent = Gateway.requests().get(Gateway.requests().size() - 1);
        assertEquals("mtop.lazada.lsms.user.login", sent.api);
        assertEquals("secret", sent.params.getString("password"));
        assertEquals("sid1", LoginModule.getInstance().getSessionId());
        assertEquals("u1", LoginModule.getInstance().getUserId());
        assertTrue(AppContextHolder.isLogin());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
