package qap.sdk.plugin.core.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.container.IPageContext;

/**
 * Base of a QAP bridge plugin. ApiPluginManager makes one per page and name, initializes it with
 * the page's context and calls its public (String) / (String, CallbackContext) methods by name.
 */
public abstract class ApiPlugin {
    private Context context;
    private IPageContext pageContext;
    private int cacheRequestCode = -1;
    private final java.util.Map<Integer, String> requestActions = new java.util.HashMap<>();
    /**
     * Shared by all plugins so codes from different pages don't repeat. The first code handed out
     * is 0x4001.
     */
    private static final java.util.concurrent.atomic.AtomicInteger sRequestCodes = new java.util.concurrent.atomic.AtomicInteger(0x4000);
    protected boolean isAlive = true;

    public void initialize(Context context, IPageContext pageContext) {
        this.context = context;
        this.pageContext = pageContext;
    }

    public Context getContext() {
        return context;
    }

    /** The application context when the page context is gone or not an activity. */
    public Context getRealContext() {
        if (context == null) {
            return null;
        }
        // A finishing activity is swapped for the application context, so later UI work or starts
        // don't target it.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return context.getApplicationContext();
        }
        return context;
    }

    public IPageContext getPageContext() {
        return pageContext;
    }

    /** Request code under which the next callback is kept for onActivityResult; -1 for none. */
    public int getCacheRequestCode() {
        return cacheRequestCode;
    }

    public void setCacheRequestCode(int cacheRequestCode) {
        this.cacheRequestCode = cacheRequestCode;
    }

    /**
     * Keeps {@code action} under a new request code and returns it; the code becomes the cache
     * request code, so the caller's callback is kept for the result.
     */
    public int saveRequest(String action) {
        // Masked to 16 bits, the range androidx FragmentActivity accepts for request codes. After
        // 0xffff the next code is 0.
        int requestCode = sRequestCodes.incrementAndGet() & 0xffff;
        requestActions.put(requestCode, action);
        cacheRequestCode = requestCode;
        return requestCode;
    }

    public void onActivityResult(CallbackContext callbackContext, int requestCode, int resultCode, Intent data) {
        // Removing the action makes each code answer once; an unknown code gives a null action.
        // The cache code is cleared only when it is this one, so a newer saved request stays
        // pending.
        String action = requestActions.remove(requestCode);
        if (cacheRequestCode == requestCode) {
            cacheRequestCode = -1;
        }
        onActivityResult(callbackContext, action, requestCode, resultCode, data);
    }

    public void onActivityResult(CallbackContext callbackContext, String action, int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Subclasses that override this should call super, or isAlive stays true.
     */
    public void onDestroy() {
        isAlive = false;
    }
}
