/*
 * A base page-engine component for two-state buttons that ties the view's checked listener to the
 * component's "change" event. A user's toggle fires "change" with {value} and writes "checked"
 * back to the attributes as a string. Setting the "checked" property updates the view with the
 * listener detached, so no event fires.
 */
package com.zalnotra.android.weex.ui.mdcomponent;

import android.widget.CompoundButton;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A component over a two-state button: the "checked" attribute sets it without an event; a user's change fires
 * "change" with {value} and updates the attribute.
 */
public abstract class WXLACompoundButton<T extends CompoundButton> extends WXComponent<T>
        implements CompoundButton.OnCheckedChangeListener {

    public WXLACompoundButton(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        // If the host view does not exist yet, no listener is attached here. setChecked attaches
        // it later when "change" is registered.
        if ("change".equals(type) && getHostView() != null) {
            getHostView().setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void removeEventFromView(String type) {
        super.removeEventFromView(type);
        if ("change".equals(type) && getHostView() != null) {
            getHostView().setOnCheckedChangeListener(null);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("value", isChecked);
        Map<String, Object> domChanges = new HashMap<>();
        // Writes "true" or "false" back into the attrs, so the component's attribute matches the
        // view after a user toggle.
        domChanges.put("attrs", Collections.singletonMap("checked", Boolean.toString(isChecked)));
        fireEvent("change", params, domChanges);
    }

    @WXComponentProp(name = "checked")
    public void setChecked(boolean checked) {
        // Detaching the listener first stops setChecked from calling onCheckedChanged. Otherwise a
        // value set by script would be reported back as a user change.
        getHostView().setOnCheckedChangeListener(null);
        getHostView().setChecked(checked);
        if (containsEvent("change")) {
            getHostView().setOnCheckedChangeListener(this);
        }
    }
}
