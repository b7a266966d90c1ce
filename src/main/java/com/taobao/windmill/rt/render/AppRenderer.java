package com.taobao.windmill.rt.render;

import android.content.Context;
import android.view.View;

import com.taobao.windmill.rt.runtime.AppInstance;

/**
 * Renders one page of a mini app and takes the messages its worker sends it.
 */
public interface AppRenderer {

    /** What the page's host hears from the renderer while the page loads and runs. */
    interface RenderListener {
        /**
         * Loads a local resource of the given type, by path, for the page.
         */
        String fetchLocal(String path, AppInstance.WMLocalResType type);

        void onAddView(View view);

        void onRenderSuccess(String pageId, View view, int width, int height, Object... args);

        void onRefreshSuccess(String pageId, int width, int height);

        void onRenderError(String pageId, String errCode, String errMsg);

        void onException(String pageId, String errCode, String errMsg);

        void onTitleChanged(String pageId, String title);

        void onUCError(String pageId, String errCode, String errMsg);
    }

    /** Takes the worker's messages to a page. */
    interface MessageReceiver {
        /**
         * The message is an object here, while AppRenderer.onMessage takes text.
         */
        void onMessage(Object message);
    }

    String getPageId();

    void render(RenderListener listener);

    void setRenderListener(RenderListener listener);

    void setContext(Context context);

    View getRootView();

    /** The page is drawn and its worker side has been told. */
    void renderReady();

    /**
     * A worker's message to this page, as text.
     */
    void onMessage(String message);

    void destroy();
}
