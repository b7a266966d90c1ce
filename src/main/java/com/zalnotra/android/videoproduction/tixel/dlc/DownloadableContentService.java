/*
 * Declares the asynchronous catalog API that this package's nodes call through
 * catalog.getService(). Every method returns an RxJava Single, so the request runs only once a
 * caller subscribes, and that caller receives either the value or an error. The item and directory
 * nodes use only getContentDetail, getMusicCategoryList, getMusicMetadataList and getMusicDetail.
 */
package com.zalnotra.android.videoproduction.tixel.dlc;

import android.graphics.Bitmap;

import com.zalnotra.android.videoproduction.tixel.dlc.data.ContentCategory;
import com.zalnotra.android.videoproduction.tixel.dlc.data.ContentDetail;
import com.zalnotra.android.videoproduction.tixel.dlc.data.ContentMetadata;
import com.zalnotra.android.videoproduction.tixel.dlc.data.CoverContentMetadata;
import com.zalnotra.android.videoproduction.tixel.dlc.data.MusicCategory;
import com.zalnotra.android.videoproduction.tixel.dlc.data.MusicDetail;
import com.zalnotra.android.videoproduction.tixel.dlc.data.MusicMetadata;

import io.reactivex.Single;

import java.lang.ref.SoftReference;
import java.util.List;

public interface DownloadableContentService {
  int STICKER_VERSION_1 = 1;
  int STICKER_VERSION_2 = 2;
  int STICKER_VERSION_3 = 3;

  Single<SoftReference<Bitmap>> getBitmapRef(String url, int scaleHintSize);

  Single<ContentCategory[]> getCategoryList(int channelCode, int page, int pageSize);

  Single<ContentDetail> getContentDetail(String tid);

  Single<ContentMetadata[]> getContentMetadataList(int channelCode, int categoryTag, int page,
                                                   String entrance);

  Single<MusicCategory[]> getMusicCategoryList(int channelCode);

  /**
   * This overload differs from the one above in its parameter types (long, int, long) and order,
   * and it returns a List rather than an array.
   */
  Single<List<ContentMetadata>> getContentMetadataList(long categoryTag, int entrance, long channelCode);

  Single<CoverContentMetadata[]> getCoverContentList(String coverHash, long slSplitTemplId);

  /**
   * ItemMusicNode passes the metadata's musicId and type here, and uses the detail's url for both
   * its cache check and its download.
   */
  Single<MusicDetail> getMusicDetail(String musicId,int musicType);

  Single<MusicMetadata[]> getMusicMetadataList(int categoryTag, int entrance);
}
