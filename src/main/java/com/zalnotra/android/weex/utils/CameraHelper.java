/*
 * Static helpers for the android.hardware.Camera API. They find a camera index by facing direction
 * and pick a preview size by closest aspect ratio. They pick a video size by ratio and height,
 * check the camera feature, and compute the preview display rotation. getCameraIndex yields the
 * index that getCameraDisplayOrientation expects. The displayOrientationSwitched flag swaps the
 * width and height the caller passes before they are compared with the camera's sizes. Failures
 * mostly come back as -1, null or 90 rather than as exceptions.
 */
package com.zalnotra.android.weex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

public class CameraHelper {

    public static final String TAG = "FACETIMETAG";


    /**
     * Returns the first camera index whose facing equals the argument, reusing one CameraInfo. It
     * returns -1 when none matches or any call throws.
     */
    public static int getCameraIndex(int facing) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();
            for (int cameraIndex = 0; cameraIndex < cameraCount; cameraIndex++) {
                Camera.getCameraInfo(cameraIndex, info);
                if (info.facing == facing) return cameraIndex;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取设备支持的视频显示分辨率（注意视频录制分辨率不是这个返回的）
     * 可以类比照相，照相时预览画面的size和照出来的最终的照片的size不一样
     *
     * @param displayOrientationSwitched 显示宽高是否是反着来的
     * @param displayWidth               显示宽大小
     * @param displayHeight              显示高大小
     * @param sizes                      支持的分辨率集合
     * @return 最佳的
     */
    public static Camera.Size getCloselyPreSize(boolean displayOrientationSwitched,
                                                int displayWidth,
                                                int displayHeight, List<Camera.Size> sizes) {
        // Example: with the flag set, a display of 1080x1920 becomes a request of 1920x1080, a
        // ratio of about 1.78.
        int reqWidth = displayOrientationSwitched ? displayHeight : displayWidth;
        int reqHeight = displayOrientationSwitched ? displayWidth : displayHeight;
        // Adjust surface size with the closest aspect-ratio
        float minReqAspectRatio = Float.MAX_VALUE;
        Camera.Size bestSize = null;
        for (Camera.Size size : sizes) {
            // An exact width and height match is returned at once, skipping the ratio search.
            if (size.width == reqWidth && size.height == reqHeight) {
                return size;
            }
            float curRatio = (float) size.width / size.height;
            float requestRatio = (float) reqWidth / reqHeight;
            float curMinRatio = Math.abs(requestRatio - curRatio);
            // Strict < keeps the earlier size on ties. Example: for a requested ratio of 1.78,
            // 1280x720 (difference 0) beats 640x480 (1.33, difference 0.44).
            if (curMinRatio < minReqAspectRatio) {
                minReqAspectRatio = curMinRatio;
                bestSize = size;
            }
        }
        //get first one from the supported sizes if not found
        if (null == bestSize && !sizes.isEmpty()) {
            bestSize = sizes.get(0);
        }
        // sizes must not be null, since the loop iterates it.
        return bestSize;
    }

    /**
     * 获取录制视频的合适分辨率
     */
    public static Camera.Size getOptimalVideoSize(boolean displayOrientationSwitched,
                                                  List<Camera.Size> listPictureSizes,
                                                  List<Camera.Size> listVideoSizes,
                                                  int meetWidth,
                                                  int meetHeight) {
        final double inf = Double.MAX_VALUE;

        final int minDimension;
        final int maxDimension;
        final double approximatedRatio, ratioDeviationThreshold;

        // Example: with the flag false and meet values of 1280x720, minDimension is 1280 and
        // maxDimension is 720. Every later height comparison is against maxDimension.
        minDimension = displayOrientationSwitched ? meetHeight : meetWidth;
        maxDimension = displayOrientationSwitched ? meetWidth : meetHeight;
        // This ratio is the longer requested side over the shorter, e.g. 1280/720 = 1.78, to match
        // size ratios, which are width/height, usually above 1.
        approximatedRatio = (double) Math.max(minDimension, maxDimension) / Math.min(minDimension, maxDimension);
        // In the first pass, sizes whose width/height ratio is more than 0.3 from the target are
        // skipped. For a target of 1.78, 1.6 passes but 1.33 is rejected.
        ratioDeviationThreshold = 0.3;

        Camera.Size targetSize = null;
        double minDimensionalDeviation = inf;

        try {
            // Candidates come from picture sizes when given, else from video sizes. Either way a
            // size is accepted only if listVideoSizes contains an equal width and height.
            List<Camera.Size> listTestedSizes = listPictureSizes == null ? listVideoSizes : listPictureSizes;

            for (Camera.Size size : listTestedSizes) {
                double ratio = (double) size.width / size.height;
                if (Math.abs(ratio - approximatedRatio) > ratioDeviationThreshold) continue;

                // The size whose height is nearest maxDimension wins, and strict < keeps the
                // earlier one on ties. A nearer size missing from the video list is skipped
                // without lowering the bar. Example: for 720, 1280x720 (deviation 0) beats
                // 1920x1080 (deviation 360).
                if (Math.abs(size.height - maxDimension) < minDimensionalDeviation) {
                    if (!listVideoSizes.contains(size)) continue;

                    targetSize = size;
                    minDimensionalDeviation = Math.abs(size.height - maxDimension);
                }
            }
            // The second pass drops the ratio filter and keeps only the nearest-height rule and
            // the video-list check.
            if (targetSize == null) {
                minDimensionalDeviation = inf;
                for (Camera.Size size : listTestedSizes) {
                    if (Math.abs(size.height - maxDimension) < minDimensionalDeviation) {
                        if (!listVideoSizes.contains(size)) continue;

                        targetSize = size;
                        minDimensionalDeviation = Math.abs(size.height - maxDimension);
                    }
                }
            }
            // fall back to the first picture size
            if (targetSize == null) {
                // This last resort takes the first picture size even if it is not in the video
                // list, and does nothing when only video sizes were passed.
                if (listPictureSizes != null && !listPictureSizes.isEmpty()) targetSize = listPictureSizes.get(0);
            }

            return targetSize;
        } catch (Throwable throwable) {
            throwable.getMessage();
        }
        return null;
    }


    /**
     * context must not be null; the answer comes only from the package manager's FEATURE_CAMERA
     * flag.
     */
    public static boolean hasCamera(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Returns the rotation in degrees for the camera preview of the given index. It returns 90
     * when the context, window manager or display is missing, or when any call throws, for example
     * on an invalid index.
     */
    public static int getCameraDisplayOrientation(Context context, int cameraIndex) {
        if (context == null) return 90;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraIndex, info);
            final WindowManager wmgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wmgr == null || wmgr.getDefaultDisplay() == null) {
                return 90;
            }
            final int rotation = wmgr.getDefaultDisplay().getRotation();
            int degrees = 0;
            // An unrecognised rotation value leaves degrees at 0.
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
            int offsetDegrees = 0;
            // offset the rotation value if the camera is front camera
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front cameras are handled by adding then negating modulo 360. Example:
                // orientation 270 at rotation 0 gives 270, then (360-270)%360 = 90. At rotation 90
                // it gives 0, then 0.
                offsetDegrees = (info.orientation + degrees) % 360;
                offsetDegrees = (360 - offsetDegrees) % 360;
            } else { // back camera
                // Adding 360 keeps the value non-negative before the modulo. Example: orientation
                // 90 gives 90 at rotation 0 and 0 at rotation 90.
                offsetDegrees = (info.orientation - degrees + 360) % 360;
            }
            return offsetDegrees;
        } catch (Throwable e) {
            return 90;
        }
    }
}
