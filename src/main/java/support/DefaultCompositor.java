/*
 * Hands out a session's camera, display and audio extensions from one map that is filled in the
 * constructor and emptied on close. The camera draws into a ForwardingHolder. The display
 * extension later points that holder at the app's surface, so the camera can be wired up before
 * any display exists. The microphone device is configured once here, realized on resume and
 * unrealized on pause. The first VisionExtension lookup first runs a one-time licence activation.
 * Content-change masks reported by any composition are kept in arrival order.
 */
package support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.vision.STMobile;
import com.taobao.tixel.api.stage.Extension;
import com.taobao.tixel.api.stage.VisionExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;
import stage.AudioExtension;
import stage.CameraExtension;
import stage.DisplayExtension;

/**
 * A session's compositor. The camera previews through it onto the display surface the app gives
 * (no effects are drawn over it); its sound is the microphone at the project's sample rate. The
 * vision extension (face detection) needs the vision licence: with no licence code, or when the
 * licence does not activate, there is none.
 */
public class DefaultCompositor implements Compositor {
    private static final String TAG = "DefaultCompositor";

    private final Context context;
    private final Project project;
    private final String visionLicense;
    /**
     * Keyed by extension interface; getExtension casts each entry with its key class, so every
     * value must implement its key.
     */
    private final Map<Class<?>, Extension> extensions = new HashMap<>();
    /**
     * Shared by two extensions: the camera reads it as its output target, and the display
     * extension swaps in the real surface holder.
     */
    private final ForwardingHolder cameraTarget = new ForwardingHolder();
    /**
     * A handler on the main looper is given to the compositor's own capture device, whatever
     * thread builds the compositor.
     */
    private final DefaultAudioCaptureDevice audio = new DefaultAudioCaptureDevice(new Handler(Looper.getMainLooper()));
    /**
     * Filled by every Composition0 from getComposition and never cleared here.
     */
    private final List<Integer> contentChanges = new ArrayList<>();
    /**
     * Set before activation runs, so the licence check happens at most once per compositor, even
     * when it fails.
     */
    private boolean visionTried;

    public DefaultCompositor(Context context, Project project, String visionLicense) {
        this.context = context;
        this.project = project;
        this.visionLicense = visionLicense;
        // Every camera lookup gets the same holder, whether or not a display has been set yet.
        extensions.put(CameraExtension.class, (CameraExtension) () -> cameraTarget);
        // Setting a display redirects the holder and replays the callbacks and fixed size it
        // recorded before.
        extensions.put(DisplayExtension.class, (DisplayExtension) cameraTarget::setTarget);
        extensions.put(AudioExtension.class, audio);
        // Marked granted, then configured as one-channel raw audio at the project's sample rate;
        // for example, a 44100 Hz project gives a 44100 Hz mono format.
        audio.setPermissionGranted(true);
        audio.configure(0, MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, project.getAudioSampleRate(), 1));
    }

    @Nullable
    @Override
    public <T extends Extension> T getExtension(@NonNull Class<T> clazz) {
        // Only a VisionExtension lookup triggers activation, and only the first one; later lookups
        // go straight to the map.
        if (clazz == VisionExtension.class && !visionTried) {
            visionTried = true;
            activateVision();
        }
        // A key that is absent, including any key after close, gives null, and Class.cast passes
        // null through without throwing.
        return clazz.cast(extensions.get(clazz));
    }

    /**
     * A null or empty licence skips activation with a warning. Any Throwable from
     * STMobile.activate, errors included, is logged and swallowed, so getExtension does not throw
     * because of it.
     */
    private void activateVision() {
        if (TextUtils.isEmpty(visionLicense)) {
            Logger.warn(TAG, "no vision licence code: face detection is off");
            return;
        }
        try {
            STMobile.activate(context);
        } catch (Throwable e) {
            Logger.logException(TAG, "vision licence refused: face detection is off", e);
        }
    }

    /** The changes told since creation (masks), oldest first. */
    public List<Integer> getContentChanges() {
        // Returns the live list, so a caller sees masks added later and shares the same list.
        return contentChanges;
    }

    @Override
    public void onResume() {
        audio.realize();
    }

    @Override
    public void onPause() {
        audio.unrealize();
    }

    @Override
    public Composition0 getComposition() {
        // Each call makes a new Composition0, but all of them append to the one contentChanges
        // list; the project argument is not used.
        return new Composition0() {
            @Override
            public void notifyContentChanged(Project changed, int changeMask) {
                contentChanges.add(changeMask);
            }
        };
    }

    @Override
    public void setVideoTransform(int videoIndex, int videoWidth, int videoHeight, boolean force, float[] transformMatrix) {
        // Only the size is used; the index, force flag and matrix are dropped. The holder keeps
        // the size for any display set later.
        cameraTarget.setFixedSize(videoWidth, videoHeight);
    }

    @Override
    public void close() {
        audio.close();
        // After this, every getExtension call returns null; visionTried is left as it was.
        extensions.clear();
    }

    /**
     * The camera's output target: the display surface once the app sets it; callbacks and size
     * given before that are applied then.
     */
    static class ForwardingHolder implements SurfaceHolder {
        /**
         * Every added callback is kept so setTarget can register it on a target set later;
         * removeCallback drops it here and from the current target.
         */
        private final List<Callback> callbacks = new ArrayList<>();
        /**
         * Null until setTarget; while it is null, the surface calls return null or do nothing.
         */
        private SurfaceHolder target;
        /**
         * Last fixed size, 0 until set; it is replayed to a later target only when both width and
         * height are positive.
         */
        private int width;
        private int height;

        /**
         * Each stored callback is added to the new holder, and a recorded size such as 1280x720 is
         * applied. A 0 width or height is skipped, so the target keeps its own size.
         */
        void setTarget(SurfaceHolder holder) {
            target = holder;
            for (Callback callback : callbacks) {
                holder.addCallback(callback);
            }
            if (width > 0 && height > 0) {
                holder.setFixedSize(width, height);
            }
        }

        @Override
        public void addCallback(Callback callback) {
            // Stored even with no target, so setTarget can attach it later; with a target it is
            // attached at once as well.
            callbacks.add(callback);
            if (target != null) {
                target.addCallback(callback);
            }
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
            if (target != null) {
                target.removeCallback(callback);
            }
        }

        @Override
        public boolean isCreating() {
            // With no target the holder reports that no surface is being created.
            return target != null && target.isCreating();
        }

        /**
         * The surface type is ignored and not forwarded.
         */
        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
            // Stored first so that a target set later also receives it.
            this.width = width;
            this.height = height;
            if (target != null) {
                target.setFixedSize(width, height);
            }
        }

        @Override
        public void setSizeFromLayout() {
            if (target != null) {
                target.setSizeFromLayout();
            }
        }

        @Override
        public void setFormat(int format) {
            if (target != null) {
                target.setFormat(format);
            }
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
            if (target != null) {
                target.setKeepScreenOn(screenOn);
            }
        }

        @Override
        public Canvas lockCanvas() {
            // Null while there is no target, so drawing before a display is set gets no canvas.
            return target != null ? target.lockCanvas() : null;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return target != null ? target.lockCanvas(dirty) : null;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            if (target != null) {
                target.unlockCanvasAndPost(canvas);
            }
        }

        @Override
        public Rect getSurfaceFrame() {
            // With no target, the frame is the recorded size at the origin, for example
            // 0,0,1280,720, or an empty rect before any size is set.
            return target != null ? target.getSurfaceFrame() : new Rect(0, 0, width, height);
        }

        @Override
        public Surface getSurface() {
            return target != null ? target.getSurface() : null;
        }
    }
}
