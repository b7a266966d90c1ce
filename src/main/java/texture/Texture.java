package texture;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * A GL texture of its factory's context, with the transform its last image came with (identity
 * until a frame sets it).
 */
public class Texture {
    public final TextureFactory factory;
    public final int id;
    public final int target;
    /**
     * A 4x4 matrix in android.opengl.Matrix's column-major layout. The array is final, so a new
     * transform is written into it, not assigned.
     */
    public final float[] transform = new float[16];

    public Texture(TextureFactory factory, int id, int target) {
        this.factory = factory;
        this.id = id;
        this.target = target;
        Matrix.setIdentityM(transform, 0);
    }

    public boolean isExternal() {
        return target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    public void release() {
        // Deletes in whatever GL context is current on the calling thread, so call it where the
        // factory's context is current.
        GLES20.glDeleteTextures(1, new int[]{id}, 0);
    }
}
