/*
 * Callback that is handed the filter view that was clicked.
 */
package com.global.seller.center.business.wallet.view;

import android.view.View;

public interface OnFilterClickListener {

    public void onClick(View view);
}
