/*
 * Weex switch component backed by WXQAPSwitchView. Registering change attaches one cached
 * OnCheckedChangeListener, which fires change with the new value and an update to the checked
 * attribute. Removing change detaches it. The checked property sets the state with the listener
 * detached, so changes made from code don't come back as change events.
 */
package com.taobao.qianniu.qap.app.weex;

import android.content.Context;
import android.util.TypedValue;
import android.widget.CompoundButton;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Component for creating a switch.
 */
@Component(lazyload = true)
public class WXQAPSwitch extends WXComponent<WXQAPSwitchView> {

    /**
     * Built on the first change registration; stays null if the page never listens for change.
     */
    public CompoundButton.OnCheckedChangeListener mListener;

    public WXQAPSwitch(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    public void addEvent(String event) {
        super.addEvent(event);
        if (event != null && event.equals("change")) {
            if (getHostView() != null) {
                if (mListener == null) {
                    mListener = new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The value goes into the DOM changes as a boolean, and into the
                            // checked attribute as the string true or false.
                            Map<String, Object> domChanges = new HashMap<>(2);
                            domChanges.put("value", isChecked);
                            Map<String, Object> params = new HashMap<>();
                            Map<String, Object> attrsParams = new HashMap<>();
                            attrsParams.put("checked", Boolean.toString(isChecked));
                            params.put("attrs", attrsParams);
                            WXSDKManager.getInstance().fireEvent(getInstanceId(), getRef(), "change", domChanges, params);
                        }
                    };
                }
                getHostView().setOnCheckedChangeListener(mListener);
            }
        }
    }

    @Override
    public void removeEventFromView(String event) {
        // Only removing change clears the change listener.
        super.removeEventFromView(event);
        if (getHostView() != null && "change".equals(event)) {
            getHostView().setOnCheckedChangeListener(null);
        }
    }

    @WXComponentProp(name = "checked")
    public void setChecked(boolean isChecked) {
        // Restores mListener, which is null when no change event has been registered, leaving the
        // switch without a listener in that case.
        getHostView().setOnCheckedChangeListener(null);
        getHostView().setChecked(isChecked);
        getHostView().setOnCheckedChangeListener(mListener);
    }

    /**
     * A checked value that does not convert to a boolean is still consumed and ignored.
     */
    @Override
    public boolean setProperty(String key, Object param) {
        switch (key) {
            case "checked":
                Boolean isChecked = WXUtils.getBoolean(param, null);
                if (isChecked != null) {
                    setChecked(isChecked);
                }
                return true;
            default:
                break;
        }
        return super.setProperty(key, param);
    }

    @Override
    public WXQAPSwitchView initComponentHostView(Context context) {
        WXQAPSwitchView switchView = new WXQAPSwitchView(context);
        // The text size is 22 raw pixels, not scaled units.
        switchView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
        return switchView;
    }
}
