/*
 * Checks the two ways Nav opens a url, and its decoder. A url the app declares for a screen starts
 * that activity, carrying the url's parameters and the builder's extras. Any other url goes to the
 * registered INavigatorService with the extras as a bundle, and Nav starts no activity itself.
 */
package com.zalnotra.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.router.api.INavigatorService;
import com.zalnotra.android.weex.LazadaWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavTest {

    /**
     * Robolectric's application; each Nav call here starts from it, so started activities are
     * recorded on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void declaredUrlOpensItsScreenWithParametersAndExtras() {
        // as VideoShootModule and KolPostActivity build their urls
        new Nav.NavBuilder(app).url("http://native.m.zalnotra.com/_lzd_h5_")
                .appendQueryParameter("__original_url__", "https://pages.lazada.sg/help")
                .thenExtra().putBoolean("needUrlEncode", true).build().start();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LazadaWebActivity.class.getName(), started.getComponent().getClassName());
        // The nested page url survives as a query parameter and comes back decoded from the
        // started intent.
        assertEquals("https://pages.lazada.sg/help", started.getData().getQueryParameter("__original_url__"));
        assertTrue(started.getBooleanExtra("needUrlEncode", false));
    }

    @Test
    public void otherUrlGoesToTheAppNavigatorWithItsExtras() {
        final String[] opened = new String[1];
        final Bundle[] extras = new Bundle[1];
        // Registered on the shared service manager. Only the three-argument navigate records what
        // it gets, so the test also shows that Nav uses the bundle form.
        ServiceManager.getInstance().register(INavigatorService.class, new INavigatorService() {
            @Override
            public void navigate(Context context, String url) {
            }

            @Override
            public void navigate(Context context, String url, Bundle bundle) {
                opened[0] = url;
                extras[0] = bundle;
            }

            @Override
            public void navigateForResult(Activity activity, int requestCode, String url, Bundle bundle) {
            }
        });
        Nav.t(app, "https://pages.example.com/help.html").thenExtra().putString("from", "h5").start();
        // For this url, Nav starts no activity of its own.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("https://pages.example.com/help.html", opened[0]);
        assertEquals("h5", extras[0].getString("from"));
    }

    @Test
    public void utf8DecodeTurnsAnEncodedUrlBack() {
        // %3A, %2F, %3F and %3D turn back into :, /, ? and =, and + turns into a space.
        assertEquals("https://a.example/x?y=1 2", Nav.utf8Decode("https%3A%2F%2Fa.example%2Fx%3Fy%3D1+2"));
    }

    @Test
    public void utf8DecodeKeepsAValueWithAPercentFigure() {
        // "% o" is not a valid percent escape, and the value must come back unchanged rather than
        // fail.
        assertEquals("50% off", Nav.utf8Decode("50% off"));
    }
}
