package com.taobao.taobaoavsdk.widget.media;

import android.view.Surface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A view the player draws into. Aspect ratio 0 fits the video inside the view, 1 fills the view
 * with the video (cropping), anything else stretches it to the parent.
 */
public interface IRenderView {
    View getView();

    void setVideoSize(int videoWidth, int videoHeight);

    /**
     * The ratio is num/den. MeasureHelper uses it only when both parts are above zero.
     */
    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degree);

    /**
     * Only 0 and 1 keep the video's shape. Any other value lets the view take the parent's size.
     */
    void setAspectRatio(int aspectRatio);

    void addRenderCallback(@NonNull IRenderCallback callback);

    void removeRenderCallback(@NonNull IRenderCallback callback);

    interface ISurfaceHolder {
        void bindToMediaPlayer(IMediaPlayer mp);

        @NonNull
        IRenderView getRenderView();

        @Nullable
        Surface getSurface();
    }

    /**
     * The surface holder is valid from onSurfaceCreated until onSurfaceDestroyed.
     */
    interface IRenderCallback {
        void onSurfaceCreated(@NonNull ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(@NonNull ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull ISurfaceHolder holder);
    }
}
