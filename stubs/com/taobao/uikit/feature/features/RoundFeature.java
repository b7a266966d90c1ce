// Stand-in for the maker's uikit feature views (outside code): clips the host to a circle.
package com.taobao.uikit.feature.features;

import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

import com.taobao.uikit.feature.callback.CanvasCallback;

public class RoundFeature extends AbsFeature<View> implements CanvasCallback {
    private final Path path = new Path();

    @Override
    public void beforeDraw(Canvas canvas) {
        View host = getHost();
        if (host == null) {
            return;
        }
        canvas.save();
        path.reset();
        float w = host.getWidth(), h = host.getHeight();
        path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        canvas.clipPath(path);
    }

    @Override
    public void afterDraw(Canvas canvas) {
        if (getHost() != null) {
            canvas.restore();
        }
    }

    @Override
    public void beforeOnDraw(Canvas canvas) {
    }

    @Override
    public void afterOnDraw(Canvas canvas) {
    }

    @Override
    public void beforeDispatchDraw(Canvas canvas) {
    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {
    }
}
