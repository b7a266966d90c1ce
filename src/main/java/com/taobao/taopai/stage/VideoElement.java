/*
 * Element for a video source: setSourcePath sends the file's absolute path, or null when there is
 * no file, and setTimeMapper sends an unscaled and a scaled duration to the native element.
 */
package com.taobao.taopai.stage;

import java.io.File;

public class VideoElement extends Element
{
	@Override
	public long createHandle()
	{
		return nInitialize();
	}

	public void setSourcePath(File path) {
		nSetSourcePath(handle, null != path ? path.getAbsolutePath() : null);
	}

	public void setTimeMapper(float unscaledDuration, float scaledDuration) {
		nSetTimeMapper(handle, unscaledDuration, scaledDuration);
	}

	private static native long nInitialize();

	private static native void nSetSourcePath(long handle, String mediaPath);

	private static native void nSetTimeMapper(long handle, float unscaledDuration, float scaledDuration);
}
