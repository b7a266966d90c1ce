package com.zalnotra.live.weex;

public interface ILazLiveWeexRenderListener {

    /**
     * Called when weex render success.
     */
    void onRenderSuccess();

    /**
     * Called when failed in any case like error page and so on.
     */
    void handlerDegrade(String errCode, String errMsg);

}
