/*
 * Previews the message and voucher a seller is about to send, built from a SelectionBean, a
 * VoucherBean and a budget string passed in the launching intent. initViews binds the views;
 * initData then reads the extras and fills those views, closing the screen if either bean is
 * missing. Tapping next opens a confirm dialog, and confirming calls sendSelection. On success it
 * shows a toast and opens OverviewActivity with "isFromPreview" set to true, which later routes
 * back to the home screen and rebuilds its list.
 */
package com.global.seller.center.smartcem;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.global.seller.center.middleware.kit.utils.DimenUtils;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.smartcem.beans.SelectionBean;
import com.global.seller.center.smartcem.beans.VoucherBean;
import com.sc.lazada.R;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.phenix.intf.Phenix;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import dialog.ConfirmDialog;
import network.SmartCemApi;
import com.global.seller.center.middleware.track.TrackingUtils;

public class PreviewMsgActivity extends AbsBaseActivity implements View.OnClickListener
{
    /**
     * Taken from the "budget" extra and passed unchanged to sendEngagement; initData does not
     * check it, so it is null when the extra is absent.
     */
    public String budget;
    public Button nextButton;
    public SelectionBean selection;
    public VoucherBean voucher;

    public TextView messageView;
    public ImageView shopHeadView;
    public ImageView voucherHeadView;
    public ImageView voucherBgView;
    public TextView unitView;
    public TextView numView;
    public TextView nameView;
    public TextView timeView;
    public TextView setupTitleView;
    public TextView setupTextView;

    /**
     * Setting isFromPreview to true makes leaving OverviewActivity reopen the home screen so its
     * list is rebuilt.
     */
    public final void goToOverview()
    {
        Intent intent = new Intent(this, OverviewActivity.class);
        intent.putExtra("isFromPreview", true);
        startActivity(intent);

        TrackingUtils.trackSpm(SpmCode.PREVIEW + ".button.confirm", null);
        TrackingUtils.trackClick("Page_smartcem_preview", "Page_smartcem_preview_confirm");
    }

    /**
     * Sends the cemType, the budget and userTotalCount from the beans set in initData; both
     * callbacks hide the loading indicator shown at the start so it cannot stay on screen.
     */
    public final void sendSelection()
    {
        showLazLoading();
        SmartCemApi.sendEngagement(selection.cemType, budget, selection.userTotalCount, new AbsMtopListener()
        {
            @Override
            public void onResponseError(String errorType, String errorMsg, JSONObject data)
            {
                hideLazLoading();
                // On failure the screen stays open, so the user can press next again to retry.
                Toast.makeText(PreviewMsgActivity.this, R.string.lazada_smartcem_preview_sendfail, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponseSuccess(String errorType, String errorMsg, JSONObject data)
            {
                hideLazLoading();
                Toast.makeText(PreviewMsgActivity.this, R.string.lazada_smartcem_preview_sendsucc, Toast.LENGTH_LONG).show();
                goToOverview();
            }
        });
    }

    public final void showConfirmDialog()
    {
        // The count fills the format placeholder only when it is positive; for example, 150 gives
        // "150", while 0 or less gives an empty string.
        String message = String.format(getString(R.string.lazada_smartcem_preview_confirmmsg),
            selection.userTotalCount > 0 ? String.valueOf(selection.userTotalCount) : "");
        final ConfirmDialog dialog = new ConfirmDialog(this, message, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendSelection();
            }
        });
        dialog.show();
    }

    /**
     * Must run after initViews. If either bean is missing, the screen finishes and returns before
     * any view is touched.
     */
    public final void initData()
    {
        Intent intent = getIntent();
        selection = (SelectionBean)intent.getSerializableExtra("selection");
        voucher = (VoucherBean)intent.getSerializableExtra("voucher");
        budget = intent.getStringExtra("budget");

        if (selection == null || voucher == null)
        {
            finish();
            return;
        }

        messageView.setText(voucher.voucherMsgContent);
        // Without a shop icon URL, both avatar views keep whatever the layout gives them; with
        // one, both load the same image with a 36 dp corner radius.
        if (!TextUtils.isEmpty(voucher.shopIconUrl))
        {
            Phenix.instance().load(voucher.shopIconUrl)
                .placeholder(R.drawable.smartcem_avatars)
                .bitmapProcessors(new RoundedCornersBitmapProcessor(DimenUtils.dp2px(36), 0))
                .into(shopHeadView);

            Phenix.instance().load(voucher.shopIconUrl)
                .placeholder(R.drawable.smartcem_avatars)
                .bitmapProcessors(new RoundedCornersBitmapProcessor(DimenUtils.dp2px(36), 0))
                .into(voucherHeadView);
        }

        // The voucher image is loaded with no empty check, unlike the shop icon above.
        Phenix.instance().load(voucher.voucherImageUrl).into(voucherBgView);
        unitView.setText(voucher.amountSymbol);
        numView.setText(voucher.voucherAmount);
        nameView.setText(voucher.voucherTitle);

        // Both times are read as epoch milliseconds and shown as month/day in the device's default
        // time zone and locale, with the year dropped: a voucher valid from March 5 to March 20
        // shows "Validity: 03/05 - 03/20".
        Date startTime = new Date(voucher.voucherEffectiveTime);
        Date endTime = new Date(voucher.voucherExpireTime);
        SimpleDateFormat format = new SimpleDateFormat("MM/dd");
        String startTimeStr = format.format(startTime);
        String endTimeStr = format.format(endTime);
        timeView.setText("Validity: " + startTimeStr + " - " + endTimeStr);
        setupTitleView.setText(voucher.voucherStepTitle);
        setupTextView.setText(voucher.voucherStepContent);
    }

    public final void initViews()
    {
        messageView = findViewById(R.id.tv_preview_msg);
        shopHeadView = findViewById(R.id.iv_preview_msg_head);
        voucherHeadView = findViewById(R.id.iv_preview_voucher_head);
        voucherBgView = findViewById(R.id.iv_preview_voucher_bg);
        unitView = findViewById(R.id.tv_preview_voucher_unit);
        numView = findViewById(R.id.tv_preview_voucher_num);
        nameView = findViewById(R.id.tv_preview_voucher_name);
        timeView = findViewById(R.id.tv_preview_voucher_time);
        setupTitleView = findViewById(R.id.tv_preview_setup_title);
        setupTextView = findViewById(R.id.tv_preview_setup_text);

        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Only the next button uses this activity as its click listener, so a tap on it opens the
        // confirm dialog.
        if (nextButton == v)
        {
            showConfirmDialog();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_msg);
        getWindow().setBackgroundDrawable(null);
        setStatusBarTranslucent();

        // initData writes into the views that initViews binds, so initViews must run first.
        initViews();
        initData();
    }

    @Override
    public void onResume()
    {
        TrackingUtils.pageAppear(this, "Page_smartcem_preview");
        super.onResume();
    }

    @Override
    public void onPause()
    {
        TrackingUtils.pageDisappear(this, SpmCode.PREVIEW, null);
        super.onPause();
    }
}
