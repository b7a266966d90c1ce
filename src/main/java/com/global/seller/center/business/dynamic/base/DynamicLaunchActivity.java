/*
 * Installs a dynamic feature module on demand through Play Core split install, then opens an
 * activity from it and closes itself. onCreate reads the module name, the target class name and an
 * optional extras bundle from the launching intent. It then either launches at once when the
 * module is already installed or starts an install request. Progress arrives through the listener,
 * which is registered in onResume and unregistered in onPause, so updates only reach this screen
 * while it is in the foreground. Success, failure and a cancelled confirmation each end in finish.
 */
package com.global.seller.center.business.dynamic.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.util.List;

public class DynamicLaunchActivity extends Activity {

    public final String logTag = "DynamicTestActivity";
    public LinearLayout loadingLayout;
    public TextView loadingText;

    public String moduleName;
    public String launchClassName;
    public Bundle launchParams;

    public SplitInstallManager installManager;

    public SplitInstallStateUpdatedListener installListener = new SplitInstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(SplitInstallSessionState state) {
            // When the session covers more than one module, INSTALLED passes false to
            // launchTargetAndFinish, which then finishes without starting the target.
            boolean multiInstall = state.moduleNames().size() > 1;
            boolean langsInstall = !state.languages().isEmpty();
            String names;
            // The names string is used only for logging; for modules a list such as ["a", "b"] is
            // joined to "a - b".
            if (langsInstall) {
                //当这次安装包含语言时，该方法将返回一个list，list中存放的是该语言对应的Locate。
                names = state.languages().get(0);
            } else {
                names = joinNames(state.moduleNames(), " - ");
            }
            Log.e(logTag, "listener multiInstall=" + multiInstall + " langsInstall=" + langsInstall + " names=" + names);
            // Statuses other than these five fall through with no action, leaving the loading text
            // as it was.
            switch (state.status()) {
                case SplitInstallSessionStatus.DOWNLOADING:
                    Log.e(logTag, "DOWNLOADING " + names + " " + state.bytesDownloaded());
                    showLoading("Downloading...");
                    break;
                case SplitInstallSessionStatus.INSTALLING:
                    Log.e(logTag, "INSTALLING");
                    showLoading("Installing...");
                    break;
                case SplitInstallSessionStatus.INSTALLED:
                    Log.e(logTag, "INSTALLED");
                    launchTargetAndFinish(!multiInstall);
                    break;
                case SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION:
                    Log.e(logTag, "REQUIRES_USER_CONFIRMATION");
                    try {
                        // Request code 1 here matches the check in onActivityResult; any exception
                        // is only printed, so a dialog that cannot be shown does not crash the
                        // listener.
                        installManager.startConfirmationDialogForResult(state, DynamicLaunchActivity.this, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case SplitInstallSessionStatus.FAILED:
                    Log.e(logTag, "FAILED" + state.errorCode());
                    // The target is never started on failure; the activity closes after the toast.
                    Toast.makeText(DynamicLaunchActivity.this, "launch failed", Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        }
    };

    private void showLoading(String loadingStr) {
        // If the layout lacks either view the progress text is simply not shown, and the install
        // still proceeds.
        if (loadingLayout == null || loadingText == null) {
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText(loadingStr);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 1 is the install confirmation dialog
        if (requestCode == 1) {
            // Only a cancel finishes here; an accepted confirmation lets the install continue, and
            // the later INSTALLED update or the installed check in onResume launches the target.
            if (resultCode == Activity.RESULT_CANCELED) {
                Log.e(logTag, "Confirmation RESULT_CANCELED");
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_launch);
        loadingLayout = (LinearLayout) findViewById(R.id.llyt_loading);
        loadingText = (TextView) findViewById(R.id.tv_loading);
        Intent intent = getIntent();
        moduleName = intent.getStringExtra("moduleName");
        launchClassName = intent.getStringExtra("launchClassName");
        launchParams = intent.getBundleExtra("params");
        // Both strings are required because launchTargetAndFinish builds an explicit intent from
        // launchClassName; the params bundle may be absent.
        if (moduleName == null || moduleName.isEmpty() || launchClassName == null || launchClassName.isEmpty()) {
            Toast.makeText(this, "params error", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The manager is created only after the extras pass validation.
        installManager = SplitInstallManagerFactory.create(this);
        loadAndLaunchModule(moduleName);

    }

    @Override
    public void onPause() {
        super.onPause();
        installManager.unregisterListener(installListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An install that finished while paused sent its update to no listener, so it launches here.
        if (installManager.getInstalledModules().contains(moduleName)) {
            launchTargetAndFinish(true);
            return;
        }
        // Registered here rather than in onCreate so that it pairs with the unregister in onPause.
        installManager.registerListener(installListener);
    }

    private void loadAndLaunchModule(String name) {
        Log.e(logTag, "loadAndLaunchModule 00000");
        // An installed module skips both the loading view and the install request.
        if (installManager.getInstalledModules().contains(name)) {
            Log.e(logTag, "loadAndLaunchModule 11111");
            launchTargetAndFinish(true);
            return;
        }
        Log.e(logTag, "loadAndLaunchModule 22222");
        showLoading("Loading...");
        final SplitInstallRequest request = SplitInstallRequest.newBuilder()
                .addModule(name)
                .build();

        // The session id from startInstall is not kept; progress is followed only through the
        // registered listener.
        installManager.startInstall(request);
    }

    /**
     * With success false the activity only closes; with true the class name is resolved inside
     * this app's own package, so it must belong to a module installed into this app.
     */
    private void launchTargetAndFinish(boolean success) {
        if (success) {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), launchClassName);
            if (launchParams != null) {
                intent.putExtras(launchParams);
            }
            startActivity(intent);
        }
        finish();
    }

    /**
     * Builds the result by repeated concatenation; a null or empty list gives "", and a
     * one-element list gives that element unchanged.
     */
    private String joinNames(List<String> list, String dimiter) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        String temp = null;
        for (String s : list) {
            if (temp == null) {
                temp = s;
            } else {
                temp = temp + dimiter + s;
            }
        }
        return temp;
    }

}
