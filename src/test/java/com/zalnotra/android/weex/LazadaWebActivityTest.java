/*
 * Opens LazadaWebActivity through WebTestSupport with a route, "_lzd_h5_" or "_lzd_weex_", and a
 * page URL, then inspects the page fragment and its content view. The H5 route gives a
 * LazadaH5Fragment whose web view loads the URL. The weex route gives a LazadaWeexFragment that
 * renders into a RenderContainer. Two weex tests check fallbacks: one where the bundle URL uses
 * the app scheme, one where the host is outside the accepted list. getTopUrl is expected to report
 * the page URL exactly as passed in.
 */
package com.zalnotra.android.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.zalnotra.android.base.LazToolbar;
import com.taobao.weex.RenderContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LazadaWebActivityTest {

    @Test
    public void h5PathLoadsThePageAndItsNavbarFlag() {
        // The lzd_navbar_hidden=1 query parameter is what the test expects to hide the toolbar, so
        // GONE is asserted next to the loaded URL.
        String page = "https://pages.lazada.sg/help?lzd_navbar_hidden=1";
        LazadaWebActivity activity = WebTestSupport.open("_lzd_h5_", page);
        LazadaH5Fragment fragment = (LazadaH5Fragment) WebTestSupport.page(activity);
        assertEquals(page, shadowOf(fragment.getWvucWebView()).getLastLoadedUrl());
        assertEquals(View.GONE, ((LazToolbar) fragment.getToolbar()).getVisibility());
        assertEquals(page, activity.getTopUrl());
    }

    @Test
    public void retryOnTheErrorPageShowsThePageAgain() {
        LazadaWebActivity activity = WebTestSupport.open("_lzd_h5_", "https://pages.lazada.sg/help");
        LazadaH5Fragment fragment = (LazadaH5Fragment) WebTestSupport.page(activity);
        // Showing the error view and clicking its button runs the retry path; passing means the
        // web view is VISIBLE again afterwards.
        fragment.showErrorView("Error", "No network");
        activity.findViewById(R.id.lazada_error_button).performClick();
        assertEquals(View.VISIBLE, fragment.getWvucWebView().getVisibility());
    }

    @Test
    public void weexPathRendersTheBundleIntoThePage() {
        LazadaWebActivity activity = WebTestSupport.open("_lzd_weex_", "https://pages.lazada.sg/wow/campaign?wh_weex=true");
        assertTrue(WebTestSupport.page(activity) instanceof LazadaWeexFragment);
        ViewGroup content = activity.findViewById(R.id.lazada_web_fragmnet_content);
        assertTrue(content.getChildAt(0) instanceof RenderContainer);
        assertEquals("https://pages.lazada.sg/wow/campaign?wh_weex=true", activity.getTopUrl());
    }

    @Test
    public void appSchemeBundleIsFetchedOverHttps() {
        LazadaWebActivity activity = WebTestSupport.open("_lzd_weex_", "https://pages.lazada.sg/wow/campaign?_wx_tpl="
                + Uri.encode("lazada://pages.lazada.sg/wow/campaign.js"));
        ViewGroup content = activity.findViewById(R.id.lazada_web_fragmnet_content);
        assertEquals("https://pages.lazada.sg/wow/campaign.js",
                ((RenderContainer) content.getChildAt(0)).getSDKInstance().getBundleUrl());
    }

    @Test
    public void weexPageOutsideTheWhiteListFallsBackToH5() {
        LazadaWebActivity activity = WebTestSupport.open("_lzd_weex_", "https://pages.example.com/x?wh_weex=true");
        ViewGroup content = activity.findViewById(R.id.lazada_web_fragmnet_content);
        // The web view is taken as the content's last child, so the fallback must add it after
        // whatever the weex attempt added. The expected URL shows the fallback appending hybrid=1
        // to the original query.
        LazadaWebview web = (LazadaWebview) content.getChildAt(content.getChildCount() - 1);
        assertEquals("https://pages.example.com/x?wh_weex=true&hybrid=1", shadowOf(web).getLastLoadedUrl());
    }
}
