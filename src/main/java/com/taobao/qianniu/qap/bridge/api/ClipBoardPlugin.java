/*
 * Reads and writes the system clipboard as plain text for bridge calls, in callback form on the UI
 * thread and in synchronous form off it, returning toResult(). Reads use the legacy text
 * ClipboardManager. Writes go through copyToClipboard, which picks the clip API by SDK level.
 */
package com.taobao.qianniu.qap.bridge.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import qap.sdk.plugin.core.bridge.ApiPlugin;
import qap.sdk.plugin.core.bridge.PluginResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.qianniu.qap.bridge.CallbackContext;
import com.taobao.qianniu.qap.bridge.QAPPluginAnno;

public class ClipBoardPlugin extends ApiPlugin {

    @QAPPluginAnno(runOnUIThread = true)
    public void getString(String param, CallbackContext callbackContext){
        // The parse result is unused. Its only effect is that unparseable input throws before the
        // clipboard is touched.
        JSON.parseObject(param);
        android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager)getRealContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // With no text on the clipboard the call fails with a failure code and no message.
        if(clipboardManager.hasText()){
            PluginResult pluginResult = new PluginResult();
            pluginResult.setData(clipboardManager.getText().toString());
            callbackContext.success(pluginResult);
        }else{
            PluginResult pluginResult = new PluginResult();
            pluginResult.setErrorCode("QAP_FAILURE");

            callbackContext.fail(pluginResult);
        }
    }


    @QAPPluginAnno(runOnUIThread = false)
    public Object getStringSync(String param){
        JSON.parseObject(param);
        try {
            // Off the UI thread the calling thread may have no Looper, so one is prepared before
            // the clipboard service is fetched. A failure here is only printed.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getRealContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboardManager.hasText()){
            PluginResult pluginResult = new PluginResult();
            pluginResult.setData(clipboardManager.getText().toString());
            return pluginResult.toResult();
        }else{
            PluginResult pluginResult = new PluginResult();
            pluginResult.setErrorCode("QAP_FAILURE");
            return pluginResult.toResult();
        }
    }

    /**
     * A missing "text" field leaves the callback unanswered.
     */
    @QAPPluginAnno(runOnUIThread = true)
    public void setString(String param, CallbackContext callbackContext){
        JSONObject parse = (JSONObject)JSON.parseObject(param);
        String text = parse.getString("text");
        if(text != null){
            copyToClipboard(getRealContext(),text);
            callbackContext.success(new PluginResult());
        }
    }

    @QAPPluginAnno(runOnUIThread = false)
    public Object setStringSync(String param){
        JSONObject parse = (JSONObject)JSON.parseObject(param);
        String text = parse.getString("text");
        try {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Unlike setString, a missing "text" still returns an empty success result.
        if (text != null) {
            copyToClipboard(getRealContext(), text);
        }

        return new PluginResult().toResult();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void copyToClipboard(Context context, CharSequence text) {

        Object clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE);
        final int sdk = Build.VERSION.SDK_INT;
        // From HONEYCOMB (API 11) on, the text goes in as a ClipData labelled "Text". Older
        // releases use the legacy setText.
        if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
            ((android.content.ClipboardManager) clipboard).setPrimaryClip(android.content.ClipData.newPlainText("Text", text));
        } else {
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) clipboard;
            clipboardManager.setText(text);
        }
    }

}
