package com.global.seller.center.business.dynamic.framework;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.business.dynamic.framework.base.IWidget;
import com.global.seller.center.business.dynamic.framework.base.WidgetEntity;

import java.util.List;

/**
 * A page's widget host: keeps the registry, renders a protocol into a list and passes the page's
 * life cycle on to the widgets it shows.
 */
public class WidgetManager {

    public final WidgetEngine engine;

    public WidgetManager(Context context, WidgetClickListener clickListener, IAllNetworkTasksFinishCallback finishCallback) {
        engine = new WidgetEngine(context, clickListener, finishCallback);
    }

    public void registerWidget(String name, Class<?> widgetClass) {
        engine.registerWidget(name, widgetClass);
    }

    /**
     * Replaces what the list shows by the widgets of the protocol; the listener is told which
     * widgets were created.
     */
    public void render(RecyclerView recyclerView, String pageName, List<WidgetEntity> entities, IViewCreatedListener listener) {
        engine.setPageName(pageName);
        // Cache is always allowed here. renderWidgets first destroys the widgets shown before.
        List<IWidget> created = engine.renderWidgets(entities, recyclerView, true);
        if (listener != null) {
            // Gets only the widgets created by this render, after their loading has started; the
            // finish callback may already have run.
            listener.onViewsCreated(created);
        }
    }

    public List<IWidget> findWidgets(String name) {
        return engine.findWidgets(name);
    }

    public List<IWidget> getWidgets() {
        return engine.getWidgets();
    }

    public void onResume() {
        engine.onResume();
    }

    public void onPause(String pageName) {
        engine.onPause();
    }

    public void onStop() {
        engine.onStop();
    }

    public void onHiddenChanged(boolean hidden, String pageName) {
        engine.onHiddenChanged(hidden);
    }

    /**
     * Destroys the widgets shown; a later render builds new ones.
     */
    public void onDestroy() {
        engine.destroyWidgets();
    }
}
