/*
 * Extends the Weex input with keydown, keyup and scangunscanned events plus the preventEnterKey
 * and windowSoftInputMode properties. addEvent builds one View.OnKeyListener per event name and
 * registers it through addOnKeyListener. The first registration installs a single dispatcher on
 * the text view, and the listeners are kept in mKeyListeners. Scanner input goes through a lazily
 * created ScanGunKeyEventHelper, which reports the finished code as scangunscanned.
 * windowSoftInputMode is only stored here; focus and setAutofocus read it later, so it must be set
 * before they are called to take effect.
 */
package com.taobao.qianniu.qap.app.weex;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXInput;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Component for creating an input box, with key and scan gun events.
 */
@Component(lazyload = true)
public class WXQAPInput extends WXInput {

    /**
     * Set through setProperty; only the exact value stateAlwaysHidden changes focus behaviour.
     */
    public String windowSoftInputMode;

    /**
     * Created together with the dispatcher on the first registration; keyed by event name, with
     * one listener per name.
     */
    public ConcurrentHashMap<String, View.OnKeyListener> mKeyListeners;

    /**
     * Created on the first scangunscanned registration and reused by later ones.
     */
    public ScanGunKeyEventHelper mScanGunKeyEventHelper;

    public WXQAPInput(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    /**
     * Events added before the host view exists, or with an empty name, are recorded by super but
     * get no key listener here. The keydown and keyup listeners always return false, so those keys
     * still reach the field.
     */
    @Override
    public void addEvent(String event) {
        super.addEvent(event);
        if (getHostView() != null && !TextUtils.isEmpty(event)) {
            // Registers a listener that fires keydown for key down actions.
            if ("keydown".equals(event)) {
                addOnKeyListener("keydown", new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event == null) {
                            return false;
                        }
                        // 过滤up事件
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            Map<String, Object> param = new HashMap<>(1);
                            param.put("keycode", keyCode);
                            fireEvent("keydown", param);
                        }
                        return false;
                    }
                });
            } else if ("keyup".equals(event)) {
                addOnKeyListener("keyup", new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event == null) {
                            return false;
                        }
                        // 过滤down事件
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            Map<String, Object> param = new HashMap<>(1);
                            param.put("keycode", keyCode);
                            fireEvent("keyup", param);
                        }
                        return false;
                    }
                });
            } else if ("scangunscanned".equals(event)) {
                if (mScanGunKeyEventHelper == null) {
                    mScanGunKeyEventHelper = new ScanGunKeyEventHelper(new ScanGunKeyEventHelper.OnScanSuccessListener() {
                        @Override
                        public void onScanSuccess(String scanCode) {
                            Map<String, Object> param = new HashMap<>(1);
                            param.put("value", scanCode);
                            fireEvent("scangunscanned", param);
                        }
                    });
                }
                addOnKeyListener("scangunscanned", new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Keys from an external device go to the helper and are consumed, so
                        // scanner characters are not typed into the field. Other keys return false
                        // and pass through.
                        if (ScanGunKeyEventHelper.isExternalDevice(event)) {
                            if (event != null) {
                                mScanGunKeyEventHelper.onKeyEvent(event);
                            }

                            return true;
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Registering the same event name twice keeps the first listener and ignores the later one. A
     * null listener or a missing host view changes nothing.
     */
    public void addOnKeyListener(String event, View.OnKeyListener keyListener) {
        TextView input = getHostView();
        if (input == null) {
            return;
        }

        if (keyListener != null) {
            if (mKeyListeners == null) {
                mKeyListeners = new ConcurrentHashMap<>();
                // 用map对各事件的监听进行分发,在这里做统一的处理.
                input.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean result = false;
                        // ConcurrentHashMap gives no fixed iteration order, so the listeners run
                        // in no particular order.
                        for (View.OnKeyListener listener : mKeyListeners.values()) {
                            // ORs the results over all listeners, so the event counts as consumed
                            // when any listener returns true. Only when every listener returns
                            // false does the key reach the text field.
                            result |= listener.onKey(v, keyCode, event);
                        }
                        return result;
                    }
                });
            }

            if (mKeyListeners.get(event) == null) {
                mKeyListeners.put(event, keyListener);
            }
        }
    }

    /**
     * Make the component get the focus.
     * With windowSoftInputMode "stateAlwaysHidden" the input only requests focus
     * itself instead of using the default behaviour.
     */
    @JSMethod
    @Override
    public void focus() {
        // Any other mode, including null, uses WXInput's default focus.
        if (!TextUtils.equals(windowSoftInputMode, "stateAlwaysHidden")) {
            super.focus();
            return;
        }

        //如果父亲有ignoreFocus() 函数的情况下,自己的处理
        EditText input = getHostView();
        // An input that already has focus is left alone; otherwise the parent is told to ignore
        // focus before the input takes it.
        if (input != null && !input.hasFocus()) {
            if (getParent() != null) {
                getParent().ignoreFocus();
            }
            input.requestFocus();
            input.setFocusable(true);
            input.setFocusableInTouchMode(true);
        }
    }

    @Override
    @WXComponentProp(name = "autofocus")
    public void setAutofocus(boolean autofocus) {
        // The special path applies only when autofocus is true in stateAlwaysHidden mode;
        // autofocus false always goes to super.
        if (TextUtils.equals(windowSoftInputMode, "stateAlwaysHidden")
                && autofocus) {
            if (getHostView() == null) {
                //空指针场景处理
                return;
            }
            EditText input = getHostView();
            if (autofocus) {
                input.setFocusable(true);
                input.requestFocus();
                input.setFocusableInTouchMode(true);
            }
        } else {
            super.setAutofocus(autofocus);
        }
    }

    /**
     * When enabled, the IME done action and the Enter key are consumed so the field's default
     * editor action does not run; when disabled, the listener returns false for everything. Each
     * call replaces any earlier editor action listener on the host view.
     */
    public void setPreventEnterKey(final boolean isPreventEnterKey) {

        if (getHostView() == null) {
            return;
        }

        getHostView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v,
                                          int actionId,
                                          KeyEvent event) {
                if (!isPreventEnterKey) {
                    return false;
                }

                if ((actionId == EditorInfo.IME_ACTION_DONE) || (event != null &&  event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Both keys match case-insensitively and are consumed here. preventEnterKey passes true as the
     * fallback value to WXUtils.getBoolean.
     */
    @Override
    public boolean setProperty(String key, Object param) {
        if ("preventEnterKey".equalsIgnoreCase(key)) {
            setPreventEnterKey(WXUtils.getBoolean(param, true));
            return true;
        } else if ("windowSoftInputMode".equalsIgnoreCase(key)) {
            this.windowSoftInputMode = WXUtils.getString(param, null);
            return true;
        }

        return super.setProperty(key, param);
    }
}
