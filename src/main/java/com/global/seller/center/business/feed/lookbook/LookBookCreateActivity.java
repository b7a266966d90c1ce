/*
 * Activity that only shows the look book creation layout on top of the shared base activity setup,
 * with no logic of its own.
 */
package com.global.seller.center.business.feed.lookbook;

import android.os.Bundle;

import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.sc.lazada.R;

public class LookBookCreateActivity extends AbsBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_book_create);
    }
}
