// Stand-in for Play Core's split install (not served here): told of each change of an install session.
package com.google.android.play.core.splitinstall;

public interface SplitInstallStateUpdatedListener {
    void onStateUpdate(SplitInstallSessionState state);
}
