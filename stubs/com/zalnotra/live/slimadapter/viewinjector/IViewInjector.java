// Stand-in for an open-source list adapter library that no registry here serves: sets a row's views by id.
package com.zalnotra.live.slimadapter.viewinjector;

import android.view.View;

public interface IViewInjector {

    interface Action<V extends View> {
        void action(V view);
    }

    <V extends View> V findViewById(int id);

    IViewInjector text(int id, CharSequence text);

    IViewInjector visible(int id);

    IViewInjector gone(int id);

    IViewInjector visibility(int id, int visibility);

    IViewInjector clicked(int id, View.OnClickListener listener);

    IViewInjector longClicked(int id, View.OnLongClickListener listener);

    IViewInjector background(int id, int resId);

    IViewInjector image(int id, int resId);

    <V extends View> IViewInjector with(int id, Action<V> action);
}
