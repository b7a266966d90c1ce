/*
 * Makes sure a dynamic feature module is available before a caller proceeds, reporting the outcome
 * through OnLaunchListener. launch registers the install listener, then either reports success at
 * once or starts an install request and shows a loading dialog with status text. The listener maps
 * download, install, confirmation and failure updates onto the dialog and the callbacks.
 * notifySuccess and notifyFailure both unregister the listener, close the dialog, call back and
 * commit a monitor alarm under the module name. One instance holds a single module name and
 * listener, so a second launch replaces both.
 */
package com.global.seller.center.business.dynamic.base;

import android.app.Activity;
import android.util.Log;

import com.global.seller.center.middleware.core.app.AppContextHolder;
import core.widget.loading.dialog.LoadingDialog;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

public class DynamicLauncher {

    public final String logTag = "DynamicLauncher";
    public final String monitorModule = "DynamicFeature";
    public LoadingDialog progressDialog;
    public Activity activity;
    public String moduleName;
    public DynamicLauncher.OnLaunchListener listener;
    public SplitInstallManager installManager;
    /**
     * Statuses other than these five change nothing, so the dialog keeps its last message.
     */
    public SplitInstallStateUpdatedListener installListener = new SplitInstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(SplitInstallSessionState state) {
            switch (state.status()) {
                case SplitInstallSessionStatus.DOWNLOADING:
                    Log.d(logTag, "DOWNLOADING " + state.bytesDownloaded() + " / " + state.totalBytesToDownload());
                    showMessage(activity.getString(R.string.dynamic_downloading));
                    break;
                case SplitInstallSessionStatus.INSTALLING:
                    Log.d(logTag, "INSTALLING");
                    showMessage(activity.getString(R.string.dynamic_installing));
                    break;
                case SplitInstallSessionStatus.INSTALLED:
                    Log.d(logTag, "INSTALLED");
                    notifySuccess();
                    break;
                case SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION:
                    Log.d(logTag, "REQUIRES_USER_CONFIRMATION");
                    try {
                        // The loading dialog is closed before the system confirmation opens; its
                        // result goes to the host activity's onActivityResult with request code 1,
                        // and nothing in this class reads it.
                        dismissDialog();
                        installManager.startConfirmationDialogForResult(state, activity, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SplitInstallSessionStatus.FAILED:
                    Log.d(logTag, "FAILED" + state.errorCode());
                    // The error code reaches only the monitor alarm; onFailure receives no code.
                    notifyFailure(state.errorCode());
                    break;
            }
        }
    };

    public DynamicLauncher(Activity activity) {
        this.activity = activity;
        installManager = SplitInstallManagerFactory.create(this.activity);
        // setCancelable(false) keeps back presses from closing the dialog while the module loads.
        progressDialog = new LoadingDialog(this.activity);
        progressDialog.setCancelable(false);
    }

    public void launch(String module, DynamicLauncher.OnLaunchListener listener) {
        this.moduleName = module;
        this.listener = listener;
        // Registering before the installed check is harmless on the immediate path, because
        // notifySuccess unregisters it again.
        installManager.registerListener(installListener);
        Log.d(logTag, "launch start");
        if (isModuleInstalled(module)) {
            Log.d(logTag, "launch installed");
            notifySuccess();
        } else {
            Log.d(logTag, "launch request");
            showMessage(activity.getString(R.string.dynamic_loading));
            SplitInstallRequest request = SplitInstallRequest.newBuilder().addModule(module).build();
            installManager.startInstall(request);
        }
    }

    // every module counts as installed when dynamic delivery is off
    public boolean isModuleInstalled(String module) {
        return !AppContextHolder.isDynamicDeliveryEnabled() || installManager.getInstalledModules().contains(module);
    }

    private void notifySuccess() {
        installManager.unregisterListener(installListener);
        dismissDialog();
        if (this.listener != null) {
            this.listener.onSuccess();
        }
        // The alarm is committed even when no listener was given, under the name set by the most
        // recent launch.
        AppMonitor.Alarm.commitSuccess(monitorModule, moduleName, "");
    }

    private void notifyFailure(int code) {
        installManager.unregisterListener(installListener);
        dismissDialog();
        if (this.listener != null) {
            this.listener.onFailure();
        }
        AppMonitor.Alarm.commitFail(monitorModule, moduleName, String.valueOf(code), "");
    }

    private void showMessage(String message) {
        // Nothing is shown once the host activity is finishing or gone, so the message is dropped.
        if (progressDialog == null || activity == null || activity.isFinishing()) {
            return;
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissDialog() {
        // The same guard applies here: while the activity is finishing the dialog is left
        // untouched.
        if (progressDialog == null || activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * onSuccess can be called synchronously inside launch when the module is already present or
     * dynamic delivery is off.
     */
    public interface OnLaunchListener {

        void onSuccess();

        void onFailure();

    }

}
