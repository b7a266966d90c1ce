/*
 * Decides whether to open QAPCustomActivity immediately or after waiting. onCreate prepares
 * WeexUrlValidator, then forwards at once when QAPInstance is initialized and the login service
 * reports a valid cookie. Otherwise it shows progress while a background task waits on InitWaiter
 * and for the cookie, then posts the forward back to the UI thread. The forward copies this
 * activity's extras into the new intent, starts QAPCustomActivity and finishes this activity, so
 * the loading screen does not stay on the back stack.
 */
package com.global.seller.center.foundation.plugin.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.framework.service.core.manager.ServiceRouter;
import core.seller.app.base.framework.qap.WeexUrlValidator;
import core.seller.app.base.framework.qap.init.InitWaiter;
import core.seller.app.base.infra.logging.AppLog;
import com.global.seller.center.middleware.thread.TaskExecutor;

import com.global.seller.center.foundation.plugin.QAPInstance;
import com.global.seller.center.foundation.login.api.ILoginService;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;

public class QAPCustomLoadingActivity extends AbsBaseActivity {

    public String logTag = "QAPCustomLoadingActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WeexUrlValidator.prepare();

        if (QAPInstance.getInstance().isInitialized() && hasValidLoginCookie()) {
            goToQapActivity();
        } else {
            waitForQapInit();
        }
    }

    private void waitForQapInit() {
        showProgress();
        // Every wait in this task is bounded, and the navigation at the end runs whether or not
        // the cookie ever became valid.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                InitWaiter.await(5000);
                InitWaiter.await(5000);


                // Up to two cookie waits run, each skipped once the cookie is valid. Since
                // waitForCookie passes its timeout to Object.wait, each wait lasts at most 3000
                // ms.
                if (!QAPCustomLoadingActivity.isCookieValid(QAPCustomLoadingActivity.this)) {
                    QAPCustomLoadingActivity.waitForCookieOnActivity(QAPCustomLoadingActivity.this, 3000);
                }

                if (!QAPCustomLoadingActivity.isCookieValid(QAPCustomLoadingActivity.this)) {

                    QAPCustomLoadingActivity.waitForCookieOnActivity(QAPCustomLoadingActivity.this, 3000);
                }

                // goToQapActivity hides the progress view and starts an activity, so it is posted
                // back to the UI thread.
                QAPCustomLoadingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        QAPCustomLoadingActivity.navigateToQapActivity(QAPCustomLoadingActivity.this);
                    }
                });

            }
        }, "waitQapInitFinish", false);
    }

    private void goToQapActivity() {

        hideProgress();
        AppLog.info(logTag, "goToQapActivity");
        Intent intent = new Intent(this, QAPCustomActivity.class);
        Intent currentIntent = getIntent();
        // Copying the extras passes "qapAppPageRecord" and any other page data on to
        // QAPCustomActivity.
        if (currentIntent != null && currentIntent.getExtras() != null) {
            intent.putExtras(currentIntent.getExtras());
        }
        startActivity(intent);
        finish();
    }

    /**
     * Returns false when no ILoginService is registered with ServiceRouter.
     */
    private boolean hasValidLoginCookie() {
        boolean loginCookieValid = false;
        if (ServiceRouter.getInstance().getService(ILoginService.class) !=null) {
            loginCookieValid = ServiceRouter.getInstance().getService(ILoginService.class).isLoginCookieValid();
        }

        return loginCookieValid;
    }

    /**
     * These static wrappers let the anonymous Runnable reach private instance methods through an
     * explicit activity reference.
     */
    public static boolean isCookieValid(QAPCustomLoadingActivity activity) {
        return activity.hasValidLoginCookie();
    }

    public static void waitForCookieOnActivity(QAPCustomLoadingActivity activity, int timeout) {
        activity.waitForCookie(timeout);
    }

    public static void navigateToQapActivity(QAPCustomLoadingActivity activity) {
        activity.goToQapActivity();
    }

    /**
     * Returns at once if the cookie is already valid; otherwise it pauses for up to timeout
     * milliseconds. An interrupt ends the wait early and only prints the stack trace.
     */
    private void waitForCookie(int timeout) {
        if (this.hasValidLoginCookie()) {
            return;
        }

        // Local lock: the wait only serves as a bounded pause before re-checking the cookie
        byte[] lock = new byte[0];
        synchronized (lock) {
            try {
                AppLog.info(logTag, "waitCookie, " + Thread.currentThread().getName());
                lock.wait(timeout);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
