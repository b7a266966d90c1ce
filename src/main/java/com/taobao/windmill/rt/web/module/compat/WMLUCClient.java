/*
 * Extends the UC web client to pass two UC web view events on to listeners. On event type 9 it
 * reports an empty screen with the URL, the event's extra object and a fixed error code. If getUrl
 * is empty, it falls back to WVUCWebView's current URL. On event type 7, when the extra is a Map
 * holding "time", it passes that time and the view's URL to the T2 listener. Both listeners are
 * set through setters, and other event types are ignored.
 */
package com.taobao.windmill.rt.web.module.compat;

import android.taobao.windvane.extra.uc.WVUCClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.uc.webview.export.WebView;

import java.util.Map;

public class WMLUCClient extends WVUCClient {
    public  interface WMLUCClientEmptyScreenListener{
        void onEmptyScreen(String currenturl, Object handle, String errorId);
    }
     public interface WMLUCClientT2Listener{
        void onT2Get(String url, String time);
    }
    public WMLUCClientEmptyScreenListener emptyScreenListener;
    public WMLUCClientT2Listener t2Listener;


    /**
     * A fixed error code passed to every empty-screen report.
     */
    public static final String EMPTY_SCREEN_ERROR_CODE = "-9601";
    public IWVWebView webView = null;


    public void setEmptyScreenListener(WMLUCClientEmptyScreenListener listener){
        this.emptyScreenListener = listener;
    };




    @Override
    public void onWebViewEvent(WebView view, int type, Object extra){
        if (type == 9) {
            // Any Throwable, including one thrown by the listener, is caught and dropped so that
            // event handling does not fail.
            try {
                String currenturl = view.getUrl();
                // Only a WVUCWebView can supply a fallback URL; if that is also empty, no report
                // is made.
                if (TextUtils.isEmpty(currenturl)) {
                    if (view instanceof WVUCWebView) {
                        currenturl = ((WVUCWebView) view).getCurrentUrl();
                        if (!TextUtils.isEmpty(currenturl)) {
                            if(emptyScreenListener != null){
                                emptyScreenListener.onEmptyScreen(currenturl,extra,EMPTY_SCREEN_ERROR_CODE);
                            }                        }
                    }
                }else{
                    emptyScreenListener.onEmptyScreen(currenturl,extra,EMPTY_SCREEN_ERROR_CODE);
                }
            } catch (Throwable e) {

            }
        }else if(type == 7){
            if(extra instanceof Map){
                Map map = (Map) extra;
                if(map.containsKey("time")){
                    // Expects the "time" value to be a String.
                    String time = (String) map.get("time");
                    if(this.t2Listener != null) {
                        t2Listener.onT2Get(view.getUrl(), time);
                    }
                }
            }
        }
    }

    public void setT2Listener(WMLUCClientT2Listener listener){
        this.t2Listener = listener;
    }
    public WMLUCClient(){
        super();
    }

    public WMLUCClient(IWVWebView web) {
        super(web);
        // Keeps its own reference to the web view in addition to handing it to the superclass.
        this.webView = web;
    }
}
