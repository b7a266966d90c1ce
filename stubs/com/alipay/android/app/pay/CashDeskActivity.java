// Stand-in for the outside payment app's cash desk (outside app that can't be had here): it takes a trade-pay intent
// (action com.alipay.mobilepay.android) and, as no payment can happen here, answers at once that the order was not
// paid: the local broadcast com.alipay.android.app.pay.ACTION_PAY_FAILED with cashDeskResult
// "resultStatus={4000};memo={...};result={}", then closes. The last order text it got is kept (lastOrder).
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CashDeskActivity extends Activity {
    public static final String ACTION_PAY_FAILED = "com.alipay.android.app.pay.ACTION_PAY_FAILED";
    public static volatile String lastOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        lastOrder = request == null ? null : request.getStringExtra("order_info");
        Intent answer = new Intent(ACTION_PAY_FAILED);
        answer.putExtra("cashDeskResult", "resultStatus={4000};memo={payment is not available};result={}");
        LocalBroadcastManager.getInstance(this).sendBroadcast(answer);
        finish();
    }
}
