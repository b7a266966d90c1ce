/*
 * Serves as the music root for one channel code, listing its music categories as children.
 * doLoadCache requests the channel's categories from the service and wraps each one in a
 * MusicDirectory whose parentNode points back here. The child array is replaced only when a result
 * arrives, so until then getChildCount is 0 and getChild returns null.
 */
package com.zalnotra.android.videoproduction.tixel.dlc;

import com.zalnotra.android.videoproduction.tixel.dlc.data.MusicCategory;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

public class MusicCategoryDirectory extends DirectoryContentNode{
    private static final String TAG = "CategoryDirectory";
    private final int channelCode;
    private MusicDirectory[] categoryDirectories;

    public MusicCategoryDirectory(DownloadableContentCatalog catalog, int  channelCode) {
        super(catalog, 0);
        this.channelCode = channelCode;
        // The id uses the channel code with type 7 and a fixed 0, so each channel has exactly one
        // music root id.
        stableId = DownloadableContentCatalog.getCategoryDirectoryRuntimeId(channelCode, 7, 0);
    }
    private void onMusicCategoryListResult(MusicCategory[] musicCategorys, Throwable throwable){
        // When the result is null, categoryDirectories keeps its previous value (null on the first
        // load), and a failed cache load is reported.
        if(musicCategorys != null){
            final MusicDirectory[] directories = new MusicDirectory[musicCategorys.length];
            for(int i = 0; i < musicCategorys.length; i++){
                MusicDirectory directory = new MusicDirectory(catalog, channelCode, musicCategorys[i]);
                directories[i] = directory;
                directory.parentNode = this;
            }
            // The array is assigned only after every directory has been built and linked, so
            // readers never see a partly filled array.
            this.categoryDirectories = directories;
        }
        onCacheLoadResult(musicCategorys != null);
    }
    @Override
    public Disposable doLoadCache() {

        return catalog.getService()
                .getMusicCategoryList(channelCode)
                .subscribe(new BiConsumer<MusicCategory[], Throwable>() {
                    @Override
                    public void accept(MusicCategory[] musicCategories, Throwable throwable) throws Exception {
                        onMusicCategoryListResult(musicCategories, throwable);
                    }
                });
    }

    @Override
    public MusicDirectory getChild(int index) {
        // Indexes at or beyond the count return null, as does any index before the categories have
        // loaded. Only the upper bound is checked, so callers must pass a non-negative index.
        if (categoryDirectories != null && index < categoryDirectories.length) {
            return categoryDirectories[index];
        }
        return null;
    }

    @Override
    public int getChildCount() {
        return categoryDirectories != null ? categoryDirectories.length : 0;
    }

    @Override
    public String getName() {
        // For example, channelCode 3 gives the name "Music[3]".
        return "Music[" + channelCode + "]";
    }
}
