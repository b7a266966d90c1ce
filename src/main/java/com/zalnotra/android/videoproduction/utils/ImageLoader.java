package com.zalnotra.android.videoproduction.utils;

import com.zalnotra.android.uikit.features.ImageShapeFeature;
import com.zalnotra.android.uikit.view.image.TUrlImageView;

/**
 * Gives an image view rounded corners and a coloured border.
 */
public class ImageLoader {

    /**
     * @param radiusDp    corner radius in dp
     * @param strokeColor border colour
     * @param strokeWidthDp border width in dp; 0 draws no border
     */
    public static void setImageShapeFeatureInFloat(TUrlImageView view, int radiusDp, int strokeColor, float strokeWidthDp) {
        if (view == null) {
            return;
        }
        // Both dp values scale by the view's density: 8 dp at density 3 gives 24 px.
        float density = view.getResources().getDisplayMetrics().density;
        // A shape feature already on the view is reused, so repeated calls update one feature
        // instead of stacking them.
        ImageShapeFeature feature = view.findFeature(ImageShapeFeature.class);
        if (feature == null) {
            feature = new ImageShapeFeature();
            view.addFeature(feature);
        }
        float radius = radiusDp * density;
        feature.setShape(ImageShapeFeature.SHAPE_ROUND_RECT);
        feature.setCornerRadius(radius, radius, radius, radius);
        // The colour and width are still stored when the border is off.
        feature.setStrokeEnable(strokeWidthDp > 0);
        feature.setStrokeColor(strokeColor);
        feature.setStrokeWidth(strokeWidthDp * density);
    }
}
