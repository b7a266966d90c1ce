// Stand-in for the maker's uikit feature views (outside code): draw hooks a feature gets.
package com.taobao.uikit.feature.callback;

import android.graphics.Canvas;

public interface CanvasCallback {
    void beforeDraw(Canvas canvas);

    void afterDraw(Canvas canvas);

    void beforeOnDraw(Canvas canvas);

    void afterOnDraw(Canvas canvas);

    void beforeDispatchDraw(Canvas canvas);

    void afterDispatchDraw(Canvas canvas);
}
