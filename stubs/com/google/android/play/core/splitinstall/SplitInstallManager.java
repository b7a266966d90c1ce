// Stand-in for Play Core's split install (not served here): installs feature modules on demand.
package com.google.android.play.core.splitinstall;

import android.app.Activity;

import java.util.Set;

public interface SplitInstallManager {
    void registerListener(SplitInstallStateUpdatedListener listener);

    void unregisterListener(SplitInstallStateUpdatedListener listener);

    /**
     * Returns void, while Play Core returns a Task.
     */
    void startInstall(SplitInstallRequest request);

    Set<String> getInstalledModules();

    boolean startConfirmationDialogForResult(SplitInstallSessionState state, Activity activity, int requestCode);
}
