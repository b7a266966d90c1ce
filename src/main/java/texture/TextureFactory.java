package texture;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

/**
 * Makes textures in one GL context (OpenGL ES 2, made on the thread of the first call and current
 * there on a small pbuffer) and window surfaces of that context on other surfaces, so that what is
 * drawn with the textures can go to an encoder's input. Flag 0 gives an external texture (for a
 * SurfaceTexture), FLAG_2D a plain 2D one.
 */
public class TextureFactory {
    /**
     * Bit in createTexture's flags. Without it the texture is GL_TEXTURE_EXTERNAL_OES.
     */
    public static final int FLAG_2D = 1;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;
    private EGLSurface pbuffer = EGL14.EGL_NO_SURFACE;

    /**
     * Makes the context current first, so the new texture belongs to this factory's context. The
     * texture is left bound on return.
     */
    public Texture createTexture(int flags) {
        makeCurrent();
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        int target = (flags & FLAG_2D) != 0 ? GLES20.GL_TEXTURE_2D : GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        GLES20.glBindTexture(target, ids[0]);
        // Linear filtering and clamp-to-edge with no mipmaps, which are the settings external
        // textures accept.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return new Texture(this, ids[0], target);
    }

    /** Makes the context current on its pbuffer (the context is made on the first call). */
    public void makeCurrent() {
        // Set up once, on the first call. Display, config and pbuffer then stay until release.
        if (context == EGL14.EGL_NO_CONTEXT) {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            EGL14.eglInitialize(display, version, 0, version, 1);
            int[] attributes = {
                    EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT | EGL14.EGL_WINDOW_BIT,
                    EGLExt.EGL_RECORDABLE_ANDROID, 1,
                    EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // EGL_RECORDABLE_ANDROID is what lets window surfaces of this config feed an encoder's
            // input surface. Without such a config nothing can record.
            if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                throw new IllegalStateException("no EGL config for recording");
            }
            config = configs[0];
            context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // A 1x1 pbuffer gives the context something to be current on when no window surface
            // is.
            pbuffer = EGL14.eglCreatePbufferSurface(display, config,
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        }
        // Binds the context to the calling thread. GL calls made there afterwards go to it.
        EGL14.eglMakeCurrent(display, pbuffer, pbuffer, context);
    }

    /** A window surface of this context on the given surface. */
    public EGLSurface createWindowSurface(Surface surface) {
        makeCurrent();
        // The surface takes the context's own config, which it must share. makeCurrent runs first,
        // so config is set.
        return EGL14.eglCreateWindowSurface(display, config, surface, new int[]{EGL14.EGL_NONE}, 0);
    }

    /**
     * Switch drawing to a window surface before rendering a frame for it. swapBuffers then sends
     * that frame.
     */
    public void makeCurrent(EGLSurface surface) {
        EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    /** Shows what was drawn on the window surface, stamped with its time. */
    public void swapBuffers(EGLSurface surface, long timestampNs) {
        // The presentation time must be set before the swap. The encoder takes it as the frame's
        // timestamp.
        EGLExt.eglPresentationTimeANDROID(display, surface, timestampNs);
        EGL14.eglSwapBuffers(display, surface);
    }

    public void releaseSurface(EGLSurface surface) {
        EGL14.eglDestroySurface(display, surface);
    }

    /**
     * Unbinds before destroying. Window surfaces must be freed with releaseSurface. A later
     * makeCurrent builds a new context.
     */
    public void release() {
        if (context != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, pbuffer);
            EGL14.eglDestroyContext(display, context);
            context = EGL14.EGL_NO_CONTEXT;
        }
    }
}
