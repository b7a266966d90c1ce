// Stand-in for the maker's JS page engine (outside code): a native component bound to a host view. Attributes are set by
// name through @WXComponentProp setters or setProperty; @JSMethod methods are called by name.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.bridge.NativeInvokeHelper;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.utils.WXLogUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class WXComponent<T extends View> extends com.taobao.weex.ui.component.basic.WXBasicComponent<T> {
    public static final String PROP_FS_MATCH_PARENT = "m";
    public static final String PROP_FS_WRAP_CONTENT = "w";
    public static final int TYPE_COMMON = 0;
    public static final int TYPE_VIRTUAL = 1;

    private WXSDKInstance mInstance;
    private WXVContainer mParent;
    private final BasicComponentData mBasicComponentData;
    private final boolean mLazy;
    private final int mType;
    protected T mHost;
    private final Context mContext;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance, parent, TYPE_COMMON, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        this(instance, parent, TYPE_COMMON, isLazy, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, type, false, basicComponentData);
    }

    private WXComponent(WXSDKInstance instance, WXVContainer parent, int type, boolean isLazy, BasicComponentData basicComponentData) {
        mInstance = instance;
        mParent = parent;
        mType = type;
        mLazy = isLazy;
        mBasicComponentData = basicComponentData != null ? basicComponentData : new BasicComponentData(null, null, null);
        mContext = instance != null ? instance.getContext() : null;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstance != null ? mInstance.getInstanceId() : null;
    }

    public String getRef() {
        return mBasicComponentData.getRef();
    }

    public String getComponentType() {
        return mBasicComponentData.getComponentType();
    }

    public BasicComponentData getBasicComponentData() {
        return mBasicComponentData;
    }

    public Context getContext() {
        return mContext;
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public int getType() {
        return mType;
    }

    public boolean isLazy() {
        return mLazy;
    }

    public T getHostView() {
        return mHost;
    }

    public View getRealView() {
        return mHost;
    }

    public Map<String, Object> getAttrs() {
        return mBasicComponentData.getAttrs();
    }

    public Map<String, Object> getStyles() {
        return mBasicComponentData.getStyles();
    }

    public Set<String> getEvents() {
        return mBasicComponentData.getEvents();
    }

    public boolean containsEvent(String event) {
        return getEvents().contains(event);
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    protected void onHostViewInitialized(T host) {
    }

    public void createView() {
        if (mHost == null && mContext != null) {
            mHost = initComponentHostView(mContext);
            if (mHost != null) {
                onHostViewInitialized(mHost);
                if (mInstance != null && mInstance.getComponentObserver() != null) {
                    mInstance.getComponentObserver().onViewCreated(this, mHost);
                }
                for (String event : getEvents()) {
                    addEvent(event);
                }
            }
        }
    }

    private float mLayoutWidth;
    private float mLayoutHeight;

    /** Lays the component out at the size its "width"/"height" styles (or, with no style, attributes) give (px; 0 when
     * unset), then tells it. */
    public void layout() {
        // Weex's layout engine computes component sizes, but this stub only parses the
        // width/height string. So "120px" gives 120, "50%" gives 0, and no viewport scaling is
        // done.
        mLayoutWidth = styleSize("width");
        mLayoutHeight = styleSize("height");
        onFinishLayout();
    }

    private float styleSize(String name) {
        Object value = getStyles().containsKey(name) ? getStyles().get(name) : getAttrs().get(name);
        if (value == null) {
            return 0;
        }
        try {
            return Float.parseFloat(String.valueOf(value).replace("px", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Told once the component has its layout size. */
    public void onFinishLayout() {
    }

    public float getLayoutWidth() {
        return mLayoutWidth;
    }

    public float getLayoutHeight() {
        return mLayoutHeight;
    }

    /**
     * Only records the name, while Weex's addEvent also hooks the host view, for example with a
     * click listener that fires "click".
     */
    public void addEvent(String type) {
        if (type != null) {
            getEvents().add(type);
        }
    }

    public void removeEvent(String type) {
        getEvents().remove(type);
        removeEventFromView(type);
    }

    protected void removeEventFromView(String type) {
    }

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    public void fireEvent(String type, Map<String, Object> params) {
        fireEvent(type, params, null);
    }

    public void fireEvent(String type, Map<String, Object> params, Map<String, Object> domChanges) {
        WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), type, params, domChanges);
    }

    public void updateProperties(Map<String, Object> props) {
        if (props == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : props.entrySet()) {
            getAttrs().put(entry.getKey(), entry.getValue());
            if (!setProperty(entry.getKey(), entry.getValue())) {
                setPropertyByAnnotation(entry.getKey(), entry.getValue());
            }
        }
    }

    protected boolean setProperty(String key, Object param) {
        return setPropertyByAnnotation(key, param);
    }

    private boolean setPropertyByAnnotation(String key, Object param) {
        for (Method m : getClass().getMethods()) {
            WXComponentProp prop = m.getAnnotation(WXComponentProp.class);
            if (prop != null && prop.name().equals(key) && m.getParameterTypes().length == 1) {
                try {
                    NativeInvokeHelper helper = new NativeInvokeHelper(getInstanceId());
                    m.invoke(this, helper.convert(param, m.getParameterTypes()[0]));
                    return true;
                } catch (Exception e) {
                    WXLogUtils.e("set property " + key + " failed", e);
                    return false;
                }
            }
        }
        return false;
    }

    public Object invokeMethod(String methodName, List<?> args) {
        Method method = NativeInvokeHelper.findMethod(getClass(), methodName);
        if (method == null) {
            return null;
        }
        try {
            return new NativeInvokeHelper(getInstanceId()).invoke(this, method, args);
        } catch (Exception e) {
            WXLogUtils.e("invoke " + methodName + " failed", e);
            return null;
        }
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public boolean onActivityBack() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Only drops the host reference; Weex's destroy does further cleanup.
     */
    public void destroy() {
        mHost = null;
    }

    /** Told when the host view is clicked. */
    public interface OnClickListener {
        void onHostViewClick();
    }

    /** Told when the host view gains or loses focus. */
    public interface OnFocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }

    private final Map<String, Boolean> mPseudoStatus = new HashMap<>();

    public void addClickListener(final OnClickListener listener) {
        if (mHost != null && listener != null) {
            mHost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHostViewClick();
                }
            });
        }
    }

    public void addFocusChangeListener(final OnFocusChangeListener listener) {
        if (mHost != null && listener != null) {
            mHost.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    listener.onFocusChange(hasFocus);
                }
            });
        }
    }

    /** The component came into or went out of sight ("appear"/"disappear"); fired when the page listens. */
    public void notifyAppearStateChange(String wxEventType, String direction) {
        if (containsEvent(wxEventType)) {
            Map<String, Object> params = new HashMap<>();
            params.put("direction", direction);
            fireEvent(wxEventType, params);
        }
    }

    /** Whether the component takes the touches on its view. */
    public boolean isConsumeTouch() {
        return true;
    }

    /** The "disabled" attribute. */
    public boolean isDisabled() {
        Object disabled = getAttrs().get("disabled");
        return disabled != null && Boolean.parseBoolean(String.valueOf(disabled));
    }

    /** Marks a pseudo class (":focus", ":active", ...) as on or off for the component. */
    public void setPseudoClassStatus(String clzName, boolean status) {
        // Only records the flag, while Weex also re-applies the component's styles for that pseudo
        // class, such as :active.
        mPseudoStatus.put(clzName, status);
    }

    public boolean getPseudoClassStatus(String clzName) {
        Boolean status = mPseudoStatus.get(clzName);
        return status != null && status;
    }

    /** The value a property takes when the page sets it empty; none by default. */
    public Object convertEmptyProperty(String propertyName, Object originalValue) {
        // Always null here, while Weex's component returns defaults for common styles, such as
        // "transparent" for backgroundColor.
        return null;
    }

    public Map<String, Object> newEventParams() {
        return new HashMap<>();
    }
}
