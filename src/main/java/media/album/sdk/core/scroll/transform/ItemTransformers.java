package media.album.sdk.core.scroll.transform;

import android.view.View;

/**
 * Scales the items of a centring scroll view by their distance from the centre: the centred item
 * at full size, one item away at the minimum scale.
 */
public class ItemTransformers {
    private float minScale = 0.8f;

    /** position: 0 at the centre, -1 or 1 one item away. */
    public void transformItem(View item, float position) {
        // Distance is capped at 1. With minScale 0.8, position 0.5 gives 0.9, and positions 1 and
        // 2 both give 0.8.
        float scale = 1f - (1f - minScale) * Math.min(1f, Math.abs(position));
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ItemTransformers transformers = new ItemTransformers();

        public Builder setMinScale(float minScale) {
            transformers.minScale = minScale;
            return this;
        }

        public ItemTransformers build() {
            return transformers;
        }
    }
}
