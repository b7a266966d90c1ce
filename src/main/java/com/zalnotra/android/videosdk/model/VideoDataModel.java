/*
 * Loads the metadata of one video and exposes its fields through null-tolerant getters.
 * fetchVideoData skips IDs that are already playable addresses, then tries the info cached in
 * CacheManager, and only when that gives no usable URL does it ask VideoDataSource. The success
 * callback stores the result here and in the cache before telling the listener, while the error
 * callback keeps the error for getErrorMessage. The getters read mVideoInfo as it stands, so they
 * return fallbacks until a fetch succeeds.
 */
package com.zalnotra.android.videosdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.zalnotra.android.videosdk.manager.CacheManager;
import com.zalnotra.android.videosdk.rpc.VideoDataSource;
import com.zalnotra.android.videosdk.rpc.callback.MtopCallback;
import com.zalnotra.android.videosdk.rpc.model.GoodsItem;
import com.zalnotra.android.videosdk.rpc.model.VideoInfo;
import com.zalnotra.android.videosdk.rpc.model.VideoInfoDetail;
import com.zalnotra.android.videosdk.rpc.model.VideoUrlItem;
import com.zalnotra.android.videosdk.rpc.response.GetVideoInfoResponse;
import com.zalnotra.android.videosdk.utils.CommonUtils;

import java.util.Collections;
import java.util.List;

/**
 * Desc: 视频数据加载 Model
 */
public class VideoDataModel {

    private static final String TAG = "VideoDataModel";
    private VideoInfo mVideoInfo;

    private final Object mLock = new Object();
    private Context mContext;
    private VideoDataSource mSource;
    private MtopCallback mListener;
    private VideoDataSource.ServiceError mServiceError;

    public boolean fetchVideoData(String videoId) {
        return fetchVideoData(videoId, false);
    }

    /**
     * Missing data gives an empty string here and in most getters; getCoverUrl, getVideoDesc and
     * getVideoTitle return null instead.
     */
    public String getAvatarUrl() {
        return mVideoInfo != null ? mVideoInfo.avatarUrl : "";
    }

    public String getCommentCount() {
        if (mVideoInfo != null && mVideoInfo.interactiveTotalNumDTO != null) {
            return mVideoInfo.interactiveTotalNumDTO.getCommentsTotalNum();
        }
        return "";
    }

    public String getCoverUrl() {
        if (mVideoInfo != null && mVideoInfo.videoDto != null) {
            return mVideoInfo.videoDto.getCover_url();
        }
        return null;
    }

    public String getErrorMessage() {
        if (mServiceError == null) {
            return "";
        }
        return mServiceError.getMessage();
    }

    public int getGoodsCount() {
        return getGoodsList().size();
    }

    /**
     * Never returns null: a missing info object or product list gives an empty list, so
     * getGoodsCount is then 0.
     */
    public List<GoodsItem> getGoodsList() {
        if (mVideoInfo == null) {
            return Collections.emptyList();
        }
        List<GoodsItem> goodsItemList = mVideoInfo.products;
        return goodsItemList != null ? goodsItemList : Collections.emptyList();
    }

    public String getOwerId() {
        return mVideoInfo != null && mVideoInfo.videoDto != null ? mVideoInfo.videoDto.getOwner_id() : "";
    }

    public String getOwerType() {
        return mVideoInfo != null && mVideoInfo.videoDto != null ? mVideoInfo.videoDto.getOwner_type() : "";
    }

    public String getShareCount() {
        if (mVideoInfo != null && mVideoInfo.interactiveTotalNumDTO != null) {
            return mVideoInfo.interactiveTotalNumDTO.getShareTotalNum();
        }
        return "";
    }

    public String getShareUrl() {
        return mVideoInfo != null && mVideoInfo.videoDto != null ? mVideoInfo.videoDto.getJumpUrl() : "";
    }

    public String getVideoDesc() {
        return mVideoInfo != null && mVideoInfo.videoDto != null ? mVideoInfo.videoDto.getDescription() : null;
    }

    public String getVideoId() {
        return mVideoInfo != null && mVideoInfo.videoDto != null ? mVideoInfo.videoDto.getId() : "";
    }

    public List<VideoUrlItem> getVideoList() {
        if (mVideoInfo == null) {
            return Collections.emptyList();
        }
        final List<VideoUrlItem> list = mVideoInfo.resources;
        return list != null ? list : Collections.emptyList();
    }

    public String getVideoTitle() {
        return mVideoInfo != null && mVideoInfo.videoDto != null ? mVideoInfo.videoDto.getTitle() : null;
    }

    /**
     * An address that is already local, HTTP or RTMP comes back unchanged. Otherwise a URL is
     * picked from the fetched resources: with three entries, index 2 on Wi-Fi and index 0
     * elsewhere; with one entry both pick index 0; with none the result is null.
     */
    public String getVideoUrl(String url) {
        if (notPrefechData(url)) {
            return url;
        }
        if (getVideoList().size() <= 0) {
            return null;
        }
        // Wi-Fi 下取列表最后一个地址，否则取第一个
        VideoUrlItem videoUrlItem = CommonUtils.isWifi(mContext) ? getVideoList().get(getVideoUrlCount() - 1) : getVideoList().get(0);
        return videoUrlItem.getVideo_url();
    }

    public int getVideoUrlCount() {
        return getVideoList().size();
    }

    public boolean hasErrorMessage() {
        return mServiceError != null && !TextUtils.isEmpty(mServiceError.getMessage());
    }

    /**
     * True for a local file, HTTP or RTMP address as CommonUtils judges it. getVideoUrl returns
     * such strings as they are, and fetchVideoData returns false for them without a request.
     */
    public boolean notPrefechData(String videoUrl) {
        return CommonUtils.isLocalFile(videoUrl) || CommonUtils.isHttp(videoUrl) || CommonUtils.isRtmp(videoUrl);
    }

    public VideoDataModel(Context context, MtopCallback listener) {
        super();
        mContext = context;
        mListener = listener;
        mSource = new VideoDataSource();
    }

    /**
     * Returns true only when a request was started, and the result then arrives later through the
     * callbacks. False means no request was needed, because videoId is itself an address or
     * because the cached info already yields a non-empty URL.
     */
    public boolean fetchVideoData(final String videoId, boolean forceRefresh) {
        if (notPrefechData(videoId)) {
            return false;
        }
        // Overwrites mVideoInfo with the cached entry or null, so data from an earlier loaded
        // video is dropped even if a request follows.
        mVideoInfo = CacheManager.getInstance().getCacheVideoInfo(videoId);
        if (mVideoInfo != null && !TextUtils.isEmpty(getVideoUrl(videoId))) {
            return false;
        }
        // All three flags are the inverse of forceRefresh, true for a normal fetch and false for a
        // forced one; VideoDataSource decides what they do.
        boolean readFromNetwork = !forceRefresh;
        boolean readFromDisk = !forceRefresh;
        boolean saveToDisk = !forceRefresh;
        mSource.getVideoInfo(mContext, videoId, readFromNetwork, readFromDisk, saveToDisk,
                new VideoDataSource.Listener<GetVideoInfoResponse>() {

                    @Override
                    public void error(VideoDataSource.ServiceError error) {
                        mServiceError = error;
                        if (mListener != null) {
                            mListener.onError();
                        }
                    }

                    @Override
                    public void onSuccess(GetVideoInfoResponse result) {
                        mVideoInfo = result.getData();

                        // Caching under videoId lets the next fetchVideoData for the same ID skip
                        // the request while the soft reference survives.
                        CacheManager.getInstance().cacheVideoInfo(videoId, mVideoInfo);

                        if (mListener != null) {
                            mListener.onSuccess();
                        }
                    }
                });

        return true;
    }
}
