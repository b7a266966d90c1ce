/*
 * Base activity that gives subclasses a loading dialog and toasts through the ILoadingable and
 * IToastable contracts. The dialog is created on first show and reused afterwards, and both show
 * and dismiss check isShowing, so repeated calls do nothing extra. Each resume re-applies the
 * language through LazResourceHelper. splitCompatInstallActivity installs SplitCompat for the
 * activity only when the host environment reports dynamic features.
 */
package com.zalnotra.live.anchor.common;

import android.widget.Toast;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.zalnotra.android.appbundle.AppBundle;
import com.zalnotra.android.base.LazActivity;
import com.zalnotra.android.uikit.view.LazLoadingDialog;
import com.zalnotra.live.anchor.runtime.LazLivePushSDKRuntime;
import com.zalnotra.live.anchor.utils.LazResourceHelper;
import com.zalnotra.live.sdk.TBLiveRuntime;

import com.zalnotra.android.widgets.ui.LazToast;

public abstract class MVPBaseActivity extends LazActivity implements ILoadingable, IToastable {

    private static final String TAG = "MVPBaseActivity";

    /**
     * Stays null until the first onShowLoading and is kept for the activity's life.
     */
    private LazLoadingDialog loadingDialog;

    @Override
    public void onDismissLoading() {
        // Safe to call before any show: a null or hidden dialog is left alone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so a language change made while the activity
        // was paused is picked up.
        LazResourceHelper.resetLanguage(this);
    }

    @Override
    public void onShowLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LazLoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onToast(String msg) {
        // Skips the toast once the activity is finishing or destroyed, so late callbacks do not
        // touch a dying window.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        LazToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onToast(int stringId) {
        // Resolves the resource to text and reuses the string overload, so the finishing check
        // applies to both.
        onToast(getString(stringId));
    }

    public void splitCompatInstallActivity() {
        LazLivePushSDKRuntime.getInstance().isInLazadaSeller();

        // install split compat only when dynamic features are present
        if (LazLivePushSDKRuntime.getInstance().isInLazadaSeller()) {
            // Inside the seller host app the check goes through TBLiveRuntime; otherwise AppBundle
            // decides.
            if (TBLiveRuntime.getInstance().hasDynamicFeature()) {
                SplitCompat.installActivity(this);
            }
        }
        else {
            if (AppBundle.INSTANCE.hasDynamicFeature()) {
                SplitCompat.installActivity(this);
            }
        }
    }

}
