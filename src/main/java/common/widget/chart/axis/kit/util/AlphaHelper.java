package common.widget.chart.axis.kit.util;

/** Chart alpha given as a fraction (0..1) into the 0..255 form the chart takes. */
public class AlphaHelper {

    /**
     * NaN gives full opacity; other values are clamped to 0..1 and rounded, so 0.5 gives
     * round(127.5) = 128.
     */
    public static int toAlpha(float fraction) {
        if (Float.isNaN(fraction)) {
            return 255;
        }
        return Math.round(Math.max(0f, Math.min(1f, fraction)) * 255f);
    }
}
