package com.taobao.taolive;

import android.hardware.Camera;
import android.opengl.GLES20;

import java.util.List;

/**
 * Camera and texture helpers of the push SDK.
 */
public class util {
    /**
     * Whether some camera of the device offers the given preview size.
     */
    public static boolean checkIsCameraSupport(int width, int height) {
        // Each camera is opened in turn. A camera already in use fails to open and is skipped.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera camera = null;
            try {
                camera = Camera.open(id);
                for (Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
                    if (size.width == width && size.height == height) {
                        return true;
                    }
                }
            } catch (RuntimeException e) {
                // a camera that cannot be opened offers nothing
            } finally {
                // Released on every path, including the early return, so the next open and other
                // apps can have the camera.
                if (camera != null) {
                    camera.release();
                }
            }
        }
        // Also false on a device with no cameras.
        return false;
    }

    /**
     * A new texture of the given target, linear-filtered and clamped to its edges.
     */
    public static int generateTexture(int target) {
        // Needs a current GL context on this thread. The new texture is left bound to target.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * One MSize per Camera.Size, in the same order. An empty list gives an empty array.
     */
    public static MSize[] mapCameraSizeList2MSizeArray(List<Camera.Size> sizes) {
        MSize[] result = new MSize[sizes.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new MSize(sizes.get(i).width, sizes.get(i).height);
        }
        return result;
    }

    /**
     * The wanted size if offered; else the smallest offered size of the same shape that is at
     * least as large; else the offered size closest in area.
     */
    public static MSize getPreferredResolution(MSize[] sizes, MSize wanted) {
        MSize best = null;
        for (MSize size : sizes) {
            if (size.equals(wanted)) {
                return size;
            }
            // Same shape is tested by cross-multiplying, with no division. For example, 1920x1080
            // matches wanted 1280x720 because 1920*720 == 1080*1280 (1382400).
            if (size.width * wanted.height == size.height * wanted.width && size.width >= wanted.width
                    && (best == null || size.width < best.width)) {
                best = size;
            }
        }
        // With an empty array, closest hands back wanted itself.
        return best != null ? best : closest(sizes, wanted);
    }

    /**
     * Among the offered sizes at least as large as minimum and at most maxScale times the wanted
     * area, the one closest to the wanted size; else the offered size closest in area.
     */
    public static MSize getPreferredResolution(MSize[] sizes, MSize wanted, MSize minimum, int maxScale) {
        // Areas are long so that area times maxScale stays exact for large sizes.
        long wantedArea = (long) wanted.width * wanted.height;
        MSize best = null;
        for (MSize size : sizes) {
            long area = (long) size.width * size.height;
            // For example, wanted 1280x720 (921600) with maxScale 2 caps the area at 1843200, so
            // 1920x1080 (2073600) is left out.
            if (size.width >= minimum.width && size.height >= minimum.height && area <= wantedArea * maxScale
                    && (best == null || distance(size, wanted) < distance(best, wanted))) {
                best = size;
            }
        }
        return best != null ? best : closest(sizes, wanted);
    }

    private static MSize closest(MSize[] sizes, MSize wanted) {
        // Starts at wanted as a marker so the first size is always taken. With no sizes, wanted
        // itself comes back.
        MSize best = wanted;
        for (MSize size : sizes) {
            // On equal distance the earlier size is kept.
            if (best == wanted || distance(size, wanted) < distance(best, wanted)) {
                best = size;
            }
        }
        return best;
    }

    private static long distance(MSize size, MSize wanted) {
        // Compares area only, so 1280x720 and 720x1280 are at distance 0.
        return Math.abs((long) size.width * size.height - (long) wanted.width * wanted.height);
    }
}
