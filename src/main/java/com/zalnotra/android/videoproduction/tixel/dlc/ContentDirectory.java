/*
 * A directory node that holds the downloadable items of one category, fetched through the service
 * by template id, type and category id. On a non-empty result it stores the metadata list and
 * builds one ItemContentNode per entry, preceded by an extra item at index 0 whose metadata is
 * marked isNormal. Each real item is flagged URL-loaded at once, so its own loadCache can proceed,
 * and the directory then reports its cache result to the catalog.
 */
package com.zalnotra.android.videoproduction.tixel.dlc;

import com.zalnotra.android.videoproduction.tixel.dlc.data.ContentMetadata;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

import java.util.List;

public class ContentDirectory extends DirectoryContentNode {

    protected final long categoryId;
    final int channelCode;
    protected final long templateId;
    protected final int type;
    protected final int version;
    protected ItemContentNode[] children;
    /**
     * Last non-empty metadata list, which doLoadCache can replay instead of calling the service
     * again.
     */
    private List<ContentMetadata> cacheList;

    public ContentDirectory(DownloadableContentCatalog catalog, int channelCode, long templateId, int type, int version, long categoryId) {
        super(catalog, STATE_URL_LOADED);

        this.type = type;
        this.channelCode = channelCode;
        this.categoryId = categoryId;
        this.version = version;
        this.templateId = templateId;
        this.stableId = DownloadableContentCatalog.getDirectoryRuntimeId(this.channelCode, this.type, "" + this.categoryId);
    }

    /**
     * For three metadata entries the array has four slots: index 0 holds the isNormal item and
     * indices 1 to 3 hold the entries in list order. An empty list builds no children yet still
     * counts as a successful load, because only null is passed to onCacheLoadResult as failure.
     */
    private void onContentMetadataListResult(List<ContentMetadata> contentMetadataList, Throwable throwable) {
        if (null != contentMetadataList && contentMetadataList.size() > 0) {
            this.cacheList = contentMetadataList;
            ItemContentNode[] children = new ItemContentNode[contentMetadataList.size() + 1];

            ContentMetadata mdata = new ContentMetadata();
            mdata.isNormal = true;
            ItemContentNode childNode = new ItemContentNode(this.catalog, this.type, mdata);
            children[0] = childNode;
            childNode.isNormal = true;
            childNode.parentNode = ContentDirectory.this;

            for (int i = 0; i < contentMetadataList.size(); ++i) {
                ContentMetadata contentMetadata = contentMetadataList.get(i);
                childNode = new ItemContentNode(this.catalog, this.type, contentMetadata);
                children[i + 1] = childNode;
                childNode.parentNode = ContentDirectory.this;
                // With cacheHitted false only the URL bit is set; the item's cache bit stays clear
                // until its own cache load succeeds.
                childNode.onUrlLoadResult(true, false);
            }

            this.children = children;
        }
        onCacheLoadResult(null != contentMetadataList);
    }

    @Override
    public Disposable doLoadCache() {
        // The stored list is replayed only when it has more than one entry; otherwise a fresh
        // request is made. The replay path finishes synchronously and returns null, so no job is
        // left pending.
        if (this.cacheList != null && this.cacheList.size() > 1) {
            this.onContentMetadataListResult(this.cacheList, null);
            return null;
        } else {
            long templateId = this.templateId;
            int type = this.type;
            long categoryId = this.categoryId;

            return catalog.getService()
                    .getContentMetadataList(templateId, type, categoryId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BiConsumer<List<ContentMetadata>, Throwable>() {
                        @Override
                        public void accept(List<ContentMetadata> contentMetadata, Throwable throwable) throws Exception {
                            onContentMetadataListResult(contentMetadata, throwable);
                        }
                    });
        }
    }

    @Override
    public ContentNode getChild(int index) {
        ItemContentNode[] itemContentNodes = this.children;
        // Once children exist, index 0 is the isNormal item and real entries start at 1.
        if ((null != itemContentNodes) && (itemContentNodes.length > index)) {
            return this.children[index];
        }
        return null;
    }

    @Override
    public int getChildCount() {
        ItemContentNode[] itemContentNodes = children;
        if (null != itemContentNodes) {
            return itemContentNodes.length;
        }
        return 0;
    }

    @Override
    public String getName() {
        String type = "";

        // Type 1 gives "Filter" and 2 gives "Sticker"; any other type becomes "TYPE" plus its
        // number, so type 3 on channel -1 gives "TYPE3[-1]".
        switch (this.type) {
            case 1: {
                type = "Filter";
            }
            break;
            case 2: {
                type = "Sticker";
            }
            break;
            default: {
                type = "TYPE" + this.type;
            }
            break;
        }
        return type + "[" + this.channelCode + "]";
    }
}
