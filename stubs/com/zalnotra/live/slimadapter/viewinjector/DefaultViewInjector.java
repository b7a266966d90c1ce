// Stand-in for an open-source list adapter library that no registry here serves: the injector over one row.
package com.zalnotra.live.slimadapter.viewinjector;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class DefaultViewInjector implements IViewInjector {
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public DefaultViewInjector(View itemView) {
        this.itemView = itemView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.getId() == id ? itemView : itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    @Override
    public IViewInjector text(int id, CharSequence text) {
        TextView view = findViewById(id);
        view.setText(text);
        return this;
    }

    @Override
    public IViewInjector visible(int id) {
        return visibility(id, View.VISIBLE);
    }

    @Override
    public IViewInjector gone(int id) {
        return visibility(id, View.GONE);
    }

    @Override
    public IViewInjector visibility(int id, int visibility) {
        findViewById(id).setVisibility(visibility);
        return this;
    }

    @Override
    public IViewInjector clicked(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
        return this;
    }

    @Override
    public IViewInjector longClicked(int id, View.OnLongClickListener listener) {
        findViewById(id).setOnLongClickListener(listener);
        return this;
    }

    @Override
    public IViewInjector background(int id, int resId) {
        findViewById(id).setBackgroundResource(resId);
        return this;
    }

    @Override
    public IViewInjector image(int id, int resId) {
        ImageView view = findViewById(id);
        view.setImageResource(resId);
        return this;
    }

    @Override
    public <V extends View> IViewInjector with(int id, Action<V> action) {
        action.action(this.<V>findViewById(id));
        return this;
    }
}
