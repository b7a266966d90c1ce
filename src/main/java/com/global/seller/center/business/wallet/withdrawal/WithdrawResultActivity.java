/*
 * Shows the outcome of the withdrawal as the third step. The result flag and the optional error
 * message come from the intent that WithDrawalSecondActivity starts, and a missing flag counts as
 * failure. On failure it swaps in the fail image, the fail title and either the passed message or
 * a generic system error. On success the layout's own content stays as it is.
 */
package com.global.seller.center.business.wallet.withdrawal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.global.seller.center.business.wallet.view.WithDrawalStepView;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.seller.mobile.app.business.wallet.R;
import com.global.seller.center.business.wallet.WalletTrackConstants;
import com.seller.mobile.app.middleware.core.text.StringHelper;
import com.global.seller.center.middleware.track.Tracker;

public class WithdrawResultActivity extends AbsBaseActivity {
    public WithDrawalStepView stepView;
    public ImageView resultImage;
    public TextView resultTitleText;
    public TextView resultText;
    public TextView resultBackButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_withdraw_result);
        stepView = findViewById(R.id.step_view);
        resultImage = findViewById(R.id.result_image);
        resultTitleText = findViewById(R.id.result_title);
        resultText = findViewById(R.id.result_text);
        resultBackButton = findViewById(R.id.result_back);
        boolean result = getIntent().getBooleanExtra("extra_result", false);
        String errorMsg = getIntent().getStringExtra("extra_error_msg");
        // The second argument marks the step as failed when the result is false.
        stepView.setCurrentStep(3, !result);
        if (!result) {
            resultImage.setImageResource(R.drawable.wallet_fail);
            resultTitleText.setText(getResources().getString(R.string.lazada_wallet_result_fail));
            resultText.setText(StringHelper.isEmpty(errorMsg) ?
                    getResources().getString(R.string.lazada_wallet_there_is_an_system_error_for_your_withdrawal_request) :
                    errorMsg);
        }
        // Back only closes this screen. Both earlier steps finish themselves when they move on, so
        // this returns to whatever started the flow.
        resultBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pause event uses the step constant, while the resume event passes a literal page
        // name.
        Tracker.pageDisappear(this, WalletTrackConstants.WITHDRAW_RESULT, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker.pageAppear(this, "Page_Withdraw_Result");
    }

}
