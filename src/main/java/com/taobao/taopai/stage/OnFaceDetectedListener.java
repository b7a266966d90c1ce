/*
 * Callback that receives tracked face info plus optional, possibly null, feature data.
 */
package com.taobao.taopai.stage;

import androidx.annotation.Nullable;

import face.FaceInfo;

import media.Feature;

/**
 * 人脸追踪状态监听
 */
public interface OnFaceDetectedListener
{
	void updateFaceInfo(FaceInfo face, @Nullable Feature<?> features);
}
