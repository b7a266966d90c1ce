// Stand-in for the maker's uikit feature views (outside code): clips the host to a rounded
// rectangle with the given corner radii.
package com.zalnotra.android.uikit.features;

public class RoundRectFeature extends ImageShapeFeature {
    private float radiusX;
    private float radiusY;

    public RoundRectFeature() {
        setShape(SHAPE_ROUND_RECT);
    }

    public void setRadiusX(float radiusX) {
        this.radiusX = radiusX;
        apply();
    }

    public void setRadiusY(float radiusY) {
        this.radiusY = radiusY;
        apply();
    }

    private void apply() {
        // One radius per corner; an elliptic corner is drawn with the smaller of the two radii.
        float r = Math.min(radiusX, radiusY);
        setCornerRadius(r, r, r, r);
    }
}
