/*
 * Holds the state of the post-writing screen in LiveData and runs its two requests. The screen
 * fills in the post's text, video, products and hashtags. checkKol asks whether the buyer is a KOL
 * and sets kolResult; submit sends the post and reports through result. Both set loadingStatus to
 * show before the request and to dismiss once it answers. init must run before updateShowDialog or
 * a failed submit, since both read the context.
 */
package com.zalnotra.android.videoproduction.biz.kol;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.model.HashTagItem;
import com.zalnotra.android.videoproduction.model.ProductItem;
import com.zalnotra.android.videoproduction.network.NetService;
import com.zalnotra.android.videoproduction.network.Request;
import com.zalnotra.android.videoproduction.utils.VpSharePreference;
import com.zalnotra.android.videosdk.runtime.LazVideoSDKRuntime;

import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * The post being written: its text, video, products and hashtags; the KOL check of the buyer and
 * the post's submission. loadingStatus is 1 while a request runs and 2 after it; result is "begin"
 * when a submission starts, "success" when it is posted, else the message to show.
 */
public class KolViewModel extends ViewModel {
    public static final int LOADING_SHOW = 1;
    public static final int LOADING_DISMISS = 2;

    public final MutableLiveData<Integer> loadingStatus = new MutableLiveData<>();
    private final MutableLiveData<String> postContent = new MutableLiveData<>();
    private final MutableLiveData<VideoModel> videoData = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<ProductItem>> products = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<HashTagItem>> hashTags = new MutableLiveData<>();
    private final MutableLiveData<String> result = new MutableLiveData<>();
    private final MutableLiveData<Boolean> kolResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showDialog = new MutableLiveData<>();
    private Context context;

    public void init(Context context) {
        // Keeps the application context, so the view model holds no reference to the calling
        // screen.
        this.context = context.getApplicationContext();
    }

    public MutableLiveData<String> getPostContent() { return postContent; }

    public MutableLiveData<VideoModel> getVideoData() { return videoData; }

    public MutableLiveData<ArrayList<ProductItem>> getProducts() { return products; }

    public MutableLiveData<ArrayList<HashTagItem>> getHashTags() { return hashTags; }

    public MutableLiveData<String> getResult() { return result; }

    public MutableLiveData<Boolean> getKolResult() { return kolResult; }

    /** Whether the shooting screen may skip its consent dialog: the user already gave consent. */
    public MutableLiveData<Boolean> getShowDialog() { return showDialog; }

    public void updateVideoModel(VideoModel model) {
        // postValue lets a caller on any thread set the video; observers receive it later on the
        // main thread.
        videoData.postValue(model);
    }

    public void updateShowDialog() {
        // Reads the stored consent flag, which is false when it was never written.
        showDialog.setValue(VpSharePreference.getPreferences(context).getBoolean("key_laz_vp_authorized", false));
    }

    /** Asks whether the buyer is a KOL (answer {"result": true|false}); a failure counts as no. */
    public void checkKol() {
        loadingStatus.postValue(LOADING_SHOW);
        NetService.checkKol(new Request.NetworkListener() {
            @Override
            public void onSuccess(JSONObject data) {
                loadingStatus.postValue(LOADING_DISMISS);
                // A null answer, or one without a true "result", counts as not a KOL.
                kolResult.postValue(data != null && data.getBooleanValue("result"));
            }

            @Override
            public void onFailure(MtopResponse response, String errorCode) {
                loadingStatus.postValue(LOADING_DISMISS);
                kolResult.postValue(false);
            }
        });
    }

    /** Posts the text with the video and the hashtags' ids, as the buyer or as the seller's shop. */
    public void submit() {
        VideoModel video = videoData.getValue();
        String content = postContent.getValue();
        // Only each hashtag's themeId is sent; with no hashtags set, an empty array is sent.
        JSONArray tags = new JSONArray();
        if (hashTags.getValue() != null) {
            for (HashTagItem tag : hashTags.getValue()) {
                tags.add(tag.themeId);
            }
        }
        // These two use setValue, so submit must be called on the main thread, while the answer
        // listeners use postValue.
        result.setValue("begin");
        loadingStatus.setValue(LOADING_SHOW);
        Request.NetworkListener listener = new Request.NetworkListener() {
            @Override
            public void onSuccess(JSONObject data) {
                loadingStatus.postValue(LOADING_DISMISS);
                result.postValue("success");
            }

            @Override
            public void onFailure(MtopResponse response, String errorCode) {
                loadingStatus.postValue(LOADING_DISMISS);
                String message = response == null ? null : response.getRetMsg();
                // Shows the gateway's own message when it has one; with a null response or an
                // empty retMsg it shows the vp_kol_post_failed text instead.
                result.postValue(TextUtils.isEmpty(message) ? context.getString(R.string.vp_kol_post_failed) : message);
            }
        };
        // With no video set, videoId is sent as null.
        String videoId = video == null ? null : video.videoId;
        // In the seller app the post goes out under the shop id from the runtime provider;
        // otherwise it is posted as the buyer.
        if (LazVideoSDKRuntime.getInstance().isInLazadaSeller()) {
            NetService.postDetailBySeller(content, videoId, content, tags,
                    LazVideoSDKRuntime.getInstance().getIVideoSDKRuntimeProvider().getShopId(), listener);
        } else {
            NetService.postDetail(content, videoId, content, tags, listener);
        }
    }
}
