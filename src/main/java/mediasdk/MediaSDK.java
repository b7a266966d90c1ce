/*
 * Wraps one push engine built for a given configuration and forwards preview, live, camera and
 * beauty calls to it. A failed preview start is logged at debug level, while live, camera switch
 * and beauty-enable errors pass to the caller.
 */
package mediasdk;

import android.content.Context;
import android.widget.RelativeLayout;

import com.taobao.living.api.TBMediaSDKException;
import com.taobao.living.api.PushConfig;
import com.taobao.living.internal.TBMediaSDKEngineImpl;
import com.taobao.living.utils.TBLSLog;

/**
 * The push engine as the newer anchor screens use it: one engine per configuration, made by
 * create(); a preview that cannot start is logged rather than thrown.
 */
public class MediaSDK {
    private static final String TAG = "MediaSDK";

    private final TBMediaSDKEngineImpl engine;
    private boolean hasInited;

    private MediaSDK(TBMediaSDKEngineImpl engine) {
        this.engine = engine;
    }

    /**
     * Only the first link-mic listener is passed on; none, or a null array, gives null. An engine
     * constructor error is thrown to the caller.
     */
    public static MediaSDK create(Context context, PushConfig config, TBMediaSDKEngineImpl.OnNetworkStatusListener networkStatusListener,
                                  TBMediaSDKEngineImpl.OnTBMediaSDKStateListener stateListener,
                                  TBMediaSDKEngineImpl.OnLinkMicEventListener... linkMicListener) throws TBMediaSDKException {
        return new MediaSDK(new TBMediaSDKEngineImpl(context, config, networkStatusListener, stateListener,
                linkMicListener != null && linkMicListener.length > 0 ? linkMicListener[0] : null));
    }

    public void init() {
        engine.init();
        // Set only after the engine's init returns; an exception there leaves it unchanged.
        hasInited = true;
    }

    public void deInit() {
        engine.deInit();
        hasInited = false;
    }

    public void startPreview(RelativeLayout previewContainer) {
        try {
            engine.startPreview(previewContainer);
        } catch (TBMediaSDKException e) {
            TBLSLog.d(TAG, "preview not started", e);
        }
    }

    public void stopPreview() {
        engine.stopPreview();
    }

    public void startLive(String serverUrl, String streamKey) throws TBMediaSDKException {
        engine.startLive(serverUrl, streamKey);
    }

    public void stopLive() throws TBMediaSDKException {
        engine.stopLive();
    }

    public void switchCamera() throws TBMediaSDKException {
        engine.switchCamera();
    }

    public void setFaceBeautyEnable(boolean enable) throws TBMediaSDKException {
        engine.setFaceBeautyEnable(enable);
    }

    /**
     * Unlike the face beauty switch, this call, the light switch and the camera queries declare no
     * checked exception.
     */
    public void setUseQueenBeauty(boolean useQueenBeauty) {
        engine.setUseQueenBeauty(useQueenBeauty);
    }

    public void enableCameraLight(boolean enabled) {
        engine.enableCameraLight(enabled);
    }

    public boolean isFrontFacingCamera() {
        return engine.isFrontFacingCamera();
    }

    public boolean isFrontCameraAvaliable() {
        return engine.isFrontCameraAvaliable();
    }

    public boolean isBackCameraAvaliable() {
        return engine.isBackCameraAvaliable();
    }
}
