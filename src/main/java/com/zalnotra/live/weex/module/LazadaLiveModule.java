/*
 * Weex module that gives live-room script control over the hosting Activity: screen orientation,
 * closing, small-window mode, the background image, an input dialog, back-key interception and
 * video layout. Calls that touch the Activity work only when the Weex instance's UI context is an
 * Activity, and otherwise do nothing. Shared state and queries are delegated to the LazadaLiveEnv
 * singleton, while messaging and pop-layer work go to LazadaWeexUtils. The only state held here is
 * the current input dialog, which openInputDialog creates and the activity stop and destroy
 * callbacks clear.
 */
package com.zalnotra.live.weex.module;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.live.R;
import com.zalnotra.live.fans.FansLiveActivity;
import com.zalnotra.live.fans.view.LiveInputDialog;
import com.zalnotra.live.weex.LazadaLiveEnv;
import com.zalnotra.live.weex.LazadaWeexUtils;
import com.taobao.orange.OrangeConfig;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class LazadaLiveModule extends WXModule {

    public static final String MODULE_NAME = "lazlive";

    public static final String TAG = "LazadaLiveModule";

    /**
     * Last dialog opened by openInputDialog; it is replaced on each open and set to null when the
     * activity stops while it is showing, or when the activity is destroyed.
     */
    public LiveInputDialog mLiveInputDialog;

    /**
     * 目前没啥用，固定返回 0
     * @return
     */
    @JSMethod(uiThread = false)
    public int isLogin(){
        return 0;
    }

    @JSMethod(uiThread = false)
    public int getOrientation(){
        // Returns the raw Configuration value, for example Configuration.ORIENTATION_PORTRAIT (1)
        // or ORIENTATION_LANDSCAPE (2).
        return mWXSDKInstance.getUIContext().getResources().getConfiguration().orientation;
    }

    @JSMethod
    public void switchOrientation(){
        Context context = mWXSDKInstance.getUIContext();
        if(context instanceof  Activity){
            Activity activity = (Activity) context;
            // Toggles on the current configuration: portrait requests landscape, and any other
            // value requests portrait.
            if(Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation){
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else{
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @JSMethod
    public void closeLive(){
        Context context = mWXSDKInstance.getUIContext();
        if(context instanceof  Activity){
            Activity activity = (Activity) context;
            activity.finish();
        }
    }


    @JSMethod
    public void toSmallWindow(final JSCallback jsCallback){
        // The script callback fires only when LazadaLiveEnv runs the Runnable; a finishing or
        // destroyed activity skips the switch, and then the callback is never invoked.
        if(mWXSDKInstance.getUIContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getUIContext();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            LazadaLiveEnv.getInstance().toSmallWindow(new Runnable() {
                @Override
                public void run() {
                    if(jsCallback != null){
                        jsCallback.invoke(null);
                    }
                }
            });
        }
    }

    @JSMethod
    public void setLiveBackgroundFromUrl(String url){
        // The three setLiveBackground methods share one pattern: find the background TUrlImageView
        // in the activity layout and set an image URL on it, with any Exception, such as a failed
        // cast, printed rather than propagated back into Weex.
        try {
            Context context = mWXSDKInstance.getUIContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if(activity.isFinishing() || activity.isDestroyed()){
                    return;
                }
                TUrlImageView urlImageView = (TUrlImageView)activity.findViewById(R.id.taolive_video_background);
                if (urlImageView != null) {
                    urlImageView.setImageUrl(url);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JSMethod
    public void setLiveBackgroundFromResId(int resId){
        try {
            Context context = mWXSDKInstance.getUIContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if(activity.isFinishing() || activity.isDestroyed()){
                    return;
                }
                TUrlImageView urlImageView = (TUrlImageView)activity.findViewById(R.id.taolive_video_background);
                if (urlImageView != null) {
                    // SchemeInfo.wrapRes turns the resource id into a URL string the image loader
                    // can resolve, so a local drawable goes through the same setImageUrl path as a
                    // remote URL.
                    urlImageView.setImageUrl(SchemeInfo.wrapRes(resId));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JSMethod
    public void setLiveBackgroundFromAssets(String assetPath){
        try {
            Context context = mWXSDKInstance.getUIContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if(activity.isFinishing() || activity.isDestroyed()){
                    return;
                }
                TUrlImageView urlImageView = (TUrlImageView)activity.findViewById(R.id.taolive_video_background);
                if (urlImageView != null) {
                    // Same as above for a file under assets, wrapped with SchemeInfo.wrapAsset.
                    urlImageView.setImageUrl(SchemeInfo.wrapAsset(assetPath));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @JSMethod
    public void poplayer(JSONObject jsonObject){
        if(mWXSDKInstance.getUIContext() instanceof Activity) {
            // Pop-layer handling needs an Activity, so a non-Activity context makes this a no-op.
            LazadaWeexUtils.poplayer(jsonObject, (Activity) mWXSDKInstance.getUIContext());
        }
    }

    @JSMethod
    public void sendPopLayerBroadcast(String popLayerUrl){

    }

    @JSMethod
    public void sendCountValue(JSONObject jsonObject, JSCallback popLayerCallback){
        LazadaWeexUtils.sendCountValue(jsonObject, popLayerCallback);
    }

    @JSMethod
    public void showOrHidePlayerProgress(JSCallback jsCallback) {
        LazadaLiveEnv.getInstance().showOrHidePlayerProgress();
    }

    @JSMethod(uiThread = false)
    public String getFromUrl() {
        return LazadaLiveEnv.getInstance().getFromUrl();
    }

    /**
     *  输入的内容发送了之后，如果回调了通信的通知事件，那么回调JS
     */
    @JSMethod
    public void openInputDialog(final JSCallback jsCallback, JSONObject config){
        // Each call creates a fresh dialog with the given config and overwrites mLiveInputDialog;
        // the script callback receives the typed text every time the dialog reports a send.
        if(mWXSDKInstance.getUIContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getUIContext();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            mLiveInputDialog = new LiveInputDialog(activity, R.style.live_input_dialog, config);
            mLiveInputDialog.setOnSendMsgCallback(new LiveInputDialog.OnSendChatMsgCallback() {
                @Override
                public void OnSendChatMsg(String text) {
                    if(jsCallback != null){
                        jsCallback.invoke(text);
                    }
                }
            });
            mLiveInputDialog.show();
        }
    }

    @JSMethod
    public void sendPowerMsg(JSONObject msgObj, String jsMethod, JSCallback jsCallback){
        LazadaWeexUtils.sendPowerMsg(msgObj, jsMethod, jsCallback);
    }

    @JSMethod
    public void sendTextPowerMsg(JSONObject msgObj, JSCallback jsCallback){
        LazadaWeexUtils.sendTextPowerMsg(msgObj, jsCallback);
    }

    @JSMethod
    public void setVideoFrameLayoutParams(JSCallback jsCallback, JSONObject jsonObject){
        // A null JSON object skips both the layout change and the callback, so script is only
        // notified after VideoViewManager has been given parameters.
        if(jsonObject != null) {
            VideoViewManager.getInstance().setVideoFrameLayout(jsonObject);
            if(jsCallback != null){
                jsCallback.invoke(null);
            }
        }
    }

    @JSMethod(uiThread = false)
    public void test(JSONObject jsonObject){
        if(jsonObject != null) {
            Log.i(TAG, jsonObject.toJSONString());
        }
    }

    @JSMethod(uiThread = false)
    public JSONObject getLiveDetail() {
        return LazadaLiveEnv.getInstance().getLiveDetailJsonObject();
    }

    @JSMethod(uiThread = false)
    public String getTag(){
        return TAG;
    }

    @JSMethod(uiThread = false)
    public boolean isInterceptBack() {
        return LazadaLiveEnv.getInstance().isInterceptBack();
    }

    @JSMethod(uiThread = false)
    public void setInterceptBack(boolean isIntercept){
        LazadaLiveEnv.getInstance().setInterceptBack(isIntercept);
    }

    /**
     * Reads a value from OrangeConfig by group and key, passing defaultValue through as the
     * fallback.
     */
    @JSMethod(uiThread = false)
    public String getConfig(String group, String key, String defaultValue){
        return OrangeConfig.getInstance().getConfig(group, key, defaultValue);
    }

    @JSMethod(uiThread = false)
    public boolean isGetFirstFrame() {
        return LazadaLiveEnv.getInstance().isGetFirstFrame();
    }

    @JSMethod(uiThread = false)
    public JSONObject getVideoBounds() {
        return LazadaLiveEnv.getInstance().getVideoBounds();
    }

    @JSMethod(uiThread = true)
    public void resetScreen(JSCallback jsCallback){
        if(mWXSDKInstance.getUIContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getUIContext();
            // Only a FansLiveActivity host reacts; for any other context the call does nothing.
            if(activity instanceof FansLiveActivity){
                ((FansLiveActivity)activity).resetScreen();
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        Log.i(TAG, "onActivityDestroy");
        // Dropping the reference lets the dialog, and the activity it was built with, be garbage
        // collected once the page is gone.
        mLiveInputDialog = null;
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        Log.i(TAG, "onActivityStop");
        // A visible dialog is dismissed on stop so it does not outlive the activity's window; a
        // hidden one keeps its reference until destroy.
        if (mLiveInputDialog !=null && mLiveInputDialog.isShowing()) {
            mLiveInputDialog.dismiss();
            mLiveInputDialog = null;
        }
    }

}
