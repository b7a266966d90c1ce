// Stand-in for the canvas engine (outside code, a native 2D renderer): one canvas. Nothing is drawn here: its view is a
// plain view of the configured size; the widget script contexts it serves and its paused state are kept.
package com.taobao.android.fcanvas.integration;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.taobao.android.fcanvas.integration.adapter.ExternalImageProvider;
import com.taobao.android.fcanvas.integration.adapter.OnCanvasErrorListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FCanvasInstance {
    public enum RenderMode {
        surface, texture
    }

    private final String canvasId;
    private final Configuration configuration;
    private final View canvasView;
    private final Set<String> widgetInstances = new HashSet<>();
    private final Map<String, Handler> jsHandlers = new HashMap<>();
    private boolean paused;
    private boolean destroyed;

    FCanvasInstance(Context context, String canvasId, Configuration configuration, ExternalImageProvider imageProvider) {
        this.canvasId = canvasId;
        this.configuration = configuration;
        canvasView = new View(context);
        canvasView.setMinimumWidth(configuration.width);
        canvasView.setMinimumHeight(configuration.height);
    }

    public String getCanvasId() {
        return canvasId;
    }

    public View getCanvasView() {
        return canvasView;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }

    public void setJSHandlerForMWidget(String instanceId, Handler handler) {
        jsHandlers.put(instanceId, handler);
    }

    public void registerMWidgetAPI(long contextId, String instanceId) {
        widgetInstances.add(instanceId);
    }

    public void unregisterMWidgetAPI(long contextId, String instanceId) {
        widgetInstances.remove(instanceId);
    }

    public static class Configuration {
        final int width;
        final int height;
        final float density;
        RenderMode renderMode = RenderMode.surface;
        boolean opaque = true;
        boolean logging;
        boolean jsi;
        OnCanvasErrorListener errorListener;

        Configuration(int width, int height, float density) {
            this.width = width;
            this.height = height;
            this.density = density;
        }
    }

    public static class ConfigurationBuilder {
        private final Configuration configuration;

        public ConfigurationBuilder(int width, int height, float density) {
            configuration = new Configuration(width, height, density);
        }

        public ConfigurationBuilder renderMode(RenderMode mode) {
            configuration.renderMode = mode;
            return this;
        }

        public ConfigurationBuilder setOpaqueBackground(boolean opaque) {
            configuration.opaque = opaque;
            return this;
        }

        public ConfigurationBuilder enableLogging(boolean logging) {
            configuration.logging = logging;
            return this;
        }

        public ConfigurationBuilder enableJSI(boolean jsi) {
            configuration.jsi = jsi;
            return this;
        }

        public ConfigurationBuilder onCanvasErrorListener(OnCanvasErrorListener listener) {
            configuration.errorListener = listener;
            return this;
        }

        public Configuration build() {
            return configuration;
        }
    }
}
