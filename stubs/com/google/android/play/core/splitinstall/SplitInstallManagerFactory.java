// Stand-in for Play Core's split install (not served here). No store delivers modules to this build: every
// module is part of the app, so an install completes at once and its listeners are told INSTALLED (on the main
// thread after the call returns, as the service answers).
package com.google.android.play.core.splitinstall;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SplitInstallManagerFactory {

    public static SplitInstallManager create(Context context) {
        return new SplitInstallManager() {
            private final Set<String> installed = new HashSet<>();
            private final List<SplitInstallStateUpdatedListener> listeners = new ArrayList<>();

            @Override
            public void registerListener(SplitInstallStateUpdatedListener listener) {
                listeners.add(listener);
            }

            @Override
            public void unregisterListener(SplitInstallStateUpdatedListener listener) {
                listeners.remove(listener);
            }

            @Override
            public void startInstall(SplitInstallRequest request) {
                installed.addAll(request.getModuleNames());
                final SplitInstallSessionState state = new SplitInstallSessionState(SplitInstallSessionStatus.INSTALLED, 0, 0, 0,
                        request.getModuleNames());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (SplitInstallStateUpdatedListener listener : new ArrayList<>(listeners)) {
                            listener.onStateUpdate(state);
                        }
                    }
                });
            }

            // Lists only modules requested through this manager instance, while Play Core reports
            // the app's installed split modules.
            @Override
            public Set<String> getInstalledModules() {
                return installed;
            }

            @Override
            public boolean startConfirmationDialogForResult(SplitInstallSessionState state, Activity activity, int requestCode) {
                return false;
            }
        };
    }
}
