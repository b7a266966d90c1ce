package shared.windmill.runtime.impl.base;

import android.content.Context;

import com.taobao.windmill.rt.module.AppBridgeInvokerManager;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.WMLPageObject;
import com.taobao.windmill.rt.util.PerformanceAnalysis;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The base of a page's renderer: its page, its id, the listener that hears its rendering, the app runtime it
 * belongs to (instance and app id), and the worker's messages to the page.
 */
public abstract class AbsAppRenderer implements AppRenderer, AppRenderer.MessageReceiver {
    /**
     * Shared by every renderer, so values taken from it never repeat within the process.
     */
    protected static final AtomicLong mPageIdGenerator = new AtomicLong();

    protected Context mContext;
    protected final WMLPageObject mPageObject;
    protected String mPageId;
    protected RenderListener mRenderListener;
    protected String mInstanceId;
    protected String mAppId;

    public AbsAppRenderer(Context context, WMLPageObject pageObject) {
        mContext = context;
        mPageObject = pageObject;
    }

    /** The app runtime the page belongs to. */
    public void setAppInstance(String instanceId, String appId) {
        // WeexAppContext calls this first, before the container is made and the renderer
        // activated.
        mInstanceId = instanceId;
        mAppId = appId;
    }

    /** Makes the view the page renders into; before render. */
    public void createRenderContainer() {
    }

    @Override
    public void render(RenderListener listener) {
        // Here render and setRenderListener both just replace the stored listener.
        mRenderListener = listener;
    }

    @Override
    public void setRenderListener(RenderListener listener) {
        mRenderListener = listener;
    }

    @Override
    public void setContext(Context context) {
        // Replaces the context given at construction; mPageObject cannot be replaced.
        mContext = context;
    }

    @Override
    public void renderReady() {
    }

    @Override
    public void onMessage(String message) {
        // The cast picks the Object overload, so this method does not call itself.
        onMessage((Object) message);
    }

    public abstract AppBridgeInvokerManager getInvokeManager();

    /** A bridge call of the page ("module.method") with its params. */
    public abstract Object invokeBridge(String featureName, String event);

    public abstract boolean isActive();

    public abstract void setActive(boolean active);

    public abstract void registerPagePerformance(PerformanceAnalysis analysis);
}
