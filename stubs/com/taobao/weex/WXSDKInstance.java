// Stand-in for the maker's JS page engine (outside code): one page instance. There is no JS engine or renderer: render
// makes the root container holding the page's (empty) body and reports the render to the listener; modules and components of the
// instance are created and called by name.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.bridge.NativeInvokeHelper;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXLogUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance implements IWXActivityStateListener {
    public static final String ACTION_DEBUG_INSTANCE_REFRESH = "DEBUG_INSTANCE_REFRESH";
    public static final String ACTION_INSTANCE_RELOAD = "INSTANCE_RELOAD";
    private static final AtomicInteger sIds = new AtomicInteger();

    private Context mContext;
    private final String mInstanceId;
    private String mBundleUrl = "";
    private IWXRenderListener mRenderListener;
    private IWXStatisticsListener mStatisticsListener;
    private RenderContainer mRenderContainer;
    private View mRootView;
    private boolean mDestroyed;
    private int mViewPortWidth = 750;
    private int mWeexWidth;
    private int mWeexHeight;
    private final List<IWXActivityStateListener> mActivityStateListeners = new ArrayList<>();
    private final Map<String, WXComponent> mComponents = new ConcurrentHashMap<>();
    private final Map<String, Object> mUserTrackParams = new HashMap<>();
    private final Map<String, List<String>> mGlobalEvents = new HashMap<>();
    private final Map<String, String> mContainerInfo = new HashMap<>();
    private NativeInvokeHelper mNativeInvokeHelper;
    private WXComponent mRootComponent;
    private ComponentObserver mComponentObserver;
    private boolean mUseSandBox;
    private boolean mTrackComponent;

    /** Told when a nested page instance is made in a container of this page. */
    public interface NestedInstanceInterceptor {
        void onCreateNestInstance(WXSDKInstance instance, com.taobao.weex.ui.component.NestedContainer container);
    }

    /** Asked for a local copy of a resource the page loads; null lets the engine load it. */
    public interface ImageNetworkHandler {
        String fetchLocal(String originUrl);
    }

    public interface StreamNetworkHandler {
        String fetchLocal(String originUrl);
    }

    public interface CustomFontNetworkHandler {
        String fetchLocal(String originUrl);
    }

    private NestedInstanceInterceptor mNestedInstanceInterceptor;
    private ImageNetworkHandler mImageNetworkHandler;
    private StreamNetworkHandler mStreamNetworkHandler;
    private CustomFontNetworkHandler mCustomFontNetworkHandler;
    private final com.taobao.weex.common.WXPerformance mWXPerformance = new com.taobao.weex.common.WXPerformance();
    private final com.taobao.weex.performance.WXInstanceApm mApm = new com.taobao.weex.performance.WXInstanceApm();

    private com.taobao.weex.adapter.IWXHttpCacheAdapter mHttpCacheAdapter;

    /** The cache the instance's downloads are kept in. */
    public void setHttpCacheAdapter(com.taobao.weex.adapter.IWXHttpCacheAdapter adapter) {
        mHttpCacheAdapter = adapter;
    }

    /** The instance's performance record (extra data and stage times). */
    public com.taobao.weex.performance.WXInstanceApm getApmForInstance() {
        return mApm;
    }

    /** Renders a widget page from its script, run in the script context {@code contextHandle} (0: the engine's own). */
    public void renderReactor(long contextHandle, String pageScript, String extraData) {
        render("reactor", pageScript, null, extraData, WXRenderStrategy.APPEND_ASYNC);
    }

    public void setNestedInstanceInterceptor(NestedInstanceInterceptor interceptor) {
        mNestedInstanceInterceptor = interceptor;
    }

    public void setImageNetworkHandler(ImageNetworkHandler handler) {
        mImageNetworkHandler = handler;
    }

    public void setStreamNetworkHandler(StreamNetworkHandler handler) {
        mStreamNetworkHandler = handler;
    }

    public void setCustomFontNetworkHandler(CustomFontNetworkHandler handler) {
        mCustomFontNetworkHandler = handler;
    }

    public com.taobao.weex.common.WXPerformance getWXPerformance() {
        return mWXPerformance;
    }

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = String.valueOf(sIds.incrementAndGet());
        WXSDKManager.getInstance().registerInstance(this);
    }

    public WXSDKInstance() {
        this(null);
    }

    /** Told that the page's listeners and interceptors are set; the stand-in renders only when asked. */
    public void onInstanceReady() {
    }

    /** Whether the page's bundle came with its instance and renders by itself: no instance is made ahead here. */
    public boolean isPreDownLoad() {
        return false;
    }

    public void init(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Context getUIContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public void setBundleUrl(String url) {
        mBundleUrl = url;
    }

    public NativeInvokeHelper getNativeInvokeHelper() {
        if (mNativeInvokeHelper == null) {
            mNativeInvokeHelper = new NativeInvokeHelper(mInstanceId);
        }
        return mNativeInvokeHelper;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void registerStatisticsListener(IWXStatisticsListener listener) {
        mStatisticsListener = listener;
    }

    public void registerActivityStateListener(IWXActivityStateListener listener) {
        if (listener != null && !mActivityStateListeners.contains(listener)) {
            mActivityStateListeners.add(listener);
        }
    }

    public void setComponentObserver(ComponentObserver observer) {
        mComponentObserver = observer;
    }

    public ComponentObserver getComponentObserver() {
        return mComponentObserver;
    }

    public void setUseSandBox(boolean useSandBox) {
        mUseSandBox = useSandBox;
    }

    public void setTrackComponent(boolean trackComponent) {
        mTrackComponent = trackComponent;
    }

    public void setRenderContainer(RenderContainer container) {
        mRenderContainer = container;
        if (container != null) {
            container.setSDKInstance(this);
        }
    }

    public View getRootView() {
        return mRootView;
    }

    public View getContainerView() {
        return mRenderContainer != null ? mRenderContainer : mRootView;
    }

    public void addUserTrackParameter(String key, Object value) {
        mUserTrackParams.put(key, value);
    }

    public Map<String, Object> getUserTrackParams() {
        return mUserTrackParams;
    }

    public void setContainerInfo(String key, String value) {
        mContainerInfo.put(key, value);
    }

    public void setSize(int width, int height) {
        mWeexWidth = width;
        mWeexHeight = height;
    }

    public int getWeexWidth() {
        return mWeexWidth;
    }

    public int getWeexHeight() {
        return mWeexHeight;
    }

    public int getInstanceViewPortWidth() {
        return mViewPortWidth;
    }

    public void setInstanceViewPortWidth(int width) {
        mViewPortWidth = width;
    }

    /**
     * Gives the uri back unchanged; Weex hands it to the URI adapter of its SDK manager, which may
     * rewrite it according to the type.
     */
    public Uri rewriteUri(Uri uri, String type) {
        return uri;
    }

    public void render(String template) {
        render("default", template, null, null, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * The page name, template, options, init data and render strategy are all ignored, and each
     * call ends in onRenderSuccess with a size of 0 by 0; Weex runs the template in its JS
     * framework and reports the laid-out size.
     */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        if (mDestroyed) {
            return;
        }
        // Render results reach the listener on the main thread, as they do from the engine.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    renderRoot();
                }
            });
        } else {
            renderRoot();
        }
    }

    private void renderRoot() {
        if (mDestroyed) {
            return;
        }
        if (mRootView == null && mContext != null) {
            ViewGroup root = mRenderContainer != null ? mRenderContainer : new FrameLayout(mContext);
            root.addView(new FrameLayout(mContext)); // the page's body: nothing renders into it
            mRootView = root;
            if (mRenderListener != null) {
                mRenderListener.onViewCreated(this, root);
            }
            mApm.d.put("wxInteraction", System.currentTimeMillis());
        }
        onRenderSuccess(0, 0);
    }

    /**
     * No bundle is downloaded here: the url is only kept as the bundle url before an empty render,
     * whereas Weex fetches the script from the url and renders it.
     */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        setBundleUrl(url);
        render(pageName, null, options, jsonInitData, flag);
    }

    /**
     * The data is ignored and success is reported at once with a size of 0 by 0; Weex sends the
     * new data to the page's script to refresh it.
     */
    public void refreshInstance(String jsonData) {
        if (mRenderListener != null) {
            mRenderListener.onRefreshSuccess(this, 0, 0);
        }
    }

    public void onRenderSuccess(int width, int height) {
        if (mRenderListener != null) {
            mRenderListener.onRenderSuccess(this, width, height);
        }
    }

    public void onRenderError(String errCode, String msg) {
        if (mRenderListener != null) {
            mRenderListener.onException(this, errCode, msg);
        }
    }

    public WXSDKInstance newNestedInstance() {
        return new WXSDKInstance(mContext);
    }

    /** Creates the component registered under {@code type}; its host view is made and laid out at once. */
    public WXComponent createComponent(String type, String ref, WXVContainer parent, Map<String, Object> attrs) {
        Class<? extends WXComponent> cls = WXSDKEngine.getComponentClass(type);
        if (cls == null) {
            WXLogUtils.e("component " + type + " is not registered");
            return null;
        }
        BasicComponentData data = new BasicComponentData(ref, type, parent != null ? parent.getRef() : null);
        if (attrs != null) {
            data.getAttrs().putAll(attrs);
        }
        WXComponent component = null;
        try {
            for (Constructor<?> c : cls.getConstructors()) {
                Class<?>[] p = c.getParameterTypes();
                if (p.length == 3 && p[2] == BasicComponentData.class) {
                    component = (WXComponent) c.newInstance(this, parent, data);
                    break;
                }
                if (p.length == 4 && p[2] == boolean.class && p[3] == BasicComponentData.class) {
                    component = (WXComponent) c.newInstance(this, parent, false, data);
                    break;
                }
            }
        } catch (Exception e) {
            WXLogUtils.e("create component " + type + " failed", e);
            return null;
        }
        if (component == null) {
            return null;
        }
        component.createView();
        component.updateProperties(attrs);
        component.layout();
        mComponents.put(ref, component);
        if (parent == null && mRootComponent == null) {
            mRootComponent = component;
        }
        if (parent != null) {
            parent.addChild(component);
        }
        return component;
    }

    /** The first component made with no parent. */
    public WXComponent getRootComponent() {
        return mRootComponent;
    }

    public WXComponent getComponent(String ref) {
        return mComponents.get(ref);
    }

    public Object callComponentMethod(String ref, String method, List<?> args) {
        WXComponent component = mComponents.get(ref);
        return component == null ? null : component.invokeMethod(method, args);
    }

    public void fireEvent(String ref, String type) {
        fireEvent(ref, type, null, null);
    }

    public void fireEvent(String ref, String type, Map<String, Object> data) {
        fireEvent(ref, type, data, null);
    }

    public void fireEvent(String ref, String type, Map<String, Object> data, Map<String, Object> domChanges) {
        WXSDKManager.getInstance().fireEvent(mInstanceId, ref, type, data, domChanges);
    }

    public void addEventListener(String eventName, String callbackId) {
        List<String> ids = mGlobalEvents.get(eventName);
        if (ids == null) {
            ids = new ArrayList<>();
            mGlobalEvents.put(eventName, ids);
        }
        ids.add(callbackId);
    }

    public void removeEventListener(String eventName) {
        mGlobalEvents.remove(eventName);
    }

    public boolean checkModuleEventRegistered(String eventName, WXModule module) {
        return mGlobalEvents.containsKey(eventName);
    }

    /** A script error of the page; there is no script engine here, so only the runtime reports one. */
    public void onJSException(String instanceId, String exception, String jsStack) {
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        List<String> ids = mGlobalEvents.get(eventName);
        if (ids != null) {
            for (String id : new ArrayList<>(ids)) {
                com.taobao.weex.bridge.WXBridgeManager.getInstance().callbackJavascript(mInstanceId, id, params, true);
            }
        }
    }

    @Override
    public void onActivityCreate() {
        for (IWXActivityStateListener l : new ArrayList<>(mActivityStateListeners)) {
            l.onActivityCreate();
        }
    }

    @Override
    public void onActivityStart() {
        for (IWXActivityStateListener l : new ArrayList<>(mActivityStateListeners)) {
            l.onActivityStart();
        }
    }

    @Override
    public void onActivityPause() {
        for (IWXActivityStateListener l : new ArrayList<>(mActivityStateListeners)) {
            l.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        for (IWXActivityStateListener l : new ArrayList<>(mActivityStateListeners)) {
            l.onActivityResume();
        }
    }

    @Override
    public void onActivityStop() {
        for (IWXActivityStateListener l : new ArrayList<>(mActivityStateListeners)) {
            l.onActivityStop();
        }
    }

    @Override
    public void onActivityDestroy() {
        for (IWXActivityStateListener l : new ArrayList<>(mActivityStateListeners)) {
            l.onActivityDestroy();
        }
        WXModuleManager.onActivityDestroy(mInstanceId);
        destroy();
    }

    @Override
    public boolean onActivityBack() {
        for (IWXActivityStateListener l : new ArrayList<>(mActivityStateListeners)) {
            if (l.onActivityBack()) {
                return true;
            }
        }
        return false;
    }

    public boolean onBackPressed() {
        return onActivityBack();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXComponent component : mComponents.values()) {
            component.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        for (WXComponent component : mComponents.values()) {
            component.destroy();
        }
        mComponents.clear();
        mRootComponent = null;
        WXModuleManager.destroyInstanceModules(mInstanceId);
        WXSDKManager.getInstance().removeInstance(mInstanceId);
        mRenderListener = null;
        mRootView = null;
    }
}
