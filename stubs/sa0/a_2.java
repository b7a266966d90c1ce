package sa0;

import android.view.Surface;

/**
 * Stand-in for the media SDK's rotation helper (obfuscated name): a display.s Surface.ROTATION_* in degrees.
 */
public class a_2 {
    public static int a(int rotation) {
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
