/*
 * Lists the music tracks of one category in one channel. doLoadCache asks the service for that
 * category's track metadata, creates an ItemMusicNode for each entry, sets this directory as its
 * parent and calls loadUrl on it right away. The new children are published only after all of them
 * are set up, and then the cache load is reported as done. Before that, and after a failed load,
 * getChildCount is 0 and getChild returns null.
 */
package com.zalnotra.android.videoproduction.tixel.dlc;

import com.zalnotra.android.videoproduction.tixel.dlc.data.MusicCategory;
import com.zalnotra.android.videoproduction.tixel.dlc.data.MusicMetadata;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

public class MusicDirectory extends DirectoryContentNode {
    final int channelCode;
    final MusicCategory category;
    private ItemMusicNode[] children;

    public MusicDirectory(DownloadableContentCatalog catalog, int channelCode, MusicCategory category) {
        super(catalog, 0);

        this.channelCode = channelCode;
        this.category = category;

        // The category tag is turned into a string for the id. For example, tag 12 in channel 3
        // yields getDirectoryRuntimeId(3, 7, "12").
        this.stableId = DownloadableContentCatalog.getDirectoryRuntimeId(channelCode, 7, "" + category.tag);
    }

    private void onMusicMetadataListResult(MusicMetadata[] metadatas, Throwable thr){
        if(metadatas != null){
            ItemMusicNode[] itemMusicNodes = new ItemMusicNode[metadatas.length];
            for(int i = 0; i < metadatas.length; i++){
                final ItemMusicNode itemMusicNode = new ItemMusicNode(catalog, metadatas[i]);
                itemMusicNodes[i] = itemMusicNode;
                itemMusicNode.parentNode = this;
                // loadUrl runs on each child while the list is being built, before the children
                // array is assigned and before this directory reports success.
                itemMusicNode.loadUrl();
            }
            this.children = itemMusicNodes;
        }
        // Success depends only on the array being non-null. An empty array still counts as loaded,
        // with zero children.
        onCacheLoadResult(metadatas != null);

    }

    @Override
    public Disposable doLoadCache() {
        return catalog.getService()
                .getMusicMetadataList(channelCode, category.tag)
                .subscribe(new BiConsumer<MusicMetadata[], Throwable>() {
                    @Override
                    public void accept(MusicMetadata[] musicMetadatas, Throwable throwable) throws Exception {
                        onMusicMetadataListResult(musicMetadatas, throwable);
                    }
                });
    }

    @Override
    public ContentNode getChild(int index) {
        // Indexes past the end return null, as does any index before loading. Only the upper bound
        // is checked, so the index must be non-negative.
        if (children != null && children.length > index) {
            return children[index];
        }
        return null;
    }

    @Override
    public int getChildCount() {
        return children != null ? children.length : 0;
    }

    @Override
    public String getName() {
        return category.name;
    }
}
