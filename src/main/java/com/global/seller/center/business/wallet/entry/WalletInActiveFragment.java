/*
 * Landing screen for a wallet that is not yet active, offering activation, a tutorial and FAQs.
 * onCreateView reads both URLs from the fragment arguments and routes all three clicks to onClick.
 * onClick either opens the activation activity or navigates to a URL through the INavigatorService
 * from ServiceLocator. Each click and each resume is reported to the Tracker.
 */
package com.global.seller.center.business.wallet.entry;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.framework.service.core.manager.ServiceLocator;
import core.seller.app.base.business.wallet.R;
import com.global.seller.center.business.wallet.Spm;
import com.global.seller.center.middleware.kit.utils.StringUtils;
import com.global.seller.center.middleware.track.Tracker;

import com.global.seller.center.business.wallet.activate.ActivateSellerWalletFirstActivity;
import com.global.seller.center.middleware.ui.base.AbsBaseFragment;
import com.global.seller.center.router.api.INavigatorService;

public class WalletInActiveFragment extends AbsBaseFragment implements View.OnClickListener {

    public String tutorialUrl;
    public String faqsUrl;

    @Override
    public void onClick(View v) {
        // The tutorial and FAQ branches navigate only when their URL is non-empty, but they record
        // the click either way.
        if (v.getId() == R.id.btn_active) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ActivateSellerWalletFirstActivity.class);
            startActivity(intent);
            Tracker.trackClick("Page_Wallet_Landing", "activation");
        } else if (v.getId() == R.id.inactive_tutorial) {
            if (!StringUtils.isEmpty(tutorialUrl)) {
                ServiceLocator.getInstance().getService(INavigatorService.class).navigate(getActivity(), tutorialUrl);
            }
            Tracker.trackClick("Page_Wallet_Landing", "tutorials");
        } else if (v.getId() == R.id.inactive_faqs) {
            if (!StringUtils.isEmpty(faqsUrl)) {
                ServiceLocator.getInstance().getService(INavigatorService.class).navigate(getActivity(), faqsUrl);
            }
            Tracker.trackClick("Page_Wallet_Landing", "faqs");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_wallet_inacitve, container, false);
        Button btnActive = contentView.findViewById(R.id.btn_active);
        LinearLayout tutorial = contentView.findViewById(R.id.inactive_tutorial);
        LinearLayout faqs = contentView.findViewById(R.id.inactive_faqs);
        // getArguments() must not be null here. A missing key leaves the URL null, and the
        // matching click then only tracks.
        tutorialUrl = getArguments().getString("extra_tutorial_url");
        faqsUrl = getArguments().getString("extra_faqs_url");

        btnActive.setOnClickListener(this);
        tutorial.setOnClickListener(this);
        faqs.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker.trackPage(getActivity(), "Page_Wallet_Landing", Spm.WALLET_LANDING, null);
    }
}
