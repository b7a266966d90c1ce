/*
 * Opens the order detail page in the shared DXC container by filling the launching intent with
 * fixed page extras.
 */
package com.global.seller.center.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.global.seller.center.dx.container.ui.DXCCommonActivity;

public class NewOrderDetailActivity extends DXCCommonActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }

        Uri uri = intent.getData();
        if (uri != null) {
            // The raw query string of the deep link is passed on unparsed. For example, a data URI
            // ending in "?orderId=1" gives args "orderId=1".
            String args = uri.getQuery();
            intent.putExtra("args", args);
        }

        intent.putExtra("name", "order_detail_page_lazada_seller_order_list");
        intent.putExtra("bizType", "order_list");
        intent.putExtra("title", getString(R.string.OrderDetail));
        intent.putExtra("spm", "a2o8i.item.detail");
        intent.putExtra("pageName", "Page_order_detail_new");

        // Called last, so every extra above is already on the intent when the base class's
        // onCreate runs.
        super.onCreate(savedInstanceState);
    }
}
