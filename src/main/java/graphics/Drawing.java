package graphics;

import android.animation.ValueAnimator;

import java.util.List;

/**
 * A drawing placed in a scene, with the animators that play over its time span (or null).
 */
public class Drawing {
    /**
     * Null, not an empty list, stands for no animators, so check before use.
     */
    public List<ValueAnimator> animators;
}
