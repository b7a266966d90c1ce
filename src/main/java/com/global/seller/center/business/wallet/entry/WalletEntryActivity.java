/*
 * Hosts the wallet home screen and swaps its content between an inactive-wallet fragment and a
 * finance fragment, based on entry data loaded by WalletEntryPresenter. The first load happens in
 * onCreate with a loading indicator; later loads run on every subsequent resume and whenever the
 * local broadcast "close_acvivate_activity" arrives. The presenter's answer returns through
 * showSuccessPage or showErrorPage. As an OnTextColorAnimation it lets callers restyle the title
 * bar.
 */
package com.global.seller.center.business.wallet.entry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.seller.common.core.business.wallet.R;
import com.global.seller.center.business.wallet.entry.presenter.WalletEntryPresenter;
import com.global.seller.center.middleware.core.utils.StringUtil;

import com.global.seller.center.business.wallet.entry.bean.WalletEntryBean;
import com.global.seller.center.middleware.core.site.SiteManager;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.ui.mvp.IView;
import com.global.seller.center.middleware.ui.mvp.MVPBaseActivity;

import java.util.HashMap;

public class WalletEntryActivity extends MVPBaseActivity<WalletEntryPresenter>
        implements IView<WalletEntryBean>, OnTextColorAnimation {

    public TitleBar titleBar;
    public CloseActivityBroadCast closeReceiver = new CloseActivityBroadCast();
    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy, so it only
     * hears broadcasts sent within this app process.
     */
    public class CloseActivityBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("close_acvivate_activity")) {
                presenter.loadWalletEntry(false);
            }
        }
    }
    /**
     * Stays false through the first onResume, so the resume right after onCreate does not repeat
     * its load. Example: create loads, first resume only sets the flag, and a return from another
     * screen reloads.
     */
    public boolean resumed = false;

    @Override
    public int getFragmentContainerId() {
        return R.id.content;
    }

    public void onCreate(Bundle savedInstanceState) {
        registerFragment("wallet_inactive", WalletInActiveFragment.class);
        // The same "wallet_finance" key resolves to the time-filter variant on sites whose
        // isTaiwanSettingPage() is true.
        registerFragment("wallet_finance", SiteManager.getInstance().getCurrentSite().isTaiwanSettingPage()
                ? WalletFinanceTimeFilterFragment.class : WalletFinanceFragment.class);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_entry);

        initWindowStyle();
        titleBar = findViewById(R.id.title_bar);
        showLoading();
        presenter.loadWalletEntry(true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("close_acvivate_activity");
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (resumed) {
            presenter.loadWalletEntry(false);
        }
        resumed = true;
    }

    @Override
    public void onTextAnimation(int color, String title) {
        titleBar.setTitleTextColor(color);
        // A null or empty title changes only the colour and keeps the current text.
        if (StringUtil.isNotEmpty(title)) {
            titleBar.setTitle(title);
        }
    }

    @Override
    public WalletEntryPresenter createPresenter() {
        return new WalletEntryPresenter();
    }

    @Override
    public void showSuccessPage(WalletEntryBean walletEntryBean) {
        hideLoading();
        // A null bean is treated like an inactive wallet, with the URL extras falling back to
        // literal strings.
        if (walletEntryBean == null || !walletEntryBean.getIsActivated()) {
            HashMap<String, Object> bundle = new HashMap<>(2);
            bundle.put("extra_tutorial_url", walletEntryBean != null ? walletEntryBean.getTutorialsUrl() : "");
            bundle.put("extra_faqs_url", walletEntryBean != null? walletEntryBean.getFaqsUrl() : "'");
            showFragment("wallet_inactive", bundle);

        } else {
            HashMap<String, Object> bundle = new HashMap<>(2);
            // Passes the whole bean under "extra_wallet", the same key AutoWithDrawActivity reads
            // from its intent extras.
            bundle.put("extra_wallet", walletEntryBean);
            showFragment("wallet_finance", bundle);
        }
    }

    @Override
    public void showErrorPage(Throwable error) {
        // Only hides the loading indicator; whatever fragment is showing stays, and nothing
        // retries until the next resume or broadcast.
        hideLoading();
    }
}
