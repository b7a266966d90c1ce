package lib.windmill.support.container.page.render;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.runtime.WMLPageObject;

import common.wml.kernel.runtime.web.render.WebAppRenderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Web page renderers made ahead of time, by the url they load, so the next page of that url shows at
 * once: preload makes one (after a delay), takeRender hands it out.
 */
public class RenderPool {
    private static final RenderPool INSTANCE = new RenderPool();
    /**
     * At most one renderer waits per url.
     */
    private final Map<String, AppRenderer> renders = new ConcurrentHashMap<>();
    /**
     * Preloads run on the main thread, where the renderers are made.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static RenderPool getInstance() {
        return INSTANCE;
    }

    /** The delay before a preload: the given one, so a page's own load goes first. */
    public static long computeDelay(long delay) {
        // Returned unchanged; callers pass the wait they need.
        return delay;
    }

    public boolean hasRender(String url) {
        return url != null && renders.containsKey(url);
    }

    public AppRenderer takeRender(String url) {
        // Removes the renderer, so each preloaded one goes to one page only; the next page of that
        // url gets null until another preload.
        return url == null ? null : renders.remove(url);
    }

    public void preload(final Context context, final String url, long delay) {
        // Checked again when the delayed task runs, since another preload may have added one by
        // then.
        if (url == null || renders.containsKey(url)) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When two preloads were posted before either ran, the second one stops here.
                if (renders.containsKey(url)) {
                    return;
                }
                WMLPageObject page = new WMLPageObject() {
                    @Override
                    public String getPageCode() {
                        // No code is given; the page is loaded online from its url.
                        return null;
                    }
                };
                page.url = url;
                page.loadType = WMLPageObject.LoadType.LOAD_ONLINE;
                WebAppRenderer renderer = new WebAppRenderer(context, page);
                // Rendered with a listener that hears nothing until a page takes it.
                renderer.render(QUIET);
                // Stored only after render, so takeRender never hands out an unrendered one.
                renders.put(url, renderer);
            }
        }, delay);
    }

    /** Hears nothing: a preloaded page has no host until a page takes it and sets its own listener. */
    static final AppRenderer.RenderListener QUIET = new AppRenderer.RenderListener() {
        @Override
        public String fetchLocal(String path, AppInstance.WMLocalResType type) {
            // No local resources are served to a preloaded page.
            return null;
        }

        @Override
        public void onAddView(View view) {
        }

        @Override
        public void onRenderSuccess(String pageId, View view, int width, int height, Object... args) {
        }

        @Override
        public void onRefreshSuccess(String pageId, int width, int height) {
        }

        @Override
        public void onRenderError(String pageId, String errCode, String errMsg) {
        }

        @Override
        public void onException(String pageId, String errCode, String errMsg) {
        }

        @Override
        public void onTitleChanged(String pageId, String title) {
        }

        @Override
        public void onUCError(String pageId, String errCode, String errMsg) {
        }
    };
}
