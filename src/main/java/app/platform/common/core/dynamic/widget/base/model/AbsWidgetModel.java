package app.platform.common.core.dynamic.widget.base.model;

/**
 * Data source of a home widget: the gateway API it reads (mMtopApi) and the fetch it runs.
 */
public abstract class AbsWidgetModel {

    public String mMtopApi;

    /**
     * @return the API the widget reads
     */
    public String getRequestParams() {
        // Returns only the API name; it is null until mMtopApi is set.
        return mMtopApi;
    }

    public abstract void fetchNotifications(boolean isRefresh, String traceId);
}
