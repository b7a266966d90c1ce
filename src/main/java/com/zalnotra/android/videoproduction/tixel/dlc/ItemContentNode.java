/*
 * Represents one downloadable content item in the catalog tree and drives it through two loads.
 * doLoadUrl fetches the item's ContentDetail and reports whether the catalog already caches its
 * download URL. doLoadCache downloads the item's archive into the catalog cache, and download
 * progress flows through a PublishSubject to setProgress on the main thread. For type 2, the load
 * is also reported as a click event, along with any download error. The cached file ends up in
 * localPath, which either a finished download or a successful hasCache lookup can set.
 */
package com.zalnotra.android.videoproduction.tixel.dlc;

import com.alibaba.fastjson.JSON;
import com.zalnotra.android.videoproduction.tixel.dlc.data.ContentDetail;
import com.zalnotra.android.videoproduction.tixel.dlc.data.ContentMetadata;
import com.zalnotra.android.videoproduction.utils.SpmUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.HashMap;

public class ItemContentNode extends ContentNode {

  protected final int type;
  protected Disposable disposable;
  protected final ContentMetadata metadata;
  public boolean isNormal;
  private File localPath;
  private ContentDetail detail;

  /**
   * The progress subject is created and subscribed here, before any load, so progress reported
   * during the download reaches setProgress on the AndroidSchedulers.mainThread() scheduler.
   */
  public ItemContentNode(DownloadableContentCatalog catalog, int type, ContentMetadata metadata) {
    super(catalog,1);

    this.metadata = metadata;
    this.type = type;

    // The runtime id is derived from type and tid, so two items that share a tid but differ in
    // type get different ids.
    this.stableId = DownloadableContentCatalog.getItemRuntimeId(type, metadata.tid);
    progressPublisherSubject = PublishSubject.create();
    disposable = progressPublisherSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
      @Override public void accept(Integer integer) throws Exception {
        setProgress(integer);
      }
    });
  }

  /**
   * Success is judged only by whether a file came back. The throwable itself is not inspected
   * here, so a null file always reports a failed cache load.
   */
  private void onAddToCacheResult(File localPath, Throwable thr) {
    this.localPath = localPath;
    onCacheLoadResult(localPath != null);
  }

  /**
   * isCached is consulted only when a detail arrived, and it is keyed on the detail's downloadUrl.
   * A missing detail reports both the URL load and the cache state as false.
   */
  private void onContentDetailResult(ContentDetail detail, Throwable thr) {
    this.detail = detail;
    onUrlLoadResult(this.detail != null,
        this.detail != null ? catalog.isCached(type, metadata.tid, this.detail.downloadUrl)
            : false);
  }

  @Override
  public Disposable doLoadCache() {
    // The metadata is turned into a HashMap by a JSON round trip, which gives the tracking call a
    // plain map of its fields.
    final HashMap map = JSON.parseObject(JSON.toJSONString(metadata),HashMap.class);
    if(type == 2){
      SpmUtils.sendClick("sv_video_sticker_page","sticker_download",map);
    }
    // The archive is fetched from metadata.resourceUrl, not from the detail's downloadUrl, so this
    // load does not depend on doLoadUrl having run first.
    return catalog.addArchiveToCache(type, metadata.tid, metadata.resourceUrl, progressPublisherSubject)
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe(new BiConsumer<File, Throwable>() {
          @Override
          public void accept(File file, Throwable throwable) throws Exception {
            // Errors are reported only for type 2. The inner check repeats the outer condition, so
            // it never changes the outcome.
            if(throwable != null && type == 2){
              HashMap map = JSON.parseObject(JSON.toJSONString(metadata),HashMap.class);
              if(type == 2){
                map.put("error",throwable.getMessage());
                SpmUtils.sendClick("sv_video_sticker_page","download_error",map);
              }
            }
            // The progress subscription is created only once, in the constructor, and is disposed
            // here on either success or failure. After the first download finishes, later progress
            // values no longer reach setProgress.
            if (disposable != null && !disposable.isDisposed()) {
              disposable.dispose();
            }
            onAddToCacheResult(file, throwable);
          }
        });
  }

  @Override
  public Disposable doLoadUrl() {
    // No scheduler is applied here, so the callback runs on whichever thread the service's Single
    // emits on.
    return catalog.getService()
        .getContentDetail(metadata.tid)
        .subscribe(new BiConsumer<ContentDetail, Throwable>() {
          @Override
          public void accept(ContentDetail contentDetail, Throwable throwable) throws Exception {
            onContentDetailResult(contentDetail, throwable);
          }
        });
  }

  /**
   * This returns null until a download succeeds or hasCache finds a cached file. When
   * metadata.isNormal is true, hasCache leaves the field untouched.
   */
  public File getLocalPath() {
    return this.localPath;
  }

  public ContentMetadata getMetadata() {
    return this.metadata;
  }

  @Override
  public String getName() {
    return this.metadata.name;
  }

  public String getPosterUrl() {
    return this.metadata.logoUrl;
  }

  public String getTid() {
    return this.metadata.tid;
  }

  public int getType() {
    return this.type;
  }

  @Override
  public boolean hasCache() {
    // Items whose metadata is marked normal count as cached without any lookup. Every other item
    // queries the cache and stores the result in localPath as a side effect.
    if(metadata.isNormal){
      return true;
    }
    localPath = catalog.getCache().getCachedPath(type, metadata.tid, metadata.resourceUrl);
    return localPath != null;
  }
}
