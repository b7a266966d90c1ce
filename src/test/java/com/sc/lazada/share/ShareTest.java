package com.sc.lazada.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.share.api.IShareService;
import com.global.seller.center.share.api.ProductInfo;
import com.sc.lazada.R;
import com.sc.lazada.share.dialog.CreateVoucherDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mtopsdk.mtop.intf.Gateway;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Host for the share calls and the dialog; the intents it starts are read back by sharedText.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // TemporaryFolder has already created the folder by the time @Before runs, because the
        // rule wraps the setup methods.
        System.setProperty(Gateway.DIR_PROPERTY, folder.getRoot().getPath());
        // Clearing here makes Gateway.requests() start empty in each test, so index 0 is always
        // that test's first request.
        Gateway.clearRequests();
        answer("mtop.lazada.lsms.social.tracklink.get", "{\"model\":\"https://t.example/x1\"}");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(Gateway.DIR_PROPERTY);
    }

    /**
     * Wraps the payload in {"data": ...}, so callers pass only the inner object; the file name is
     * the API name plus ".json".
     */
    private void answer(String api, String data) throws Exception {
        Files.write(new File(folder.getRoot(), api + ".json").toPath(), ("{\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads the next started
     * activity, which must be a chooser; the shared text sits in the intent wrapped under
     * EXTRA_INTENT.
     */
    private String sharedText() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The registered share service shares the tracked link the server gives for a url; an empty url is refused. */
    @Test
    public void shareServiceSharesTrackedLink() {
        IShareService share = ServiceManager.getInstance().getService(IShareService.class);
        // An empty url is refused before any request is made, which the zero count below checks
        // after the looper has run.
        share.shareUrl(activity, "", 3000, "My Shop", "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Gateway.requests().size());

        share.shareUrl(activity, "https://shop.example/1", 3000, "My Shop", "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        // The url is sent as the shareUrl parameter; the reply's model is the tracked link that is
        // then shared.
        assertEquals("https://shop.example/1", Gateway.requests().get(0).params.optString("shareUrl"));
        assertEquals("My Shop\nhttps://t.example/x1", sharedText());
    }

    /** A filled value-off voucher is created, bound to the product and its link shared. */
    @Test
    public void createdVoucherIsBoundAndShared() throws Exception {
        answer("mtop.lazada.lsms.social.voucher.create", "{\"promotionId\":\"pr1\",\"shareLink\":\"https://v.example/1\"}");
        answer("mtop.lazada.lsms.social.voucher.bind", "{}");
        ProductInfo product = new ProductInfo();
        product.productId = "p9";
        CreateVoucherDialog dialog = new CreateVoucherDialog(activity, product);
        dialog.show();
        // With both amount fields empty, the click sends no request.
        dialog.findViewById(R.id.create_voucher).performClick();
        assertEquals(0, Gateway.requests().size());

        ((EditText) dialog.findViewById(R.id.value_off_amount_reach_edit_view)).setText("50");
        ((EditText) dialog.findViewById(R.id.value_off_discount_edit_view)).setText("5");
        // With reach 50 and discount 5 filled in, the click starts the create request; idling the
        // looper lets the bind and share steps that follow it run too.
        dialog.findViewById(R.id.create_voucher).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("valueOff", Gateway.requests().get(0).params.optString("voucherType"));
        // The total of 100 is not typed in this test, so the dialog supplies it on its own.
        assertEquals("100", Gateway.requests().get(0).params.optString("totalAmount"));
        // The bind request reuses the promotionId that the create reply returned.
        assertEquals("pr1", Gateway.requests().get(1).params.optString("promotionId"));
        // The third request asks for a tracked link for the shareLink from the create reply.
        assertEquals("https://v.example/1", Gateway.requests().get(2).params.optString("shareUrl"));
        // The dialog dismisses itself once the chain of requests has finished.
        assertFalse(dialog.isShowing());
    }
}
