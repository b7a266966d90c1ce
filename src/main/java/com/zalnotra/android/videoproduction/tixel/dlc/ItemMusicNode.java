/*
 * Represents one music track in the catalog tree, always under type code 7. doLoadUrl fetches the
 * track's MusicDetail and checks whether its url is already cached. doLoadCache then downloads
 * that url into the catalog cache, reporting progress through the inherited subject. The download
 * reads detail.url, so the URL load must have succeeded first.
 */
package com.zalnotra.android.videoproduction.tixel.dlc;

import com.zalnotra.android.videoproduction.tixel.dlc.data.MusicDetail;
import com.zalnotra.android.videoproduction.tixel.dlc.data.MusicMetadata;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

import java.io.File;

public class ItemMusicNode extends ContentNode{
  private final MusicMetadata metadata;
  private MusicDetail detail;

  public ItemMusicNode(DownloadableContentCatalog catalog, MusicMetadata metadata) {
    super(catalog, 1);
    this.metadata = metadata;
    // Type code 7 is used here and also in the isCached and addFileToCache calls below, so the
    // node's id and its cache entries stay keyed alike.
    this.stableId = DownloadableContentCatalog.getItemRuntimeId(7, metadata.musicId);
  }
  private void onAddToCacheResult(File localPath, Throwable thr){
    onCacheLoadResult(localPath != null);
  }
  private void onLoadMusicDetailResult(MusicDetail detail, Throwable thr){
    this.detail = detail;
    // The detail's url is the key for the cache check. A null detail reports failure and
    // not-cached.
    onUrlLoadResult(this.detail != null,
            this.detail != null ? catalog.isCached(7, metadata.musicId, detail.url) : false);
  }

  @Override
  public Disposable doLoadCache() {
    // detail is assigned only by onLoadMusicDetailResult, so calling this before a successful URL
    // load dereferences null.
    return catalog.addFileToCache(7, metadata.musicId,detail.url, progressPublisherSubject).subscribe(new BiConsumer<File, Throwable>() {
      @Override
      public void accept(File file, Throwable throwable) throws Exception {
        onAddToCacheResult(file, throwable);
      }
    });
  }

  @Override
  public Disposable doLoadUrl() {
    return catalog.getService().getMusicDetail(metadata.musicId, metadata.type).subscribe(new BiConsumer<MusicDetail, Throwable>() {
      @Override
      public void accept(MusicDetail musicDetail, Throwable throwable) throws Exception {
        onLoadMusicDetailResult(musicDetail, throwable);
      }
    });
  }

  @Override
  public String getName() {
    return metadata.name;
  }

  public String getPosterUrl() {
    return metadata.logo;
  }
}
