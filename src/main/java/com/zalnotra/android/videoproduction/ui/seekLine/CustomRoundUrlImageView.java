/*
 * Image view that keeps its constructor arguments, so a round-rect feature added later is set up
 * with the same context, attributes and style.
 */
package com.zalnotra.android.videoproduction.ui.seekLine;

import android.content.Context;
import android.util.AttributeSet;

import com.zalnotra.android.uikit.view.image.TUrlImageView;

public class CustomRoundUrlImageView extends TUrlImageView {
    private Context context;
    private AttributeSet attrs;
    private int defStyle;

    public CustomRoundUrlImageView(Context context) {
        this(context, null);
    }

    public CustomRoundUrlImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRoundUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        this.attrs = attrs;
        this.defStyle = defStyle;
    }

    /**
     * Clears earlier features so that only the latest feature is added, then initialises it with
     * the arguments this view was built with.
     */
    public void addRoundRectFeature(CustomRoundRectFeature feature) {
        clearFeatures();
        addFeature(feature);
        feature.constructor(context, attrs, defStyle);


    }
}
