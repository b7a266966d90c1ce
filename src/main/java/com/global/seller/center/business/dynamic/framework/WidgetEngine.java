/*
 * Builds a page's widgets from protocol entries and shows them in a RecyclerView. renderWidgets
 * drives the flow: it destroys the previous widgets and creates each new one through createWidget,
 * which looks up the registered class and calls its constructor by reflection. Each widget then
 * makes its view, all of them go to WidgetAdapter, and startWidgets binds inline data and starts
 * loading. The widgets list is shared state for findWidgets and the life-cycle calls, while
 * pendingTasks counts running loads so that finishCallback fires when the count returns to zero.
 * Classes must be registered before rendering, since the registry is read only when widgets are
 * created.
 */
package com.global.seller.center.business.dynamic.framework;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.business.dynamic.framework.base.INetworkTaskListener;
import com.global.seller.center.business.dynamic.framework.base.IWidget;
import com.global.seller.center.business.dynamic.framework.base.WidgetEntity;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a page protocol into widgets: each entry's name picks the registered class, which is built
 * with (Context, WidgetClickListener). Widgets are shown one per row of a RecyclerView. Each gets
 * its entry, binds inline data and may start network work; when the last started task is over the
 * finish callback runs (at once when none was started).
 */
public class WidgetEngine {

    public static final String TAG = "WidgetEngine";

    public Context context;

    public WidgetClickListener clickListener;

    public IAllNetworkTasksFinishCallback finishCallback;

    /**
     * Maps a protocol entry name to its widget class; registering the same name again replaces the
     * earlier class.
     */
    public final Map<String, Class<?>> registry = new HashMap<>();

    /**
     * Widgets of the latest render; destroyWidgets empties it, and the life-cycle methods and
     * findWidgets walk it.
     */
    public final List<IWidget> widgets = new ArrayList<>();

    public String pageName;

    /**
     * Loads started by the last startWidgets call that have not reported their end yet.
     */
    public int pendingTasks;

    public WidgetEngine(Context context, WidgetClickListener clickListener, IAllNetworkTasksFinishCallback finishCallback) {
        this.context = context;
        this.clickListener = clickListener;
        this.finishCallback = finishCallback;
    }

    public void registerWidget(String name, Class<?> widgetClass) {
        registry.put(name, widgetClass);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public List<IWidget> getWidgets() {
        return widgets;
    }

    /**
     * Builds the widget registered under the entry's name, or null for an unknown name.
     */
    public IWidget createWidget(WidgetEntity entity) {
        if (entity == null || entity.name == null) {
            return null;
        }
        Class<?> cls = registry.get(entity.name);
        // The class must implement IWidget, so the cast below cannot fail for a class that passes
        // this check.
        if (cls == null || !IWidget.class.isAssignableFrom(cls)) {
            Log.w(TAG, "no widget registered for " + entity.name);
            return null;
        }
        try {
            // getConstructor finds only a public constructor taking exactly (Context,
            // WidgetClickListener); a class without one, or one that throws while being built,
            // ends in the catch and yields null.
            Constructor<?> constructor = cls.getConstructor(Context.class, WidgetClickListener.class);
            return (IWidget) constructor.newInstance(context, clickListener);
        } catch (Exception e) {
            Log.e(TAG, "cannot create widget " + entity.name, e);
            return null;
        }
    }

    /**
     * Creates the widgets of the list and their views; views are made against the given parent.
     */
    public List<IWidget> createWidgets(List<WidgetEntity> entities, ViewGroup parent) {
        List<IWidget> created = new ArrayList<>();
        if (entities == null) {
            return created;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (WidgetEntity entity : entities) {
            IWidget widget = createWidget(entity);
            if (widget == null) {
                continue;
            }
            // Page name and entry are set before onCreateView, so the widget can read them while
            // building its view.
            widget.setPageName(pageName);
            widget.setWidgetEntity(entity);
            View view = widget.onCreateView(inflater, parent);
            // A widget with no view is left out of the result, so it is neither shown nor started.
            if (view == null) {
                continue;
            }
            created.add(widget);
        }
        return created;
    }

    /**
     * Binds inline data and starts the network work of each widget, counting the tasks started.
     */
    public void startWidgets(List<IWidget> list, boolean useCache) {
        // Reset for this batch. Example: with three widgets where two return true from loadData,
        // the count is 2; the first finished task brings it to 1, and the second brings it to 0
        // and fires finishCallback.
        pendingTasks = 0;
        // One listener is shared by every widget of the batch; each call counts one finished task.
        INetworkTaskListener taskListener = new INetworkTaskListener() {
            @Override
            public void onNetworkTaskFinished() {
                pendingTasks--;
                if (pendingTasks == 0 && finishCallback != null) {
                    finishCallback.onAllNetworkTasksFinished();
                }
            }
        };
        List<IWidget> loading = new ArrayList<>();
        for (IWidget widget : list) {
            WidgetEntity entity = widget.getWidgetEntity();
            // Only entries that already carry a model are bound here; widgets without one are
            // bound by their own loading.
            if (entity != null && entity.data != null && entity.data.model != null) {
                widget.bindData();
            }
            widget.setNetworkTaskListener(taskListener);
            loading.add(widget);
        }
        // Loading starts in a second pass, after every widget of the batch has its listener and
        // inline data.
        for (IWidget widget : loading) {
            if (widget.loadData(useCache)) {
                pendingTasks++;
            }
        }
        // No load was started, so the finish callback runs right away.
        if (pendingTasks == 0 && finishCallback != null) {
            finishCallback.onAllNetworkTasksFinished();
        }
    }

    public List<IWidget> renderWidgets(List<WidgetEntity> entities, RecyclerView recyclerView) {
        return renderWidgets(entities, recyclerView, true);
    }

    public List<IWidget> renderWidgets(List<WidgetEntity> entities, RecyclerView recyclerView, boolean useCache) {
        // Earlier widgets get onDestroy and are dropped before the new ones are made.
        destroyWidgets();
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        // The RecyclerView is used as the parent when views are inflated.
        List<IWidget> created = createWidgets(entities, recyclerView);
        widgets.addAll(created);
        // The adapter gets its own copy, so a later destroyWidgets that clears the widgets list
        // does not change the rows it reports.
        recyclerView.setAdapter(new WidgetAdapter(new ArrayList<>(widgets)));
        startWidgets(created, useCache);
        return created;
    }

    public List<IWidget> findWidgets(String name) {
        List<IWidget> found = new ArrayList<>();
        for (IWidget widget : widgets) {
            WidgetEntity entity = widget.getWidgetEntity();
            // name must not be null, since equals is called on it.
            if (entity != null && name.equals(entity.name)) {
                found.add(widget);
            }
        }
        return found;
    }

    public void onResume() {
        for (IWidget widget : widgets) {
            widget.onResume();
        }
    }

    public void onPause() {
        for (IWidget widget : widgets) {
            widget.onPause();
        }
    }

    public void onStop() {
        for (IWidget widget : widgets) {
            widget.onStop();
        }
    }

    public void onHiddenChanged(boolean hidden) {
        for (IWidget widget : widgets) {
            widget.onHiddenChanged(hidden);
        }
    }

    /**
     * Each held widget gets onDestroy and the list is emptied; the adapter keeps its own copy.
     */
    public void destroyWidgets() {
        for (IWidget widget : widgets) {
            widget.onDestroy();
        }
        widgets.clear();
    }

    /**
     * One row per widget; the row holds the widget's own root view.
     */
    public static class WidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final List<IWidget> items;

        public WidgetAdapter(List<IWidget> items) {
            this.items = items;
        }

        /**
         * Returning the position makes each row its own view type, so onCreateViewHolder can use
         * viewType as the widget index and one widget's row is never recycled for another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A view can have only one parent, so the root is detached from any previous parent
            // before it is added to the row.
            View view = items.get(viewType).getRootView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Default layout params give full width and wrapped height.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The row holds the root, so a root set GONE leaves its row no height.
            FrameLayout row = new FrameLayout(parent.getContext());
            // The row matches the parent's height only when the root asks for MATCH_PARENT;
            // otherwise it wraps its content.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    view.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(view);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        /**
         * Nothing to bind here: each widget fills its own root view through bindData.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
