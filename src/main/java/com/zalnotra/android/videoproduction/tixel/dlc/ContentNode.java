/*
 * Base node of the downloadable-content tree, tracking load progress as a bit set in state. A node
 * needs its URL bit before loadCache will call doLoadCache, and each load runs at most once at a
 * time because the pending Disposable blocks a second start until the matching result method
 * clears it. Every state or progress change is reported through the catalog's onNodeChanged.
 */
package com.zalnotra.android.videoproduction.tixel.dlc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

public class ContentNode {
    /**
     * Bits combine: STATE_URL_LOADED is METADATA plus URL (3) and STATE_READY adds CACHE (7).
     */
    public static final int STATE_BIT_CACHE = 4;
    public static final int STATE_BIT_ERROR = 0x00010000;
    public static final int STATE_BIT_METADATA = 1;
    public static final int STATE_BIT_URL = 2;
    protected static final int STATE_INITIAL = 0;
    protected static final int STATE_METADATA_LOADED = 1;
    protected static final int STATE_READY = 7;
    protected static final int STATE_URL_LOADED = 3;

    private boolean isSelected = false;
    private Disposable loadCacheJob;
    private Disposable loadUrlJob;
    private int progress = 0;
    private int state;
    protected final DownloadableContentCatalog catalog;
    protected PublishSubject<Integer> progressPublisherSubject;
    protected long stableId;
    /**
     * Package-private; directories assign it when they build their children.
     */
    ContentNode parentNode;

    public ContentNode(DownloadableContentCatalog catalog, int state) {
        this.catalog = catalog;
        this.state = state;
    }

    @NonNull
    public String getName() {
        return "";
    }

    public ContentNode getParentNode() {
        return this.parentNode;
    }

    public int getProgress() {
        return this.progress;
    }

    public long getStableId() {
        return this.stableId;
    }

    public boolean hasCache() {
        return (this.state & 4) > 0;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void loadCache() {
        if ((this.state & 4) == 0) {
            // Skips when the URL bit is clear or a cache load is pending; once the cache bit is
            // set the node never reloads.
            if (((this.state & 2) != 0) && (this.loadCacheJob == null)) {
                this.loadCacheJob = doLoadCache();
            }
        }
    }

    public void loadUrl() {
        if ((this.state & 2) == 0 && (this.loadUrlJob == null)) {
            this.loadUrlJob = doLoadUrl();
        }
    }

    public void onCacheLoadResult(boolean cacheReady) {
        this.loadCacheJob = null;
        if (cacheReady) {
            this.state |= STATE_BIT_CACHE;
        }
        this.catalog.onNodeChanged(this);
    }

    /**
     * cacheHitted is ignored when urlReady is false; a failure only clears the pending job, so
     * loadUrl can be called again.
     */
    public void onUrlLoadResult(boolean urlReady, boolean cacheHitted) {
        this.loadUrlJob = null;
        if (urlReady) {
            this.state |= STATE_BIT_URL;
            if (cacheHitted) {
                this.state |= STATE_BIT_CACHE;
            }
        }
        this.catalog.onNodeChanged(this);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.catalog.onNodeChanged(this);
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    /**
     * Subclasses return the running subscription or null; the base returns null, leaving loadCache
     * free to retry.
     */
    @Nullable
    public Disposable doLoadCache() {
        return null;
    }

    @Nullable
    public Disposable doLoadUrl() {
        return null;
    }
}
