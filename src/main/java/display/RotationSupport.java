/*
 * Converts a Surface rotation constant to degrees, so ROTATION_270 gives 270; ROTATION_0 and any
 * unknown value give 0.
 */
package display;

import android.view.Surface;

/**
 * The display's rotation constants as degrees.
 */
public class RotationSupport {
    public static int toDegrees(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
