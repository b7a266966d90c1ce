// Stand-in for the canvas engine (outside code, a native 2D renderer): makes canvas instances with the host's image
// loader and log adapter.
package com.taobao.android.fcanvas.integration;

import android.content.Context;

import com.taobao.android.fcanvas.integration.adapter.ExternalImageProvider;
import com.taobao.android.fcanvas.integration.adapter.LoggingAdapter;

public class FCanvas {
    private final ExternalImageProvider imageProvider;
    private final LoggingAdapter loggingAdapter;

    private FCanvas(Builder builder) {
        imageProvider = builder.imageProvider;
        loggingAdapter = builder.loggingAdapter;
    }

    public FCanvasInstance createInstance(Context context, String canvasId, String initConfig, FCanvasInstance.Configuration configuration) {
        if (loggingAdapter != null) {
            loggingAdapter.a(3, "FCanvas", "create canvas " + canvasId, null);
        }
        return new FCanvasInstance(context, canvasId, configuration, imageProvider);
    }

    public static class Builder {
        private ExternalImageProvider imageProvider;
        private LoggingAdapter loggingAdapter;

        public Builder withExternalImageProvider(ExternalImageProvider provider) {
            imageProvider = provider;
            return this;
        }

        public Builder withLoggingAdapter(LoggingAdapter adapter) {
            loggingAdapter = adapter;
            return this;
        }

        public FCanvas build() {
            return new FCanvas(this);
        }
    }
}
