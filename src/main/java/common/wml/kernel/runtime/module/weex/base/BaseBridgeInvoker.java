package common.wml.kernel.runtime.module.weex.base;

import android.content.Intent;

import com.taobao.windmill.rt.app.IDummyInstance;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.rt.weex.app.WMLSDKInstance;
import com.taobao.windmill.rt.weex.render.WXAppRenderer;

import common.wml.kernel.runtime.bridge.Invocation;

/**
 * Calls one kind of bridge for a page-engine app, for one caller (category): the app's worker or a page.
 */
public abstract class BaseBridgeInvoker {
    public final AppInstance appInstance;
    public final String category;

    public BaseBridgeInvoker(AppInstance appInstance, String category) {
        this.appInstance = appInstance;
        this.category = category;
    }

    /** The page-engine instance of a caller: the page's own, else the app's page-less one (its worker's). */
    public WMLSDKInstance getSDKInstance(String category) {
        // The caller's category is first looked up as a page id.
        AppRenderer page = appInstance.getPageRenderer(category);
        if (page instanceof WXAppRenderer) {
            return ((WXAppRenderer) page).getWXSDKInstance();
        }
        // Any other category, the worker's for one, falls back to the app's page-less instance;
        // null if that is not a WMLSDKInstance.
        IDummyInstance dummy = appInstance.getDummySDKInstance();
        return dummy instanceof WMLSDKInstance ? (WMLSDKInstance) dummy : null;
    }

    public abstract Object invokeBridge(Invocation invocation);

    /**
     * Lifecycle hooks are empty here, so a subclass overrides only those it needs.
     */
    public void onActivityDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
