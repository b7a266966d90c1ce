package lib.media.album.pissarro.adaptive.download;

import android.content.Context;

/**
 * One file for the picker's downloader to fetch: its url and the context it is fetched for.
 */
public class DownloadRequest {
    private String url;
    private Context context;

    /**
     * Leaves url and context null until set. Nothing here checks either field.
     */
    public DownloadRequest() {
    }

    public DownloadRequest(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
