/*
 * Activity base for presenter views. It installs split support into the activity and calls the
 * language reset on every resume. Its loading and toast features share one lazily created dialog
 * and short toasts.
 */
package com.zalnotra.live.anchor.base.view;

import android.widget.Toast;
import android.content.Context;
import android.content.res.Configuration;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.zalnotra.android.widgets.ui.LazToast;

import com.zalnotra.android.base.LazActivity;
import com.zalnotra.android.uikit.view.LazLoadingDialog;
import com.zalnotra.live.anchor.base.view.feature.ILoadingable;
import com.zalnotra.live.anchor.base.view.feature.IToastable;
import com.zalnotra.live.anchor.utils.LazResourceHelper;

public abstract class MVPBaseActivity extends LazActivity implements
        ILoadingable,
        IToastable {
    public LazLoadingDialog loadingDialog;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Called after the base context is attached, so code and resources from installed splits
        // can be reached from this activity.
        SplitCompat.installActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repeated after each configuration change, so the split install is applied again to the
        // updated configuration.
        SplitCompat.installActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so whatever the helper applies is redone each time the activity
        // returns to the foreground.
        LazResourceHelper.resetLanguage(this);
    }

    @Override
    public void onShowLoading() {
        // The dialog is created on first use and reused after that.
        if (loadingDialog == null) {
            loadingDialog = new LazLoadingDialog(this);
        }

        // Checked first so a second call while the dialog is showing does not show it again.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onDismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onToast(String message) {
        // Toasts are dropped once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        LazToast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onToast(int resId) {
        // The id is turned into a string here so both overloads pass through the same lifecycle
        // guard.
        onToast(getString(resId));
    }

}
