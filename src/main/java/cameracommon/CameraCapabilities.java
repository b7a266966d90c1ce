package cameracommon;

/**
 * What one camera can do: its facing and sensor orientation, its preview sizes ({width, height}
 * each) and, per preview size, its zoom limits once known (maxZoom 0 until then), and the
 * zoom, stabilization and focus-area support.
 */
public class CameraCapabilities {
    public int facing;
    public int sensorOrientation;
    public int[][] previewSizes;
    /**
     * One entry per preview size, in the order of previewSizes; 0 until that size's zoom limits
     * are known.
     */
    public int[] maxZoom;
    public float[][] zoomRatios;
    public boolean zoomSupported;
    public boolean smoothZoomSupported;
    public boolean videoStabilizationSupported;
    public int maxFocusAreas;
}
