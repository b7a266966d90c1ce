package lib.windmill.core.env.bundle.launcher;

import android.content.Context;

import com.taobao.windmill.bundle.container.launcher.RenderPredictor;

import lib.windmill.support.container.page.render.RenderPool;

/**
 * Builds the renderer of the page url the next mini app will most likely open (as the predictor
 * has seen), so that app's first page shows at once.
 */
public class PreRenderer {
    /**
     * Created eagerly, one per process.
     */
    private static final PreRenderer INSTANCE = new PreRenderer();

    public static PreRenderer getInstance() {
        return INSTANCE;
    }

    public void preBuildRender(Context context) {
        String url = RenderPredictor.getInstance().getPreferredRenderUrl();
        // Without a context or a predicted url, nothing is built.
        if (context != null && url != null) {
            RenderPool.getInstance().preload(context, url, RenderPool.computeDelay(1000L));
        }
    }
}
