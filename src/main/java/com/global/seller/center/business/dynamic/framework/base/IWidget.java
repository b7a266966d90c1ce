package com.global.seller.center.business.dynamic.framework.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A block of a dynamic page. The engine creates it by its registered name, makes its view, hands
 * it its protocol entry, binds inline data and lets it load the rest.
 */
public interface IWidget {

    String getName();

    /**
     * Must return the root view; on null the engine drops the widget.
     */
    View onCreateView(LayoutInflater inflater, ViewGroup container);

    View getRootView();

    void setWidgetEntity(WidgetEntity widgetEntity);

    WidgetEntity getWidgetEntity();

    void setPageName(String pageName);

    void setNetworkTaskListener(INetworkTaskListener listener);

    /**
     * The engine calls this only for inline model data; BaseWidget also calls it after a load.
     */
    void bindData();

    /**
     * @return true when network work was started; the widget then calls onNetworkTaskFinished
     * when it is over.
     */
    boolean loadData(boolean useCache);

    void onNetworkTaskFinished();

    void onResume();

    void onPause();

    void onStop();

    void onHiddenChanged(boolean hidden);

    void onDestroy();
}
