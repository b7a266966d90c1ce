/*
 * Hosts the voucher picker layout under the default toolbar, with the screen orientation fixed
 * from an intent flag. The public key constants, newIntent and extraData together set the intent
 * contract. newIntent writes the live id, max count, orientation flag and ok-button label.
 * extraData reads the selected vouchers back from a result intent.
 */
package com.zalnotra.live.anchor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.zalnotra.live.R;
import com.zalnotra.live.anchor.base.view.MVPBaseActivity;
import com.zalnotra.live.anchor.model.VoucherItem;

import java.util.List;

/**
 * voucher selector
 */
public class VoucherSelectorActivity extends MVPBaseActivity {

    public static final String KEY_LIVEUUID = "KEY_LIVEUUID";
    public static final String KEY_MAX_COUNT = "KEY_MAX_COUNT";
    public static final String KEY_VOUCHER_SELECTED_SET = "KEY_VOUCHER_SELECTED_SET";
    public static final String KEY_ORIENTATION_LANDSCAPE = "KEY_ORIENTATION_LANDSCAPE";
    public static final String KEY_OK_BUTTON_NAME = "KEY_OK_BUTTON_NAME";


    @Override
    public boolean useDefaultToolBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.Theme_Lazada_Material2);
        // A missing flag defaults to false, so the screen locks to portrait unless the caller asks
        // for landscape. The orientation is set before the layout is inflated.
        if (getIntent().getBooleanExtra(KEY_ORIENTATION_LANDSCAPE, false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_voucher_selector);
        // The title is set after setContentView, on the inherited toolbar that useDefaultToolBar
        // asks for.
        toolbar.setTitle(R.string.live_voucher_selector_activity_title);
        toolbar.updateNavStyle();
    }


    public static Intent newIntent(Context context, String liveUuid, int maxCount,String okButton, boolean isLandscape) {
        final Intent intent = new Intent(context, VoucherSelectorActivity.class);
        intent.putExtra(KEY_LIVEUUID, liveUuid);
        intent.putExtra(KEY_MAX_COUNT, maxCount);
        intent.putExtra(KEY_ORIENTATION_LANDSCAPE, isLandscape);
        intent.putExtra(KEY_OK_BUTTON_NAME, okButton);
        return intent;
    }

    /**
     * Reads the selected vouchers stored under KEY_VOUCHER_SELECTED_SET; it returns null when that
     * extra is absent.
     */
    public static List<VoucherItem> extraData(Intent data) {
        return data.getParcelableArrayListExtra(KEY_VOUCHER_SELECTED_SET);
    }

    @Override
    public String getPageSpmB() {
        return "lazlive_anchor_voucher";
    }

    @Override
    public String getPageName() {
        return "lazlive_anchor_voucher";
    }
}
