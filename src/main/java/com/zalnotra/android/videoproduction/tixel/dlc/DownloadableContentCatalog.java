/*
 * Root of the downloadable-content tree and the one place nodes report changes to. The constructor
 * builds a RootDirectory holding fixed sticker and filter directories, and callers add per-channel
 * sticker or music directories afterwards. Nodes reach the network through getService and the file
 * cache through getCache, and call onNodeChanged after each state update, which the catalog
 * forwards to one registered callback.
 */
package com.zalnotra.android.videoproduction.tixel.dlc;

import androidx.annotation.Nullable;

import io.reactivex.Single;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.io.File;

import io.reactivex.schedulers.Schedulers;

public class DownloadableContentCatalog {
    public final static int CHANNEL_DUKE = 8;
    public final static int CHANNEL_QIANNIU = 2;
    public final static int CHANNEL_TAOBAO = 1;
    public final static int CHANNEL_TMALL = 128;
    public final static int CHANNEL_PINGJIA = 64;
    public final static int CHANNEL_PINGJIA_2 = 131;
    public final static int CHANNEL_ZHIBO = 4;
    /**
     * Node type codes; 1 to 3 match the nodeType values the three id helpers below pass to
     * getNodeRuntimeId.
     */
    static final int NODE_TYPE_CATEGORY = 1;
    static final int NODE_TYPE_DIRECTORY = 2;
    static final int NODE_TYPE_ITEM = 3;
    static final int NODE_TYPE_ROOT = 0;
    static final long ROOT_NODE_ID = 0L;

    private final DownloadableContentCache cache;
    private DirectoryContentNode coverDir;
    private DirectoryContentNode filterDir;
    private DirectoryContentNode stickerDir;
    private final RootDirectory rootDir;
    private final DownloadableContentService service;
    private Consumer<ContentNode> onNodeChangedCallback;

    public DownloadableContentCatalog(DownloadableContentService downloadableContentService, DownloadableContentCache cache) {
        this.service = downloadableContentService;
        this.cache = cache;
        this.rootDir = new RootDirectory(this);
        // Fixed directories on channel -1; the arguments follow ContentDirectory's order: channel,
        // template id, type, version, category id.
        this.stickerDir = new ContentDirectory(this, -1, 2001L, 2, 2, 2005L);
        this.filterDir = new ContentDirectory(this, -1, 2001L, 1, 1, 2006L);
        this.rootDir.addChild(this.stickerDir);
        this.rootDir.addChild(this.filterDir);
    }

    /**
     * Built from channel and type only, with no extra hash: channel 1, type 2 gives
     * (1L<<60)+(1L<<40)+(2L<<32).
     */
    public static long getCategoryDirectoryRuntimeId(int channelCode, int categoryType, int categoryVariant) {
        return getNodeRuntimeId(1L, (long) channelCode, (long) categoryType, null);
    }

    public static long getDirectoryRuntimeId(int channelCode, int categoryType, @Nullable String categoryName) {
        return getNodeRuntimeId(2L, (long) channelCode, (long) categoryType, categoryName);
    }

    /**
     * @param channelCode 渠道
     */
    public static long getItemRuntimeId(int channelCode, String itemUri) {
        // Items put the channel in the category-type slot at bit 32 and 0 in the channel slot,
        // with the URI's hashCode in the low bits.
        return getNodeRuntimeId(3L, 0L, (long) channelCode, itemUri);
    }

    private static final long getNodeRuntimeId(long nodeType, long channelCode, long categoryType, @Nullable String extra) {
        // Fields are added, not masked, so a negative hash or channel, such as the -1 of the fixed
        // directories, carries into the higher fields.
        return (nodeType << 60) + (channelCode << 40) + (categoryType << 32) + (long) (extra != null ? extra.hashCode() : 0);
    }

    public Single<File> addArchiveToCache(int channel, String category, String name) {
        return addArchiveToCache(channel, category, name, null);
    }

    public Single<File> addFileToCache(int channel, String category, String name) {
        return this.cache.addFileToCache(channel, category, name, null);
    }

    public void addFilterChannel(int... channels) {
        for (int channel : channels) {
        }
    }

    public void addMusicChannel(int... channels) {
        for (int channel : channels) {
            // Each call appends; passing a channel twice adds two children.
            MusicCategoryDirectory contentDirectory = new MusicCategoryDirectory(this, channel);
            this.rootDir.addChild(contentDirectory);
        }
    }

    public void addStickerChannel(int... channels) {
        for (int channel : channels) {
            // Sticker categories are fetched with type 2 and version 2.
            CategoryDirectory categoryDirectory = new CategoryDirectory(this, channel, 2, 2);
            this.rootDir.addChild(categoryDirectory);
        }
    }

    public DownloadableContentCache getCache() {
        return this.cache;
    }

    public DirectoryContentNode getCoverDir() {
        return this.coverDir;
    }

    public DirectoryContentNode getFilterDir() {
        return this.filterDir;
    }

    public DirectoryContentNode getRootDirectory() {
        return this.rootDir;
    }

    public DownloadableContentService getService() {
        return this.service;
    }

    public DirectoryContentNode getStickerDir() {
        return this.stickerDir;
    }

    public boolean isCached(int channelCode, String category, String uri) {
        return this.cache.getCachedPath(channelCode, category, uri) != null;
    }

    public void onNodeChanged(ContentNode node) {
        // With no callback, changes are dropped; an exception from the callback is printed and
        // swallowed so the reporting node is not interrupted.
        if (this.onNodeChangedCallback == null) {
            return;
        }
        try {
            this.onNodeChangedCallback.accept(node);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one callback is held; a new one replaces it and null turns notifications off.
     */
    public void setOnNodeChangedCallback(Consumer<ContentNode> callback) {
        this.onNodeChangedCallback = callback;
    }

    public Single<File> addArchiveToCache(int channel, String category, String name, PublishSubject<Integer> progressPublisher) {
        // Only this path applies R0(Schedulers.io()); addFileToCache returns the cache stream unchanged.
        return this.cache.addArchiveToCache(channel, category, name, progressPublisher).subscribeOn(Schedulers.io());
    }

    public Single<File> addFileToCache(int channel, String category, String name, PublishSubject<Integer> progressPublisher) {
        return this.cache.addFileToCache(channel, category, name, progressPublisher);
    }
}
