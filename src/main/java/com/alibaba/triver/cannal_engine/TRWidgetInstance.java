package com.alibaba.triver.cannal_engine;

import com.alibaba.triver.cannal_engine.common.TRWidgetConstant;

/**
 * A widget as its host sees it.
 */
public class TRWidgetInstance {

    /** Told when the widget has rendered or failed. */
    public interface StateListener {
        /**
         * Gets SUCCESS once the widget has rendered and FAILED when the render fails.
         */
        void onStateChanged(TRWidgetConstant.WidgetState state);
    }
}
