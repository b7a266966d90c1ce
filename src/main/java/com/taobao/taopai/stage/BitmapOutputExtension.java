/*
 * Captures one composited frame as a Bitmap per configure. configure subscribes outputLink to the
 * host, creates an RGBA ImageReader of outputWidth by outputHeight with a render output on its
 * surface, and builds uMVP from transform and the texture size. The next frame written through
 * outputLink reaches onFrame, which draws it once, drops the output and unsubscribes. The reader's
 * listener runs on the pipeline handler, converts the image to a cropped Bitmap and posts it to
 * the constructing thread for captureCallback.
 */
package com.taobao.taopai.stage;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.media.ImageReader.OnImageAvailableListener;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.taopai.ref.AtomicRefCounted;

import compositor.AbstractExtension;
import compositor.CompositorHost;
import compositor.RedrawEvent;

import gl.AssetLoader;
import gl.GLContext;
import gl.MatrixUtil;
import gl.ProgramBuilder;
import gl.RenderOutput;
import gl.RenderState;
import gl.Renderer;
import gl.ShaderProgram;
import gl.Texture;
import gl.TextureAllocator;
import gl.TextureFrame;

import java.io.Closeable;
import java.nio.ByteBuffer;

import media.TextureFormat;

import report.ErrorReporter;

import util.BufferUtil;

public final class BitmapOutputExtension
	extends AbstractExtension
	implements Closeable, AutoCloseable
{
	public static final String TAG = "BitmapOutputExtension";

	public static final int MAX_IMAGES = 1;

	public static interface CaptureCallback {
		@UiThread
		void captured(Bitmap bitmap);
	}

	public final CompositorHost host;
	public final boolean autoResize;
	public final Handler handler;
	public final GLContext pipeline;
	public final Renderer renderer;
	public final TextureAllocator target;
	public final Texture inputTexture;
	public ImageReader imageReader;
	public int outputWidth;
	public int outputHeight;
	public int textureWidth;
	public int textureHeight;
	/**
	 * Video frame transformation matrix
	 */
	public float[] transform = {
		1, 0, 0,
		0, 1, 0,
		0, 0, 1,
	};
	public RenderOutput output;
	public CaptureCallback captureCallback;

	public BitmapOutputExtension(CompositorHost host, boolean autoResize) {
		this.host = host;
		this.autoResize = autoResize;
		// Handler() binds to the constructing thread's looper, so CaptureCallback runs there
		// rather than on the GL pipeline.
		this.handler = new Handler(); // not pipeline
		this.pipeline = host.getGLContext();

		final AssetManager assetManager = host.getContext().getAssets();
		final AssetLoader fileLoader = new AssetLoader(assetManager);

		// Vertices are four floats, position then texture coordinate; the two mat4 uniforms sit at
		// float offsets 0 and 16 of one buffer.
		final ShaderProgram program = new ProgramBuilder()
			.vertexShader("Texture2D.vsh")
			.fragmentShader("Texture2D.fsh")
			.attribute("aPosition", 0, 2, GLES30.GL_FLOAT, 4 * Float.BYTES, 0)
			.attribute("aTexCoord", 1, 2, GLES30.GL_FLOAT, 4 * Float.BYTES, 2 * Float.BYTES)
			.sampler(0, GLES30.GL_TEXTURE_2D, "sImage")
			.uniform("uMVP", GLES30.GL_FLOAT_MAT4, 1, 0 * Float.BYTES)
			.uniform("uMatrixImage", GLES30.GL_FLOAT_MAT4, 1, 16 * Float.BYTES)
			.build(pipeline, fileLoader);

		renderer = new Renderer(pipeline, program);
		renderer.setUniformBuffer(
			BufferUtil.wrap(new float[]{
				// uMVP
				1, 0, 0, 0,
				0, 1, 0, 0,
				0, 0, 1, 0,
				0, 0, 0, 1,
				// uMatrixImage
				1, 0, 0, 0,
				0, 1, 0, 0,
				0, 0, 1, 0,
				0, 0, 0, 1,
			})
		);

		this.target = new TextureAllocator(
			pipeline,
			host.getTextureFactory()
		);

		this.inputTexture = target.allocate(
			TextureFormat.defaultFormat()
		);

		renderer.setInputTexture(inputTexture);
		renderer.setRenderState(RenderState.DEFAULT);
	}

	@Override
	public void close() {
		// The listener is cleared before close, and nulling the field makes repeated close calls
		// do nothing.
		if (null != imageReader) {
			imageReader.setOnImageAvailableListener(null, pipeline.getHandler());
			imageReader.close();
			imageReader = null;
		}
	}

	public final void reconfigure() {
		configure();
	}

	public void scheduleReconfigure() {
		pipeline.getHandler().post(this::reconfigure);
	}

	public final TextureOutputLink outputLink = new TextureOutputLink() {
		@Override
		public void write(GLContext context, AtomicRefCounted<TextureFrame> frame, long pts) {
			writeFrame(BitmapOutputExtension.this, frame.get(), pts);
		}
	};

	public final void configure() {
		// re-subscribe on reconfigure across resume/pause
		host.setTextureOutputLink(outputLink);

		final Handler pipelineHandler = pipeline.getHandler();

		// teardown prior configuration
		if (null != imageReader) {
			imageReader.setOnImageAvailableListener(null, pipelineHandler);
			imageReader.close();
			imageReader = null;
		}

		final RenderOutput newOutput = new RenderOutput();

		// Sized from outputWidth and outputHeight, so setOutputSize must run before configure;
		// ImageReader rejects zero sizes.
		imageReader = ImageReader.newInstance(
			outputWidth, outputHeight, PixelFormat.RGBA_8888, 20
		);

		imageReader.setOnImageAvailableListener(new OnImageAvailableListener() {
		    @Override
		    public void onImageAvailable(ImageReader reader) {
				Image image = acquireImage(reader);

				if (null == image) {
					return;
				}

				int width = image.getWidth();
		    	int height = image.getHeight();

		        // disassemble
		        Image.Plane[] planes = image.getPlanes();
		        ByteBuffer buffer = planes[0].getBuffer();
		        int pixelStride = planes[0].getPixelStride();
		        int rowStride = planes[0].getRowStride();
		        // Rows can be padded; e.g. width 100, pixelStride 4 and rowStride 416 give
		        // rowPadding 16 bytes and paddedWidth 104, so a 104-wide bitmap matches the buffer
		        // and is then cropped to 100.
		        int rowPadding = rowStride - pixelStride * width;

		        int paddedWidth = width + rowPadding / pixelStride;

		        // reassemble
				Bitmap buffered = null;

				buffered = Bitmap.createBitmap(paddedWidth, height, Bitmap.Config.ARGB_8888);
				buffered.copyPixelsFromBuffer(buffer);

				final Bitmap captured = Bitmap.createBitmap(buffered, 0, 0, width, height);

				// Delivered on the UI handler, the thread that CaptureCallback
				// declares.
				handler.post(() -> deliverBitmap(BitmapOutputExtension.this, captured));

				// cleanup
				buffer.clear();
				image.close();
			}
		}, pipelineHandler);

		newOutput.surface = pipeline.getSurfaceFactory().createSurface(imageReader.getSurface());

		int ww = outputWidth;
		int wh = outputHeight;
		int dw = textureWidth;
		int dh = textureHeight;

		float sw = ww;
		float sh = wh;

		// Three 4x4 matrices sit at offsets 0, 16 and 32, so no multiplyMM call writes over its
		// own input.
		float[] P = new float[48];

		MatrixUtil.fromMat3(P, 0, this.transform, 0);
		// Slot 16 maps between clip-space corners and the texture's 0..dw by 0..dh rectangle; slot
		// 32 becomes transform times that.
		MatrixUtil.mapRect(P, 16,
			-1, +1,
			+1, -1,
			0, 0, dw, dh
		);
		Matrix.multiplyMM(P, 32, P, 0, P, 16);

		// Slot 16 is reused to map between the output's 0..sw by 0..sh rectangle and clip-space
		// corners; slot 0 becomes that times slot 32, the final uMVP.
		MatrixUtil.mapRect(P, 16,
			0, 0,
			sw, sh,
			-1, +1,
			+1, -1
		);
		Matrix.multiplyMM(P, 0, P, 16, P, 32);

		// Identity in slot 16 makes the first 32 floats uMVP followed by an identity uMatrixImage.
		Matrix.setIdentityM(P, 16);

		// uMVP followed by uMatrixImage
		ByteBuffer mvp = BufferUtil.wrapPrefix(P, 32);

		renderer.setUniformBuffer(mvp);

		newOutput.setViewport(0, 0, ww, wh);
		newOutput.framebuffer = 0;
		this.output = newOutput;

		host.postEvent(new RedrawEvent());
	}

	public static Image acquireImage(ImageReader reader) {
		return tryAcquireImage(reader);
	}

	public static void deliverBitmap(BitmapOutputExtension extension, Bitmap bitmap) {
		extension.notifyCaptured(bitmap);
	}

	public final void notifyCaptured(Bitmap bitmap) {
		// Read once so that a concurrent setCaptureCallback cannot change it between check and
		// call; with no callback set, the bitmap is dropped.
		final CaptureCallback callback = captureCallback;

		if (null != callback) {
			callback.captured(bitmap);
		}
	}

	public final void setOutputSize(int width, int height) {
		outputWidth = width;
		outputHeight = height;

		if (autoResize) {
			host.resize(width, height);
		}
	}

	public final void onFrame(TextureFrame frame, long pts) {
		// Null until configure runs again after a capture, so frames arriving in between are
		// ignored.
		if (null == output) {
			return;
		}

		renderer.setTexture(0, frame);
		renderer.draw(output);
		// The surface is closed after one draw, so each capture needs a new configure.
		output.surface.close();

		output = null;

		// Stops frame delivery until configure re-registers outputLink.
		host.setTextureOutputLink(null);
	}

	public void setCaptureCallback(CaptureCallback callback) {
		this.captureCallback = callback;
	}

	public void resize(int w, int h) {
		// Applied on the pipeline; the reader picks up the new size only at the next configure.
		pipeline.execute(() -> setOutputSize(w, h));
	}

	public void setTextureSize(int w, int h) {
		this.textureWidth = w;
		this.textureHeight = h;
	}

	public void setTransform(float[] transformMatrix) {
		// Keeps the caller's array itself; configure reads it as a 3x3 matrix.
		this.transform = transformMatrix;
	}

	public static void writeFrame(BitmapOutputExtension extension, TextureFrame frame, long pts) {
		extension.onFrame(frame, pts);
	}

	@Nullable
	public static Image tryAcquireImage(@NonNull ImageReader reader) {
		Image image = null;
		try {
			// Any throwable is reported and becomes a null return, which the image listener treats
			// as nothing to capture.
			image = reader.acquireNextImage();
		} catch (final Throwable exception) {
			ErrorReporter.report(0, exception);
		}
		return image;
	}
}
