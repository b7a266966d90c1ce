// Stand-in for the mini-app engine (outside code): the loading cover of a starting mini app; the engine reports a failed
// start to it (showError).
package com.alibaba.ariver.app.api.ui.loading;

import com.alibaba.ariver.app.api.EntryInfo;

import java.util.Map;

public interface SplashView {
    enum Status {
        LOADING, ERROR, EXIT
    }

    interface ExitListener {
        void onExit();
    }

    void showError(String errorStage, String errorMsg, Map<String, String> extras);

    void update(EntryInfo entryInfo);

    void showLoading(EntryInfo entryInfo);

    void exit(ExitListener exitListener);

    Status getStatus();

    boolean backPressed();
}
