/*
 * Contract for a compositor: extensions are looked up by class and may be absent, onResume and
 * onPause are lifecycle hooks, and close overrides Closeable's version to declare no IOException.
 */
package com.taobao.taopai.stage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.session.Composition0;
import com.taobao.tixel.api.stage.Extension;

import java.io.Closeable;

public interface Compositor extends Closeable {

	@Nullable
	<T extends Extension> T getExtension(@NonNull Class<T> clazz);

	void onResume();

	void onPause();

	@Deprecated
	Composition0 getComposition();

	@Deprecated
	void setVideoTransform(int videoIndex, int videoWidth, int videoHeight, boolean force, float[] transformMatrix);

	@Override
	void close();
}
