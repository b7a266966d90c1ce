// Stand-in for the maker's uikit feature views (outside code): an ImageView that runs the draw and
// layout hooks of the features added to it.
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.uikit.feature.callback.CanvasCallback;
import com.taobao.uikit.feature.callback.LayoutCallback;
import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

public class TImageView extends ImageView {
    private final List<AbsFeature<? super ImageView>> features = new ArrayList<>();

    public TImageView(Context context) {
        super(context);
    }

    public TImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("unchecked")
    public boolean addFeature(AbsFeature<? super ImageView> feature) {
        if (feature == null || features.contains(feature)) {
            return false;
        }
        features.add(feature);
        ((AbsFeature<ImageView>) feature).setHost(this);
        invalidate();
        return true;
    }

    @SuppressWarnings("unchecked")
    public <F extends AbsFeature<? super ImageView>> F findFeature(Class<F> type) {
        for (AbsFeature<? super ImageView> f : features) {
            if (type.isInstance(f)) {
                return (F) f;
            }
        }
        return null;
    }

    public boolean removeFeature(Class<?> type) {
        for (int i = 0; i < features.size(); i++) {
            if (type.isInstance(features.get(i))) {
                features.remove(i);
                invalidate();
                return true;
            }
        }
        return false;
    }

    public void clearFeatures() {
        features.clear();
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        for (Object f : features) {
            if (f instanceof CanvasCallback) ((CanvasCallback) f).beforeDraw(canvas);
        }
        super.draw(canvas);
        for (int i = features.size() - 1; i >= 0; i--) {
            Object f = features.get(i);
            if (f instanceof CanvasCallback) ((CanvasCallback) f).afterDraw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Object f : features) {
            if (f instanceof CanvasCallback) ((CanvasCallback) f).beforeOnDraw(canvas);
        }
        super.onDraw(canvas);
        for (int i = features.size() - 1; i >= 0; i--) {
            Object f = features.get(i);
            if (f instanceof CanvasCallback) ((CanvasCallback) f).afterOnDraw(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (Object f : features) {
            if (f instanceof CanvasCallback) ((CanvasCallback) f).beforeDispatchDraw(canvas);
        }
        super.dispatchDraw(canvas);
        for (int i = features.size() - 1; i >= 0; i--) {
            Object f = features.get(i);
            if (f instanceof CanvasCallback) ((CanvasCallback) f).afterDispatchDraw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (Object f : features) {
            if (f instanceof LayoutCallback) ((LayoutCallback) f).beforeOnLayout(changed, l, t, r, b);
        }
        super.onLayout(changed, l, t, r, b);
        for (Object f : features) {
            if (f instanceof LayoutCallback) ((LayoutCallback) f).afterOnLayout(changed, l, t, r, b);
        }
    }
}
