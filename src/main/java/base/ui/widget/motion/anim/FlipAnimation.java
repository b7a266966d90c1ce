/*
 * Rotates a view about its vertical center line over 300 ms: from flat to edge-on when front is
 * true, otherwise from edge-on back to flat.
 */
package base.ui.widget.motion.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view a quarter round about its vertical axis: out of sight (front) or into sight (back).
 */
public class FlipAnimation extends Animation {
    private final boolean front;
    private final Camera camera = new Camera();
    private float centerX;
    private float centerY;

    public FlipAnimation(boolean front) {
        this.front = front;
        setDuration(300);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Front goes from 0 to 90 degrees and back from -90 to 0, so halfway gives 45 or -45. Save
        // and restore keep each frame's rotation from adding to the last. The two translations
        // move the pivot from the top-left corner to the center set in initialize.
        float degrees = front ? 90f * interpolatedTime : -90f + 90f * interpolatedTime;
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
