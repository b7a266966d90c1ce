/*
 * Fetches downloadable editing material as RxJava Singles: sticker and music categories, content
 * and music metadata lists, content and music details, and cover frames taken from a local video.
 * Most network methods fill a request object, send it through RequestBuilder using the mtop
 * instance from LazVideoSDKRuntime and a fixed endpoint at version "1.0", then map the typed
 * response wrapper to its payload. getCoverContentList and getBitmapRef do no network work and are
 * meant to be used together, one listing cover slots and the other decoding a frame for a slot.
 * The overload of getContentMetadataList taking a templateId goes through NetService callbacks
 * instead and parses the JSON itself.
 */
package com.zalnotra.android.videoproduction.tixel.dlc.android;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.videoproduction.network.NetService;
import com.zalnotra.android.videoproduction.network.Request;
import com.zalnotra.android.videoproduction.tixel.dlc.DownloadableContentService;
import com.zalnotra.android.videoproduction.tixel.dlc.data.CategoryList;
import com.zalnotra.android.videoproduction.tixel.dlc.data.CategoryListRequest;
import com.zalnotra.android.videoproduction.tixel.dlc.data.ContentCategory;
import com.zalnotra.android.videoproduction.tixel.dlc.data.ContentDetail;
import com.zalnotra.android.videoproduction.tixel.dlc.data.ContentDetailRequest;
import com.zalnotra.android.videoproduction.tixel.dlc.data.ContentDetailResult;
import com.zalnotra.android.videoproduction.tixel.dlc.data.ContentMetadata;
import com.zalnotra.android.videoproduction.tixel.dlc.data.ContentMetadataList;
import com.zalnotra.android.videoproduction.tixel.dlc.data.ContentMetadataListRequest;
import com.zalnotra.android.videoproduction.tixel.dlc.data.CoverContentMetadata;
import com.zalnotra.android.videoproduction.tixel.dlc.data.MusicCategory;
import com.zalnotra.android.videoproduction.tixel.dlc.data.MusicCategoryList;
import com.zalnotra.android.videoproduction.tixel.dlc.data.MusicCategoryListRequest;
import com.zalnotra.android.videoproduction.tixel.dlc.data.MusicDetail;
import com.zalnotra.android.videoproduction.tixel.dlc.data.MusicDetailRequest;
import com.zalnotra.android.videoproduction.tixel.dlc.data.MusicMetadata;
import com.zalnotra.android.videoproduction.tixel.dlc.data.MusicMetadataList;
import com.zalnotra.android.videoproduction.tixel.dlc.data.MusicMetadataListRequest;
import com.zalnotra.android.videoproduction.tixel.reactive.mtop.RequestBuilder;
import com.zalnotra.android.videoproduction.tixel.reactive.mtop.Response;
import com.zalnotra.android.videoproduction.utils.MediaMetadataSupport;
import com.zalnotra.android.videosdk.runtime.LazVideoSDKRuntime;

import io.reactivex.Single;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

import java.lang.ref.SoftReference;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

import mtopsdk.mtop.domain.MtopResponse;

public class DefaultDownloadableContentService implements DownloadableContentService {

  private Context context;

  /**
   * Each empty subclass binds Response to one concrete payload type, giving
   * RequestBuilder.newInstance a class whose generic argument stays known at runtime.
   */
  public static class StickerCategoryListResponse extends Response<CategoryList> {
  }

  public static final class ContentMetadataListResponse extends Response<ContentMetadataList> {
  }

  public static class MusicCategoryListResponse extends Response<MusicCategoryList> {
  }

  public static class MusicMetadataListResponse extends Response<MusicMetadataList> {
  }

  public static class ContentDetailResponse extends Response<ContentDetailResult> {
  }

  public static class MusicDetailResponse extends Response<MusicDetail> {
  }

  public DefaultDownloadableContentService(Context context) {
    this.context = context;
  }

  @Override
  public Single<SoftReference<Bitmap>> getBitmapRef(String path, int index) {
    // No scheduler is applied, so the frame is decoded on whichever thread subscribes. The frame
    // argument is index times 3, so cover slot 2 from getCoverContentList reads frame position 6.
    // The SoftReference lets the garbage collector reclaim the bitmap under memory pressure, so
    // holders must check for null.
    return Single.just(path).map(new Function<String, SoftReference<Bitmap>>() {
      @Override
      public SoftReference<Bitmap> apply(String s) throws Exception {
        Bitmap bitmap = MediaMetadataSupport.getKeyFrame(s, index * 3, Integer.MAX_VALUE, 0);
        return new SoftReference<>(bitmap);
      }
    });
  }

  @Override
  public Single<ContentCategory[]> getCategoryList(int channelCode, int materialType, int clientVersion) {
    CategoryListRequest requestData = new CategoryListRequest();
    requestData.channelCode = channelCode;
    // The request carries the material type as text, so 3 is sent as "3".
    requestData.materialType = materialType + "";
    requestData.clientVersion = clientVersion;

    return RequestBuilder.newInstance(requestData, StickerCategoryListResponse.class)
      .setContext(LazVideoSDKRuntime.getInstance().getIVideoSDKRuntimeProvider().getMtopInstance())
      .setEndpoint("mtop.alibaba.tspeditor.videomaterial.style.list", "1.0")
      .toSingle()
      .map(new Function<Response<CategoryList>, ContentCategory[]>() {
        @Override
        public ContentCategory[] apply(Response<CategoryList> categoryListResponse) throws Exception {
          // In RxJava 2 a map that returns null, or throws because data is null, ends the Single
          // with an error rather than a success.
          return categoryListResponse.data.result;
        }
      });
  }

  @Override
  public Single<ContentDetail> getContentDetail(String id) {
    ContentDetailRequest requestData = new ContentDetailRequest();
    requestData.id = id;

    return RequestBuilder.newInstance(requestData, ContentDetailResponse.class)
      .setContext(LazVideoSDKRuntime.getInstance().getIVideoSDKRuntimeProvider().getMtopInstance())
      .setEndpoint("mtop.alibaba.tspeditor.videomaterial.content", "1.0")
      .toSingle()
      .map(new Function<Response<ContentDetailResult>, ContentDetail>() {

        @Override
        public ContentDetail apply(Response<ContentDetailResult> contentDetailResult)
          throws Exception {

          // Returns the detail that ContentDetailResult.setContent parsed from the content string,
          // not the raw response payload.
          return contentDetailResult.data.parsedContent;
        }
      });
  }

  @Override
  public Single<ContentMetadata[]> getContentMetadataList(int channelCode, int materialType, int clientVersion, String categoryId) {
    ContentMetadataListRequest request = new ContentMetadataListRequest();

    request.channelCode = channelCode;
    // The category id from the caller is sent as the request's styleCode.
    request.styleCode = categoryId;
    request.materialType = materialType + "";
    request.clientVersion = clientVersion;

    return RequestBuilder.newInstance(request, ContentMetadataListResponse.class)
      .setContext(LazVideoSDKRuntime.getInstance().getIVideoSDKRuntimeProvider().getMtopInstance())
      .setEndpoint("mtop.alibaba.tspeditor.videomaterial.list", "1.0")
      .toSingle()
      .map(new Function<Response<ContentMetadataList>, ContentMetadata[]>() {
        @Override
        public ContentMetadata[] apply(Response<ContentMetadataList> listResponse) throws Exception {
          // A missing module becomes an empty array, so subscribers never receive null here.
          if(listResponse.data.module != null){
            return listResponse.data.module;
          } else {
            return new ContentMetadata[0];
          }
        }
      });
  }

  @Override
  public Single<CoverContentMetadata[]> getCoverContentList(final String videoPath, final long duration) {
    return Single.just(duration).map(new Function<Long, CoverContentMetadata[]>() {
      @Override
      public CoverContentMetadata[] apply(Long aLong) throws Exception {
        // One cover slot per three units of duration, with the remainder dropped. A duration of 10
        // gives 3 slots with indices 1, 2 and 3, which getBitmapRef turns into frame positions 3,
        // 6 and 9; any duration below 3, including zero or negative values, yields an empty array.
        long defaultTime = duration / 3;
        if(defaultTime > 0){
          CoverContentMetadata[] coverContentMetadatas = new CoverContentMetadata[(int)defaultTime];
          //填充数据
          for(int i = 0; i < defaultTime; i++){
            CoverContentMetadata metadata = new CoverContentMetadata();
            metadata.path = videoPath;
            // Indices start at 1, so the first slot never maps to frame position 0.
            metadata.index = (i + 1);
            coverContentMetadatas[i] = metadata;
          }
          return coverContentMetadatas;
        }
        return new CoverContentMetadata[0];
      }
    });
  }

  @Override
  public Single<MusicCategory[]> getMusicCategoryList(int channelCode) {
    MusicCategoryListRequest request = new MusicCategoryListRequest();
    request.channelCode = channelCode;

    return RequestBuilder.newInstance(request, MusicCategoryListResponse.class)
      .setContext(LazVideoSDKRuntime.getInstance().getIVideoSDKRuntimeProvider().getMtopInstance())
      .setEndpoint("mtop.alibaba.tspeditor.videomaterial.music.type.list", "1.0")
      .toSingle()
      .map(new Function<Response<MusicCategoryList>, MusicCategory[]>() {
        @Override
        public MusicCategory[] apply(Response<MusicCategoryList> listResponse) throws Exception {
          return listResponse.data.result;
        }
      });
  }

  @Override
  public Single<MusicDetail> getMusicDetail(String mid, int type) {
    MusicDetailRequest requestData = new MusicDetailRequest();

    requestData.mid = mid;
    requestData.type = type;

    return RequestBuilder.newInstance(requestData, MusicDetailResponse.class)
      .setContext(LazVideoSDKRuntime.getInstance().getIVideoSDKRuntimeProvider().getMtopInstance())
      .setEndpoint("mtop.alibaba.tspeditor.videomaterial.music.getByIdAndType", "1.0")
      .toSingle()
      .map(new Function<Response<MusicDetail>, MusicDetail>() {
        @Override
        public MusicDetail apply(Response<MusicDetail> musicDetailResponse) throws Exception {
          // The whole response payload is the detail, so no unwrapping is needed.
          return musicDetailResponse.data;
        }
      });
  }

  @Override
  public Single<MusicMetadata[]> getMusicMetadataList(int channelCode, int type) {
    MusicMetadataListRequest requestData = new MusicMetadataListRequest();

    requestData.channelCode = channelCode;
    requestData.type = type;

    return RequestBuilder.newInstance(requestData, MusicMetadataListResponse.class)
      .setContext(LazVideoSDKRuntime.getInstance().getIVideoSDKRuntimeProvider().getMtopInstance())
      .setEndpoint("mtop.gohigh.media.listMusic", "1.0")
      .toSingle()
      .map(new Function<Response<MusicMetadataList>, MusicMetadata[]>() {

        @Override
        public MusicMetadata[] apply(Response<MusicMetadataList> listResponse) throws Exception {
          // A missing module becomes an empty array, as in the other metadata list.
          if (listResponse.data.module != null) {
            return listResponse.data.module;
          } else {
            return new MusicMetadata[0];
          }
        }
      });
  }

  @Override
  public Single<List<ContentMetadata>> getContentMetadataList(long templateId, int materialType, long categoryId) {
    ContentMetadataListRequest request = new ContentMetadataListRequest();

    request.materialType = materialType + "";
    request.templateId = templateId;
    request.categoryId = categoryId;
    // Wraps the callback API of NetService in a Single; subscribeOn(Schedulers.io()) makes the
    // request start on an io thread, and the callbacks complete the emitter.
    return Single.create(new SingleOnSubscribe<List<ContentMetadata>>() {
      @Override
      public void subscribe(final SingleEmitter<List<ContentMetadata>> emitter) throws Exception {
        NetService.getContentMetadataList(templateId, materialType, categoryId, new Request.NetworkListener() {
          @Override
          public void onSuccess(JSONObject result) {
            // The Single only emits when a result arrives; a null result emits nothing, so it
            // neither succeeds nor errors, while a failure callback signals an error.
            if (result != null) {
              JSONArray ary = result.getJSONArray("model");
              // The "model" array is turned back into a JSON string and parsed as a typed list of
              // ContentMetadata.
              List<ContentMetadata> models = JSON.parseArray(ary.toJSONString(), ContentMetadata.class);
              emitter.onSuccess(models);
            }
          }

          @Override
          public void onFailure(MtopResponse errorResponse, String msg) {
            // Only the message text is kept; the MtopResponse is not passed on to subscribers.
            emitter.onError(new RuntimeException(msg));
          }
        });
      }
    }).subscribeOn(Schedulers.io());
  }
}
