/*
 * Shows activation step 2 as loaded by the step presenter, fills two info rows from it, and
 * enables next only when both values are there. Step "2" is reloaded on every resume, so a return
 * from the profile form refreshes the rows and the button. The seller info from the intent is
 * passed on to step three. This screen closes itself when the local "close_acvivate_activity"
 * broadcast arrives.
 */
package com.global.seller.center.business.wallet.activate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.business.wallet.R;
import com.global.seller.center.business.wallet.entry.bean.SellerBaseInfoBean;
import com.global.seller.center.business.wallet.model.info.ActivateSellerWalletIndividualSecondInfo;
import com.global.seller.center.business.wallet.presenter.ActivateStepPresenter;
import com.global.seller.center.business.wallet.view.CommonInfoItemView;
import com.global.seller.center.business.wallet.view.WithDrawalStepView;
import com.global.seller.center.middleware.ui.mvp.IView;
import com.global.seller.center.middleware.ui.mvp.MVPBaseActivity;
import com.global.seller.center.router.api.INavigatorService;

import java.util.HashMap;
import java.util.Map;

/**
 * Second activation step for individual accounts (Thailand and the Philippines): the identity
 * number and document on file, with a link to the profile form; next goes to the third step once
 * both are there.
 */
public class ActivateSellerWalletIndividualSecondActivity
        extends MVPBaseActivity<ActivateStepPresenter<ActivateSellerWalletIndividualSecondInfo>>
        implements IView<ActivateSellerWalletIndividualSecondInfo> {

    public CommonInfoItemView idNumberItem;
    public CommonInfoItemView idDocumentItem;
    public TextView nextButton;
    public SellerBaseInfoBean sellerBaseInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the company layout but only its first two info rows; rows 3 and 4 are hidden below.
        setContentView(R.layout.activity_activate_seller_wallet_company_second);
        initBaseViews();
        ((WithDrawalStepView) findViewById(R.id.step_view)).setCurrentStep(2);
        idNumberItem = findViewById(R.id.item_info_1);
        idDocumentItem = findViewById(R.id.item_info_2);
        findViewById(R.id.item_info_3).setVisibility(View.GONE);
        findViewById(R.id.item_info_4).setVisibility(View.GONE);
        // The extra is forwarded to step three as it is. If it is missing, null is passed on.
        sellerBaseInfo = (SellerBaseInfoBean) getIntent().getSerializableExtra("activate_seller_wallet_extra_seller_base_info");
        TextView profileLink = findViewById(R.id.tv_goto_profile);
        profileLink.setText(R.string.lazada_wallet_to_finish_or_change_profile_information_please_go_to_profile);
        profileLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile form through the navigator service. This activity stays
                // underneath, so onResume reloads the step when the user comes back.
                ServiceManager.getInstance().getService(INavigatorService.class)
                        .navigate(ActivateSellerWalletIndividualSecondActivity.this, "qap:///common-form-page.js?groupId=2");
            }
        });
        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished here. It stays under step three until the close
                // broadcast, so back returns to it.
                Intent intent = new Intent(ActivateSellerWalletIndividualSecondActivity.this, ActivateSellerWalletThirdActivity.class);
                intent.putExtra("activate_seller_wallet_extra_seller_base_info", sellerBaseInfo);
                startActivity(intent);
            }
        });
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
        // the activity. Step three sends the broadcast once activation succeeds.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("close_acvivate_activity"));
    }

    /** Closes this step once the wallet is activated. */
    public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering releases the receiver, which holds this activity, from the local broadcast
        // manager.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so edits made in the profile form show.
        Map<String, String> param = new HashMap<>(1);
        param.put("step", "2");
        // The "step" value picks which page's data the presenter loads; this screen asks for "2".
        presenter.loadStep(param);
    }

    @Override
    public ActivateStepPresenter<ActivateSellerWalletIndividualSecondInfo> createPresenter() {
        return new ActivateStepPresenter<>(ActivateSellerWalletIndividualSecondInfo.class);
    }

    @Override
    public void showSuccessPage(ActivateSellerWalletIndividualSecondInfo info) {
        idNumberItem.setTitle(getString(R.string.lazada_wallet_id_number));
        idNumberItem.setContent(info.idNumber);
        idDocumentItem.setTitle(getString(R.string.lazada_wallet_id_document));
        idDocumentItem.setContent(info.idDocument);
        // Both values must be non-empty. An empty idDocument such as "" from the server leaves
        // next disabled until the form is completed and the screen resumes.
        nextButton.setEnabled(!TextUtils.isEmpty(info.idNumber) && !TextUtils.isEmpty(info.idDocument));
    }

    @Override
    public void showErrorPage(Throwable error) {
    }
}
