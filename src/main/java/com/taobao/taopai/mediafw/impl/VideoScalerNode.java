/*
 * Each write on the input port draws the frame right away, on the caller's thread, with the
 * texture factory's EGL context made current there. It then sends an empty sample with the frame's
 * time to the consumer; the pixels themselves reach the encoder through the output surface. On the
 * first frame, the EGL window surface is created from that frame's factory and the GL program is
 * built; both are kept after that. setOutputSurface and setOutputRegion must come before the first
 * frame, and the surface is bound only once. close releases the EGL surface, the program and the
 * texture.
 */
package com.taobao.taopai.mediafw.impl;

import android.content.res.AssetManager;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import com.taobao.taopai.mediafw.AllocateBufferSinkPort;
import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import sample.MediaSample;
import texture.Texture;

/**
 * Draws each decoded frame (an external texture) into the encoder's input surface (OpenGL ES 2 in
 * the texture's context): the input region of the frame, turned by the rotation, fills the output
 * region; the rest is black. The frame's time goes with it to the output port (the encoder).
 */
public class VideoScalerNode extends AbstractMediaNode {
    /**
     * Positions go through uMVP, which holds the rotation; texture coordinates go through
     * uTexMatrix, which is the frame transform times the crop.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "uniform mat4 uMVP;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMVP * aPosition;\n"
            + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";
    /**
     * samplerExternalOES needs the extension line to come first; it samples the frame's external
     * texture.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";
    /**
     * Four vertices, each x, y, s, t, drawn as a triangle strip: clip space -1 to 1 maps to
     * texture 0 to 1, with a stride of 4 floats, or 16 bytes.
     */
    private static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};

    private final Texture texture;
    private final AssetManager assets;
    /**
     * glVertexAttribPointer reads client memory from a direct buffer in native byte order.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);
    /**
     * Maps unit texture coordinates onto the input region; the identity draws the whole frame.
     */
    private final float[] cropMatrix = new float[16];
    private final float[] texMatrix = new float[16];
    private final float[] mvp = new float[16];
    /**
     * Viewport values have their origin at the bottom left, as GL does.
     */
    private final int[] viewport = new int[4];
    /**
     * The one sample sent on end of stream.
     */
    private final MediaSample<Object> encoderSlot = new MediaSample<>(null);
    private Surface outputSurface;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private int program;
    private int rotation;
    private int outputWidth;
    private int outputHeight;
    private int outputPixelFormat = -1;
    private AllocateBufferSinkPort<Object> consumer;

    private final AllocateBufferSinkPort<Texture> sinkPort = new AllocateBufferSinkPort<Texture>() {
        @Override
        public MediaSample<Texture> dequeue() {
            // dequeue never refuses, so this node never holds its producer back.
            return new MediaSample<>(null);
        }

        @Override
        public void write(MediaSample<Texture> frame) {
            // The frame is drawn before the consumer hears of it, so it is already in the surface
            // when the encoder is told.
            draw(frame.buffer, frame.timestamp);
            if (consumer != null) {
                MediaSample<Object> out = consumer.dequeue();
                if (out != null) {
                    // If the consumer refuses, the frame is still drawn but not announced.
                    out.timestamp = frame.timestamp;
                    consumer.write(out);
                }
            }
        }

        @Override
        public void writeEndOfStream(MediaSample<Texture> frame) {
            if (consumer != null) {
                consumer.writeEndOfStream(encoderSlot);
            }
        }
    };

    public VideoScalerNode(MediaNodeHost host, Texture texture, AssetManager assets) {
        super(host);
        this.texture = texture;
        this.assets = assets;
        Matrix.setIdentityM(cropMatrix, 0);
        Matrix.setIdentityM(mvp, 0);
    }

    public void setOutputSurface(Surface surface) {
        this.outputSurface = surface;
    }

    public void setRotation(int degrees) {
        this.rotation = degrees;
    }

    /** The part of the frame drawn: its edges (right and bottom exclusive) in a width x height frame. */
    public void setInputRegion(int width, int height, int left, int top, int right, int bottom) {
        Matrix.setIdentityM(cropMatrix, 0);
        // For a 1920 x 1080 frame with left 240, top 90, right 1680, bottom 990: the translate is
        // (240/1920 = 0.125, 90/1080 ≈ 0.083) and the scale is (1440/1920 = 0.75, 900/1080 ≈
        // 0.833), so u becomes 0.125 + 0.75u. The y value is measured from the bottom edge, where
        // texture coordinates start.
        Matrix.translateM(cropMatrix, 0, (float) left / width, (float) (height - bottom) / height, 0);
        Matrix.scaleM(cropMatrix, 0, (float) (right - left) / width, (float) (bottom - top) / height, 1);
    }

    /** Where it is drawn: a region (left, top, its size) of the width x height output. */
    public void setOutputRegion(int width, int height, int left, int top, int regionWidth, int regionHeight) {
        outputWidth = width;
        outputHeight = height;
        viewport[0] = left;
        // Converts top-down to bottom-up, e.g. height 1280, top 100, region 720 high gives 1280 -
        // 100 - 720 = 460 from the bottom.
        viewport[1] = height - top - regionHeight;
        viewport[2] = regionWidth;
        viewport[3] = regionHeight;
    }

    public void setOutputPixelFormat(int format) {
        this.outputPixelFormat = format;
    }

    private void draw(Texture frame, long timestampUs) {
        // Created once, from the first frame's factory; setOutputSurface must already have run.
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            eglSurface = frame.factory.createWindowSurface(outputSurface);
        }
        frame.factory.makeCurrent(eglSurface);
        if (program == 0) {
            program = buildProgram();
        }
        // The full output is cleared to black first, then drawing is limited to the region, so
        // everything outside it stays black.
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, frame.id);
        // texMatrix = transform × crop, so the crop applies to the coordinates first and the
        // frame's own transform applies after it.
        Matrix.multiplyMM(texMatrix, 0, frame.transform, 0, cropMatrix, 0);
        // Rotates the quad by -rotation degrees about the z axis, e.g. 90 gives -90.
        Matrix.setRotateM(mvp, 0, -rotation, 0, 0, 1);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVP"), 1, false, mvp, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        // Offset 0 gives x, y and offset 2 gives s, t, both read with the 16-byte stride.
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Microseconds times 1000 gives nanoseconds, e.g. 33,366 us becomes 33,366,000 ns, passed
        // with the swap as the frame's time.
        frame.factory.swapBuffers(eglSurface, timestampUs * 1000);
    }

    /**
     * Built lazily in draw, once the EGL surface is current.
     */
    private static int buildProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void close() {
        // The node owns the texture: close releases it along with the surface made from its
        // factory.
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            texture.factory.releaseSurface(eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
        if (program != 0) {
            GLES20.glDeleteProgram(program);
        }
        texture.release();
    }

    @Override
    public ProducerPort getSourcePort(int index) {
        // Requests on the output port do nothing; frames are pushed as they are drawn.
        return index == 0 ? () -> { } : null;
    }

    @Override
    public ConsumerPort getSinkPort(int index) {
        return index == 0 ? sinkPort : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setSourcePortLink(int index, ConsumerPort link) {
        consumer = (AllocateBufferSinkPort<Object>) link;
    }
}
