/*
 * Maps the engine's integer flash and focus settings to Camera1 parameter strings, and turns the
 * camera's zoom ratio list into float factors. getFlashMode checks its result against the camera's
 * supported flash modes, while getFocusMode returns the mapped string with no such check and
 * leaves that to the caller.
 */
package cameracommon;

import android.hardware.Camera;

import java.util.List;

/**
 * Camera1 parameter values for the engine's settings.
 */
public class CameraParameterUtil {
    /**
     * Flash setting codes read by getFlashMode; any other number is treated like FLASH_OFF.
     */
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_TORCH = 2;
    public static final int FLASH_AUTO = 3;

    /**
     * Focus setting codes read by getFocusMode; any other number gives null.
     */
    public static final int FOCUS_CONTINUOUS_VIDEO = 0;
    public static final int FOCUS_CONTINUOUS_PICTURE = 1;
    public static final int FOCUS_AUTO = 2;
    public static final int FOCUS_FIXED = 3;

    /** Zoom ratios (given in hundredths) as factors: 100 is 1.0. */
    public static float[] toZoomRatioArray(List<Integer> ratios) {
        // A null list gives an empty array, not null, so callers can always read its length.
        if (ratios == null) {
            return new float[0];
        }
        float[] result = new float[ratios.size()];
        for (int i = 0; i < result.length; i++) {
            // Float division, for example 150 / 100f = 1.5, so 100, 150 and 200 become 1.0, 1.5
            // and 2.0.
            result[i] = ratios.get(i) / 100f;
        }
        return result;
    }

    /** The camera's flash mode for the setting, or null when the camera has no such mode. */
    public static String getFlashMode(int flashMode, Camera.Parameters parameters) {
        String mode;
        switch (flashMode) {
            case FLASH_ON:
                mode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case FLASH_TORCH:
                mode = Camera.Parameters.FLASH_MODE_TORCH;
                break;
            case FLASH_AUTO:
                mode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
            // Catches FLASH_OFF and every unknown code; for example 7 asks for off.
            default:
                mode = Camera.Parameters.FLASH_MODE_OFF;
                break;
        }
        // Android returns null here when the camera has no flash setting at all, which also gives
        // null.
        List<String> supported = parameters.getSupportedFlashModes();
        // For example, FLASH_TORCH on a camera that supports only off and on gives null, not a
        // different mode.
        return supported != null && supported.contains(mode) ? mode : null;
    }

    public static String getFocusMode(int focusMode) {
        switch (focusMode) {
            case FOCUS_CONTINUOUS_VIDEO:
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            case FOCUS_CONTINUOUS_PICTURE:
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            case FOCUS_AUTO:
                return Camera.Parameters.FOCUS_MODE_AUTO;
            case FOCUS_FIXED:
                return Camera.Parameters.FOCUS_MODE_FIXED;
            // Only the four codes above map to a mode.
            default:
                return null;
        }
    }
}
