/*
 * Shows another Weex page inside a transparent dialog and reports its closing back to the caller.
 * show parses the requested size, tears down any earlier dialog and child instance, and starts
 * rendering a nested instance with this module as its render listener. onViewCreated then wraps
 * the child view in an AlertDialog, and onRenderSuccess displays it at the computed size. hide,
 * cancel and render errors report through the notify and fail callbacks kept from the latest show
 * call, and a hide called inside the child page is relayed to the parent instance's module.
 */
package com.taobao.qianniu.qap.bridge.we;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;

import qap.common.runtime.core.QAPGlobalContext;
import lib.qap.core.base.QAPResources;
import qap.sdk.plugin.core.bridge.PluginResult;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.container.we.QAPWXSDKInstance;
import com.taobao.qianniu.qap.plugin.QAPApp;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class QAPDialogModule extends WXModule implements DialogInterface.OnCancelListener,IWXRenderListener
{

    /**
     * Module name used when relaying hide to the same module on the parent instance.
     */
    public static final String NAME = "qapfullscreendialog";
    
    public static Pattern  p = Pattern.compile("[^0-9]");

    /**
     * Created in onViewCreated and shown in onRenderSuccess; while it is null, hide relays to the
     * parent instead of dismissing.
     */
    public AlertDialog    alertDialog;

    /**
     * Read in show before rendering starts, because onViewCreated later passes it to
     * setCancelable.
     */
    public boolean        cancelOnTouch;

    /**
     * Callbacks from the latest show call; each show replaces both.
     */
    public JSCallback   notify;

    public JSCallback   fail;
    
    /**
     * Nested instance rendering the dialog page; destroyed and nulled on hide or cancel, and
     * destroyed before show creates a new one.
     */
    public QAPWXSDKInstance mChildInstance;

    /**
     * Target window size in pixels, computed in show and applied in onRenderSuccess.
     */
    public float                   width;

    public float                   height;


    @JSMethod
    public void show(String pageName, JSONObject config, JSCallback success, JSCallback fail,
                     final JSCallback notify) {
        this.notify = notify;
        this.fail = fail;
        // config must hold both width and height, since the strings are dereferenced by the
        // contains checks below.
        String widthStr = config.getString("width");
        String heightStr = config.getString("height");

        boolean isWidthRem = false;
        boolean isHeightRem = false;

        // A rem suffix marks a size in 750-unit design space; only the number before it is kept
        // and scaled below, so "600rem" becomes 600.
        if (widthStr.contains("rem")) {
            isWidthRem = true;
            widthStr = widthStr.substring(0, widthStr.indexOf("rem"));
        }
        if (heightStr.contains("rem")) {
            isHeightRem = true;
            heightStr = heightStr.substring(0, heightStr.indexOf("rem"));
        }
        // Text that does not parse falls back to the 0f default.
        width = WXUtils.getFloat( widthStr, 0f);
        height = WXUtils.getFloat( heightStr, 0f);

        // 按照手机宽度更改宽高
        int windowWidth = mWXSDKInstance.getContext().getResources().getDisplayMetrics().widthPixels;
        // scale maps 750 design units to the screen width: on a 1080-pixel-wide screen scale is
        // 1.44, so 600rem becomes 864 pixels. Sizes without rem stay plain pixels, and zero or
        // negative rem sizes are left unscaled.
        float scale = windowWidth / 750f;
        if (isWidthRem) {
            if (width > 0) {
                width *= scale;
            }
        }

        if (isHeightRem) {
            if (height > 0) {
                height *= scale;
            }
        }

        boolean showMask = config.getBoolean("showMask");
        cancelOnTouch = config.getBoolean("cancelOnTouch");
        JSONObject data = config.getJSONObject("data");
        // Any earlier child and dialog are torn down first, so repeated show calls leave only one
        // dialog.
        if(mChildInstance != null){
            mChildInstance.destroy();
        }
        if(alertDialog != null) {
            alertDialog.dismiss();
        }
        // The listener is registered before renderByUrl so the child's view, success and error
        // callbacks reach this module.
        mChildInstance = ((QAPWXSDKInstance)mWXSDKInstance).createNestedInstance(pageName);
        mChildInstance.registerRenderListener(this);
        Map<String, Object> renderOption = new HashMap<String,Object>();
        // Render options start from the global extra params, plus the QAPApp version name, or
        // NonApp when the page has no app.
        renderOption.putAll(QAPGlobalContext.getInstance().getExtraParams());
        QAPApp qapApp = mChildInstance.getPageRecord().getQAPApp();
        String appVersionName = qapApp != null?qapApp.getVersionName():"NonApp";
        renderOption.put("QAPAppVersion", appVersionName);
        // data becomes the child's initial JSON; config must contain it, since it is dereferenced
        // here.
        mChildInstance.renderByUrl("default", pageName, renderOption, data.toJSONString(), WXRenderStrategy.APPEND_ASYNC);
    }

    @JSMethod
    public void hide(JSONObject data) {
        // On the module that owns the dialog, data goes to notify, the dialog is dismissed and the
        // child instance is dropped.
        if(alertDialog != null){
            if(notify != null){
                notify.invoke(data);
            }
            alertDialog.dismiss();
            if(mChildInstance != null) {
                mChildInstance.destroy();
                mChildInstance = null;
            }
        }else{
            // No dialog is owned here, as when the child page calls hide itself. The call is
            // forwarded with data as its single argument to this module on the parent instance,
            // which then takes the branch above.
            QAPWXSDKInstance instance = (QAPWXSDKInstance)this.mWXSDKInstance;
            if(!TextUtils.isEmpty(instance.getParentInstanceId())) {
                JSONArray params = new JSONArray();
                params.add(data);
                WXSDKManager.getInstance().getBridgeManager().callModuleMethod(instance.getParentInstanceId(), NAME, "hide", params);
            }
        }
    }

    
    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel, possible only when cancelOnTouch made the dialog cancelable, reports an empty
        // object through notify.
        if(notify != null){
            JSONObject data = new JSONObject();
            notify.invoke(data);
        }
        if(mChildInstance != null) {
            mChildInstance.destroy();
            mChildInstance = null;
        }
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        
        // Child render errors reach fail as a PluginResult holding the error code and message.
        PluginResult pluginResult = new PluginResult();
        pluginResult.setErrorCode(errCode);
        pluginResult.setErrorMessage(msg);
        fail.invoke(pluginResult.toJSONObject());
    }
    
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Transparent backgrounds on this view and, in onRenderSuccess, on the window leave only
        // the child page visible.
        view.setBackgroundDrawable(new ColorDrawable(0));
        alertDialog = new AlertDialog.Builder(mWXSDKInstance.getContext(), QAPResources.Style.transparent).setView(view)
        .setCancelable(cancelOnTouch)
        .setOnCancelListener(QAPDialogModule.this).create();
    }
    
    
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // The window is sized from the fields computed in show, not from the rendered width and
        // height passed in.
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        alertDialog.getWindow().setLayout((int) this.width, (int) this.height);
    }
    
    /**
     * Refreshes need no action here.
     */
    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        
    }

}
