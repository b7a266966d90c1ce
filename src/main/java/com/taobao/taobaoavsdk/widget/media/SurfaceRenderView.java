/*
 * Renders video onto a SurfaceView. It sizes itself through a MeasureHelper that is fed the video
 * size, sample aspect ratio, rotation and aspect-ratio mode. It forwards the SurfaceHolder
 * lifecycle to one registered IRenderCallback. Each surface event wraps the holder in a new
 * RenderSurfaceHolder, which the callback can use to attach a media player to this surface.
 * Setters that change the sizing inputs call requestLayout so that onMeasure runs again with the
 * new values.
 */
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class SurfaceRenderView extends SurfaceView implements IRenderView, SurfaceHolder.Callback {

    public static final String TAG = "SurfaceRenderView";
    public MeasureHelper measureHelper;
    /**
     * Holds at most one callback: adding another replaces it, and removing clears it whichever
     * callback is passed.
     */
    public IRenderCallback renderCallback;

    public SurfaceRenderView(Context context) {
        super(context);
        init(context);
    }

    public final void init(Context context) {
        measureHelper = new MeasureHelper();
        // Registers this view for create, change and destroy events; without it the render
        // callback would never be notified.
        getHolder().addCallback(this);
    }

    @Override
    public void addRenderCallback(@NonNull IRenderCallback callback) {
        renderCallback = callback;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureHelper decides the size from the parent's measure specs and the stored video
        // parameters, and the result is applied unchanged.
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback callback) {
        renderCallback = null;
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measureHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int angle) {
        // Rotation feeds the size calculation and also rotates the view itself, so both stay in
        // step.
        measureHelper.setVideoRotation(angle);
        setRotation(angle);
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        // Non-positive values are ignored, so an unknown ratio such as 0/0 keeps the previous one
        // and skips relayout.
        if (videoSarNum > 0 && videoSarDen > 0) {
            measureHelper.setVideoSampleAspectRatio(videoSarNum, videoSarDen);
            requestLayout();
        }
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        RenderSurfaceHolder renderSurfaceHolder = new RenderSurfaceHolder(this, holder);
        if (renderCallback != null) {
            renderCallback.onSurfaceChanged(renderSurfaceHolder, format, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        RenderSurfaceHolder renderSurfaceHolder = new RenderSurfaceHolder(this, holder);
        if (renderCallback != null) {
            // Creation reports zero width and height; the real size arrives later through
            // surfaceChanged.
            renderCallback.onSurfaceCreated(renderSurfaceHolder, 0, 0);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        RenderSurfaceHolder renderSurfaceHolder = new RenderSurfaceHolder(this, holder);
        if (renderCallback != null) {
            renderCallback.onSurfaceDestroyed(renderSurfaceHolder);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    public static final class RenderSurfaceHolder implements ISurfaceHolder {
        public SurfaceHolder surfaceHolder;
        public SurfaceRenderView renderView;

        public RenderSurfaceHolder(SurfaceRenderView renderView, SurfaceHolder surfaceHolder) {
            this.renderView = renderView;
            this.surfaceHolder = surfaceHolder;
        }

        @Override
        public void bindToMediaPlayer(IMediaPlayer player) {
            // A null player is silently ignored.
            if (player == null) {
                return;
            }
            // The player draws through the SurfaceHolder rather than a Surface object, which is
            // why getSurface returns null here.
            player.setDisplay(surfaceHolder);
        }

        @Override
        @NonNull
        public IRenderView getRenderView() {
            return renderView;
        }

        @Override
        @Nullable
        public Surface getSurface() {
            return null;
        }

    }
}
