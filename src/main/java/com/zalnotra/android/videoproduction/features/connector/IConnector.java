package com.zalnotra.android.videoproduction.features.connector;

import android.os.Bundle;

/**
 * A panel of the shooting and editing screens (stickers and music, trim and cover) joined to the
 * screen's session: it finds its view by mainId() in the screen's layout, takes its data, and is
 * shown as one of its modes, hidden or destroyed with the screen.
 */
public interface IConnector {

    /**
     * Id of the panel's root view in the screen's layout, used to find the panel there.
     */
    int mainId();

    void initData(Bundle data);

    void initView();

    void show(int type);

    void hide();

    void destroy();
}
