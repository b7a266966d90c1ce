/*
 * A directory node that lists one channel's categories for a content type and version, fetched
 * from the catalog's service when its cache is loaded. Each category becomes a ContentDirectory
 * child whose parent points back here, and the catalog is notified once the list arrives. The node
 * starts in STATE_URL_LOADED, so ContentNode.loadCache may call doLoadCache at once.
 */
package com.zalnotra.android.videoproduction.tixel.dlc;

import com.zalnotra.android.videoproduction.tixel.dlc.data.ContentCategory;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

public class CategoryDirectory extends DirectoryContentNode {

    private static final String TAG = "CategoryDirectory";
    private final int contentType;
    private final int channelCode;
    private final int contentVersion;
    /**
     * Null until the first non-null category list arrives; getChildCount and getChild treat null
     * as empty.
     */
    private ContentDirectory[] categoryDirectories;

    public CategoryDirectory(DownloadableContentCatalog catalog, int channelCode, int type, int version) {
        super(catalog, STATE_URL_LOADED);

        this.channelCode = channelCode;
        this.contentType = type;
        this.contentVersion = version;

        this.stableId = DownloadableContentCatalog.getCategoryDirectoryRuntimeId(this.channelCode, this.contentType, this.contentVersion);
    }

    /**
     * A null list keeps any earlier children and leaves the cache bit unset, so a later loadCache
     * can request again; the throwable is not inspected. Children are stored before
     * onCacheLoadResult so the change callback sees the new count. Long.parseLong throws on an id
     * that is not a decimal number.
     */
    private void onCategoryListResult(ContentCategory[] categories, Throwable throwable) {
        if (null != categories) {
            ContentDirectory[] categoryDirectories = new ContentDirectory[categories.length];
            for (int i = 0; i < categories.length; i++) {
                // A channel's category has no template; its id is the directory's category id.
                ContentDirectory directory = new ContentDirectory(catalog, channelCode, 0L, contentType, contentVersion,
                        Long.parseLong(categories[i].id));
                categoryDirectories[i] = directory;
                directory.parentNode = CategoryDirectory.this;
            }

            this.categoryDirectories = categoryDirectories;
        }

        onCacheLoadResult(null != categories);
    }

    @Override
    public Disposable doLoadCache() {
        int channelCode = this.channelCode;
        int contentType = this.contentType;
        int contentVersion = this.contentVersion;

        // No observeOn is applied, so onCategoryListResult runs on whatever thread the service's
        // Single emits on.
        return catalog.getService()
                .getCategoryList(channelCode, contentType, contentVersion)
                .subscribe(new BiConsumer<ContentCategory[], Throwable>() {
                    @Override
                    public void accept(ContentCategory[] contentCategories, Throwable throwable) throws Exception {
                        onCategoryListResult(contentCategories, throwable);
                    }
                });
    }

    @Override
    public int getChildCount() {
        ContentDirectory[] directories = categoryDirectories;
        if (null != directories) {
            return directories.length;
        }
        return 0;
    }

    @Override
    public String getName() {
        // Type 2 on channel 7 gives "Sticker[7]"; any other type prints its number, so type 5 on
        // channel 3 gives "5[3]".
        String type = "";

        switch (contentType) {
            case 2: {
                type = "Sticker";
            }
            break;
            default: {
                type += contentType;
            }
            break;
        }
        return type + "[" + channelCode + "]";
    }

    @Override
    public ContentDirectory getChild(int index) {
        ContentDirectory[] directories = categoryDirectories;
        // An index at or past the length returns null instead of throwing.
        if ((null != directories) && (index < directories.length)) {
            return categoryDirectories[index];
        }
        return null;
    }
}
