/*
 * Shows the journeyapps barcode scanner in the app's chosen locale, with a back icon laid over the
 * camera view. attachBaseContext wraps the context with LocaleProvider's locale and then calls
 * switchMtopCountry. onCreate adds a 36dp icon 10dp from the top-left corner of the scanner view,
 * and tapping it finishes the activity.
 */
package com.global.seller.center.foundation.plugin.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shared.app.base.foundation.plugin.R;
import com.shared.app.base.middleware.core.locale.LocaleProvider;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.shared.app.base.middleware.common.locale.LocaleWrapper;
import common.framework.base.lib.middleware.core.util.DisplayUtils;

import com.journeyapps.barcodescanner.CaptureActivity;

public class QapCaptureActivity extends CaptureActivity implements View.OnClickListener {
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase, LocaleProvider.getLocale()));
        AppContextHolder.getInstance().switchMtopCountry();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout has no scanner view with this id, no icon is added and only the system
        // back key leaves the screen.
        ViewGroup decodeView = (ViewGroup) findViewById(R.id.zxing_barcode_scanner);
        if(decodeView!=null){
            ImageView view = new ImageView(this);
            view.setImageResource(R.drawable.ic_mxdc_return);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A newly created ImageView has no layout params yet, so the fallback builds a
            // 36dp-square FrameLayout.LayoutParams.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)view.getLayoutParams();
            if(params == null){
                params = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(36),DisplayUtils.dpToPx(36));
            }
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.topMargin = DisplayUtils.dpToPx(10);
            params.leftMargin = DisplayUtils.dpToPx(10);
            view.setLayoutParams(params);
            decodeView.addView(view);

            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The icon is the only view registered with this listener, so any click here closes the
        // scanner.
        finish();
    }
}
