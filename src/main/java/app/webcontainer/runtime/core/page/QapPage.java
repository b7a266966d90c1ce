/*
 * Adapts the runtime's QAPController to a host fragment. Lifecycle calls with fragment-style names
 * forward to the controller's on... callbacks, and every INavigatorHandler call forwards to the
 * controller's container instance. Page events can be delayed on a main-thread Handler, and
 * destroy clears any still pending before the controller is destroyed. getStackSize finds this
 * page in the activity's page stack by comparing page tokens.
 */
package app.webcontainer.runtime.core.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.qap.sdk.core.container.QAPController;
import com.taobao.qianniu.qap.IQAPRenderListener;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.container.INavigatorHandler;
import com.taobao.qianniu.qap.container.INavigatorSetter;
import com.taobao.qianniu.qap.stack.QAPAppPageRecord;
import com.taobao.qianniu.qap.stack.QAPAppPageStack;
import com.taobao.qianniu.qap.stack.QAPStackInstance;

/**
 * The page of a host page fragment: the runtime's page controller under the names the host's
 * fragment uses, and the navigation handler its navigator drives (passed on to the page's
 * renderer).
 */
public class QapPage extends QAPController implements INavigatorHandler {
    /**
     * The instance id that fireEvent routes to this page's own container instead of to a JS-page
     * instance.
     */
    public static final String PAGE_EVENT_CENTER = "QAPPageEventCenter";
    /**
     * Used only to reach the activity whose page stack getStackSize reads.
     */
    private final Fragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public QapPage(Fragment fragment, IQAPRenderListener renderListener) {
        super(fragment, renderListener);
        this.fragment = fragment;
    }

    public void init(Bundle savedInstanceState) {
        // Forwards the saved state (null on a first creation) to the controller's onCreate.
        onCreate(savedInstanceState);
    }

    public String getPageKey() {
        return getPageRecord().getToken();
    }

    public QAPAppPageRecord getAppPageInfo() {
        return getPageRecord();
    }

    public String getPageUrl() {
        return getContainerInstance().getValue();
    }

    public void setNavigator(INavigatorSetter navigator) {
        getContainerInstance().onSetNavBar(navigator);
    }

    public void attachView(ViewGroup viewGroup, Bundle savedInstanceState) {
        renderContent(viewGroup, savedInstanceState);
    }

    /** How many pages of the activity's page stack lie under this one (0 for its first page). */
    public int getStackSize() {
        QAPStackInstance stack = QAPStackInstance.getInstanceHolder(fragment.getActivity());
        QAPAppPageStack pages = stack == null ? null : stack.getQAPAppPageStack();
        // No stack holder, no page stack, or no record with this page's token all give 0, the same
        // as for the first page.
        if (pages == null) {
            return 0;
        }
        int index = 0;
        // Returns the index of the first record whose token equals this page's key.
        for (QAPAppPageRecord record : pages.qapAppPageRecordStack) {
            if (record.getToken().equals(getPageKey())) {
                return index;
            }
            index++;
        }
        return 0;
    }

    /** Sends the page the event {@code action} after {@code duration} ms. */
    public void handleAction(final String action, int duration) {
        // A negative duration is clamped to 0, so -100 posts with no delay. The event still runs
        // on a later main-loop pass, never inside this call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Goes through fireEvent with the page event center id, so the action reaches the
                // container, or the instance-based call when the container is null.
                fireEvent(PAGE_EVENT_CENTER, action, new JSONObject(), null);
            }
        }, Math.max(duration, 0));
    }

    public void start() {
        onStart();
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }

    public void stop() {
        onStop();
    }

    public void saveState(Bundle outState) {
        onSaveInstanceState(outState);
    }

    public void destroy() {
        // Dropping pending callbacks first keeps delayed events from firing into a destroyed page.
        handler.removeCallbacksAndMessages(null);
        onDestroy();
    }

    // INavigatorHandler: the page's renderer does the work

    @Override
    public void executeScript(String script) {
        getContainerInstance().executeScript(script);
    }

    /** Events for the page event center go to the page itself; others to the JS-page instance named. */
    @Override
    public void fireEvent(String instanceId, String eventName, JSONObject params, CallbackContext callbackContext) {
        // With no container, even a page-center event goes to the instance-based fireEvent with
        // "QAPPageEventCenter" as its instance id.
        if (PAGE_EVENT_CENTER.equals(instanceId) && getContainerInstance().getContainer() != null) {
            getContainerInstance().getContainer().fireEvent(eventName, params);
        } else {
            getContainerInstance().fireEvent(instanceId, eventName, params, callbackContext);
        }
    }

    @Override
    public void removeEvent(String instanceId) {
        getContainerInstance().removeEvent(instanceId);
    }

    @Override
    public void close() {
        getContainerInstance().close();
    }

    @Override
    public boolean canGoBack() {
        return getContainerInstance().canGoBack();
    }

    @Override
    public void renderView(String url, JSONObject options, IQAPRenderListener listener) {
        getContainerInstance().renderView(url, options, listener);
    }

    @Override
    public void onClose() {
        getContainerInstance().onClose();
    }

    @Override
    public void onReload() {
        getContainerInstance().onReload();
    }

    @Override
    public void startDebug() {
        getContainerInstance().startDebug();
    }
}
