// Stand-in for the maker's JS page engine (outside code): the <input> component over an EditText (value, placeholder,
// autofocus, focus/blur and the "input" event).
package com.taobao.weex.ui.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.HashMap;
import java.util.Map;

/**
 * Only value, placeholder and autofocus are handled, and only "input" is fired. Weex's input also
 * takes type, maxlength and returnKeyType and fires change, focus, blur and return.
 */
public class WXInput extends WXComponent<EditText> {

    public WXInput(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    protected EditText initComponentHostView(Context context) {
        EditText editText = new EditText(context);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (containsEvent("input")) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("value", s.toString());
                    fireEvent("input", params);
                }
            }
        });
        return editText;
    }

    @WXComponentProp(name = "value")
    public void setValue(String value) {
        if (getHostView() != null && value != null && !value.equals(getHostView().getText().toString())) {
            getHostView().setText(value);
        }
    }

    @WXComponentProp(name = "placeholder")
    public void setPlaceholder(String placeholder) {
        if (getHostView() != null) {
            getHostView().setHint(placeholder);
        }
    }

    @WXComponentProp(name = "autofocus")
    public void setAutofocus(boolean autofocus) {
        if (autofocus) {
            focus();
        }
    }

    @JSMethod
    public void focus() {
        EditText host = getHostView();
        if (host != null) {
            host.requestFocus();
            InputMethodManager imm = (InputMethodManager) host.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(host, 0);
            }
        }
    }

    @JSMethod
    public void blur() {
        EditText host = getHostView();
        if (host != null) {
            host.clearFocus();
            InputMethodManager imm = (InputMethodManager) host.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(host.getWindowToken(), 0);
            }
        }
    }
}
