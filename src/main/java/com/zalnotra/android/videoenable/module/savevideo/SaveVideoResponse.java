/*
 * Gateway answer type for a video add, whose data is a SaveVideoResponseModel read and written
 * through getData and setData.
 */
package com.zalnotra.android.videoenable.module.savevideo;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The gateway's answer to a video add.
 */
public class SaveVideoResponse extends BaseOutDo {
    private SaveVideoResponseModel data;

    @Override
    public SaveVideoResponseModel getData() {
        return data;
    }

    public void setData(SaveVideoResponseModel data) {
        this.data = data;
    }
}
