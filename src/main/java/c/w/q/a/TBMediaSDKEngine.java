/*
 * Declares the push engine's operations as abstract methods and offers one way to get an instance.
 * create() builds a TBMediaSDKEngineImpl from a PushConfig and three listeners: network status,
 * engine state and link-mic events. Every later call goes to that implementation's overrides.
 */
package c.w.q.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.taobao.living.api.TBMediaSDKException;
import com.taobao.living.internal.TBMediaSDKEngineImpl;

/**
 * The push engine as the app sees it (camera preview, push, beauty, link-mic); create() makes
 * the engine for a configuration.
 */
public abstract class TBMediaSDKEngine {
    /**
     * A failure while building the engine surfaces as TBMediaSDKException from the
     * implementation's constructor; the listeners are passed on as given.
     */
    public static TBMediaSDKEngine create(Context context, PushConfig config, TBMediaSDKEngineImpl.OnNetworkStatusListener networkStatusListener,
                             TBMediaSDKEngineImpl.OnTBMediaSDKStateListener stateListener,
                             TBMediaSDKEngineImpl.OnLinkMicEventListener linkMicListener) throws TBMediaSDKException {
        return new TBMediaSDKEngineImpl(context, config, networkStatusListener, stateListener, linkMicListener);
    }

    public abstract void init();

    public abstract void deInit();

    /**
     * Starting or moving the preview, and starting or stopping the push, are the methods that
     * declare TBMediaSDKException, so callers must handle it.
     */
    public abstract void startPreview(RelativeLayout previewContainer) throws TBMediaSDKException;

    public abstract void changeLocalVideoPreview(RelativeLayout previewContainer) throws TBMediaSDKException;

    public abstract void stopPreview();

    public abstract void startLive(String serverUrl, String streamKey) throws TBMediaSDKException;

    public abstract void stopLive() throws TBMediaSDKException;

    public abstract int reconnectServerAsync();

    public abstract void switchCamera();

    public abstract boolean isFrontFacingCamera();

    public abstract boolean isFrontCameraAvaliable();

    public abstract boolean isBackCameraAvaliable();

    public abstract void setFrontCameraMirrored(boolean mirrored);

    public abstract boolean checkCameraLight();

    public abstract void enableCameraLight(boolean enabled);

    public abstract boolean isFaceBeautyAvaliable();

    public abstract void setFaceBeautyEnable(boolean enable);

    public abstract void setUseQueenBeauty(boolean useQueenBeauty);

    public abstract Bitmap getLastPreviewFrame();

    public abstract Object getCompositor();

    public abstract void setCompositorChangedCallback(Runnable callback);

    public abstract void encodeVideoCustomFrame(String frame);

    public abstract void setRemoteRenderView(RelativeLayout view);

    /**
     * All four link-mic calls take the peer id and a token. Only the start call takes a timeout,
     * and the end call takes a doc url where the others take extra data.
     */
    public abstract void startLinkLiveWithPeer(String peerId, int timeout, String extra, String token);

    public abstract void respondToLinkLiveCall(String peerId, boolean confirm, String extra, String token);

    public abstract void endLinkLiveWithPeer(String peerId, String docUrl, String token);

    public abstract void cancelLinkLiveWithPeer(String peerId, String extra, String token);
}
