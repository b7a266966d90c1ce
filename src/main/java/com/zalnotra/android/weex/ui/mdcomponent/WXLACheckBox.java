/*
 * Wraps a checkbox view inflated from a layout as a Weex component. The "checked" property, set
 * through setProperty or the annotated setter, changes the view with its listener detached, so
 * updates from script fire no event. Registering a "change" event creates one listener and
 * attaches it. On each user toggle it fires "change" with {"value": isChecked}, plus a DOM update
 * writing "true" or "false" to the "checked" attribute so the attribute follows the view.
 */
package com.zalnotra.android.weex.ui.mdcomponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.zalnotra.android.weex.R;
import com.zalnotra.android.weex.ui.mdview.WXLACheckBoxView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

@Component(lazyload = false)
public class WXLACheckBox extends WXComponent<WXLACheckBoxView> {
    /**
     * Created on the first "change" registration and reused after that; null until then.
     */
    private CompoundButton.OnCheckedChangeListener mListener;

    public WXLACheckBox(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    public WXLACheckBoxView initComponentHostView(@NonNull Context context) {
        // Inflated without a parent, so the layout's root must be a WXLACheckBoxView for this cast
        // to work.
        WXLACheckBoxView hostView = (WXLACheckBoxView) LayoutInflater.from(context)
                .inflate(R.layout.weex_material_design_checkbox, null, false);
        return hostView;
    }

    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        // Only "change" needs a native listener, and it is attached only if the host view already
        // exists.
        if (type != null && type.equals("change")) {
            if (getHostView() != null) {
                if (mListener == null) {
                    mListener = new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            Map<String, Object> params = new HashMap<>(2);
                            params.put("value", isChecked);
                            // The "attrs" entry makes the fired event also update the element's
                            // "checked" attribute.
                            Map<String, Object> domChanges = new HashMap<>();
                            Map<String, String> attrsChanges = new HashMap<>();
                            attrsChanges.put("checked", Boolean.toString(isChecked));
                            domChanges.put("attrs", attrsChanges);
                            WXLACheckBox.this.fireEvent("change", params, domChanges);
                        }
                    };
                }
                getHostView().setOnCheckedChangeListener(mListener);
            }
        }

    }

    @Override
    public void removeEventFromView(String type) {
        super.removeEventFromView(type);
        if (getHostView() != null && "change".equals(type)) {
            // Detaches the listener but keeps mListener, so a later registration reuses it.
            getHostView().setOnCheckedChangeListener(null);
        }
    }

    @WXComponentProp(name = "checked")
    public void setChecked(boolean checked) {
        // Detaching first keeps the programmatic change from firing "change"; reattaching
        // mListener attaches nothing when no listener was ever created.
        getHostView().setOnCheckedChangeListener(null);
        getHostView().setChecked(checked);
        getHostView().setOnCheckedChangeListener(mListener);
    }

    @Override
    public boolean setProperty(String key, Object param) {
        switch (key) {
            case "checked":
                // Values that cannot be read as a boolean are ignored, yet the key still counts as
                // handled, so super never sees it.
                Boolean b = WXUtils.getBoolean(param, null);
                if (null != b) {
                    setChecked(b);
                }
                return true;

            default:
                // Every other key follows the base component's handling.
                return super.setProperty(key, param);
        }
    }


}
