/*
 * Shows the user's videos in a paged three-column grid and opens the player when a playable video
 * is tapped. onActivityCreated reads VideoParams from the arguments and requests the first page.
 * loadData picks one of two backends by the AIDC flag, converts the response into VideoInfo
 * objects and reports to onSuccess or onFailure. onSuccess appends to the list shared with
 * ContentListAdapter and updates the no-more-data flag in both the fragment and the adapter. A
 * scroll listener requests the next page when the end of the grid comes fully into view.
 */
package com.zalnotra.android.videoproduction.abilities.contentplatform;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.android.base.LazLoadingFragment;
import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.biz.player.VideoPlayerActivity;
import com.zalnotra.android.videoproduction.model.VideoInfo;
import com.zalnotra.android.videoproduction.model.VideoParams;
import com.zalnotra.android.videoproduction.network.NetService;
import com.zalnotra.android.videoproduction.network.Request;
import com.zalnotra.android.videosdk.utils.UiUtils;
import com.zalnotra.android.videosdk.runtime.LazVideoSDKRuntime;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class ContentPlatformFragment extends LazLoadingFragment implements ContentListAdapter.OnContentPlatformItemClick {

    public static final int REQUEST_CODE_PLAYER_SELECT = 10001;

    /**
     * Page size sent to both backends; a page shorter than this marks the end of the data.
     */
    public static final int DEFAULT_PAGE_SIZE = 20;

    public static final int DEFAULT_NUM_ROW = 3;

    private ArrayList<VideoInfo> mVideoInfos = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private ContentListAdapter mContentListAdapter;
    private int mItemWidth;

    private boolean isHasNoMoreData = false;
    /**
     * Set when a request starts and cleared by onSuccess or onFailure, so the scroll listener does
     * not start a second request while one is pending.
     */
    private boolean isLoadingData = false;

    private String mSourceCode = "video-gallery";
    /**
     * Chooses the backend in loadData; it stays false when no VideoParams is supplied.
     */
    private boolean mAIDCUpload = false;

    public static ContentPlatformFragment newInstance(VideoParams videoParams) {
        ContentPlatformFragment fragment = new ContentPlatformFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(VideoParams.class.getSimpleName(), videoParams);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_content_platform_layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            VideoParams videoParams = bundle.getParcelable(VideoParams.class.getSimpleName());
            if (videoParams != null) {
                mSourceCode = videoParams.getSourceCode();
                mAIDCUpload = videoParams.isAidcUpload();
            }
        }
        loadData();
    }

    @Override
    public boolean isAddLoadingView() {
        return true;
    }

    @Override
    public void onClick(VideoInfo videoInfo) {
        // State "4" plays the oss URL and state "6" the ld URL; taps on any other state do
        // nothing. In the AIDC path both URLs hold the same address.
        if (videoInfo.getState().equals("4")) {
            VideoPlayerActivity.startForResult(getActivity(), REQUEST_CODE_PLAYER_SELECT, videoInfo.getVideoId(),
                    videoInfo.getVideoPlayInfo().getAndroidPhoneV23Url().getOss(), videoInfo.getCoverUrl(), "content_platform");
        } else if(videoInfo.getState().equals("6")) {
            VideoPlayerActivity.startForResult(getActivity(), REQUEST_CODE_PLAYER_SELECT, videoInfo.getVideoId(),
                    videoInfo.getVideoPlayInfo().getAndroidPhoneV23Url().getLd(), videoInfo.getCoverUrl(), "content_platform");
        }
    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        mRecyclerView = contentView.findViewById(R.id.content_list);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), DEFAULT_NUM_ROW, RecyclerView.VERTICAL, false));

        // item width is (screenWidth - 36dp) / 3
        int screenWidth = UiUtils.getScreenWidth(getContext());
        // On a 1080 px screen at density 3, 36dp is 108 px, giving (1080 - 108) / 3 = 324 px. The
        // adapter uses this as both width and height of each cell.
        mItemWidth = (screenWidth - UiUtils.dpToPx(getContext(), 36)) / DEFAULT_NUM_ROW;

        mContentListAdapter = new ContentListAdapter(mVideoInfos, mItemWidth, this);
        mRecyclerView.setAdapter(mContentListAdapter);

        mRecyclerView.addItemDecoration(new ContentListAdapter.GridSpacingItemDecoration());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Loads the next page once scrolling stops with the last adapter position fully
                // visible, which is the footer when one is shown. With 20 videos plus the footer
                // the count is 21, so position 20 must be fully in view.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        ((GridLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() + 1
                                == mContentListAdapter.getItemCount()
                        && !isHasNoMoreData) {
                    if (!isLoadingData) {
                        loadData();
                    }
                }
            }
        });
        setLoadingState(LoadingState.LOADING_STATE);
    }

    public void onFailure(String errorCode, String errorMsg) {
        setLoadingState(LoadingState.FAIL_STATE);
        isLoadingData = false;
    }

    public void onSuccess(List<VideoInfo> videoInfo) {
        setLoadingState(LoadingState.END_STATE);
        isLoadingData = false;
        // A page of 12 against a page size of 20 marks the end, so the adapter drops its footer
        // and the scroll listener stops requesting. A null list leaves the flag false and adds
        // nothing.
        isHasNoMoreData = videoInfo != null && videoInfo.size() < DEFAULT_PAGE_SIZE;
        mContentListAdapter.setHasNoMoreData(isHasNoMoreData);

        if (videoInfo != null) {
            mVideoInfos.addAll(videoInfo);
            mContentListAdapter.notifyDataSetChanged();
        }
    }

    private void loadData() {
        isLoadingData = true;
        // This is a 1-based page number derived from how many videos are already held: 0 gives
        // page 1 and 40 gives page 3.
        int offset = mVideoInfos.size() / DEFAULT_PAGE_SIZE + 1;
        if (mAIDCUpload) {
            Request.toApi("mtop.lazada.merchant.media.file.queryFiles")
                    .sessionSensitive()
                    .addParams("current", offset)
                    .addParams("pageSize", DEFAULT_PAGE_SIZE)
                    .addParams("sourceCode", "video-gallery")
                    .addParams("folderId", "-1")
                    .send(new Request.NetworkListener() {
                        @Override
                        public void onFailure(MtopResponse mtopResponse, String errorMessage) {
                            ContentPlatformFragment.this.onFailure(errorMessage, mtopResponse != null ? mtopResponse.getRetMsg() : null);
                        }

                        @Override
                        public void onSuccess(JSONObject responseJson) {
                            try {
                                // A missing key or any exception falls through to onFailure with
                                // RESULT_JSON_PARSE_EXCEPTION.
                                if (responseJson.containsKey("data")) {
                                    JSONObject dataJson = responseJson.getJSONObject("data");
                                    if (null != dataJson && dataJson.containsKey("dataSource")) {
                                        JSONArray array = dataJson.getJSONArray("dataSource");
                                        List<VideoInfo> videos = null;
                                        // A null or empty dataSource leaves videos null, which
                                        // onSuccess treats as no new items.
                                        if (null != array && !array.isEmpty()) {
                                            for (int i = 0; i < array.size(); i++) {
                                                JSONObject item = array.getJSONObject(i);
                                                // Each file record is rewritten in place so it
                                                // parses into VideoInfo: ratio, name and storeName
                                                // fill aspectRatio, title and videoId.
                                                item.put("aspectRatio", item.getString("ratio"));
                                                item.put("title", item.getString("name"));
                                                item.put("videoId", item.getString("storeName"));
                                                int croAuditStatus = item.getIntValue("croAuditStatus");
                                                // map the audit status onto the video state values used by the list
                                                int videoState;
                                                // Status 0 becomes state 4 and 1 becomes 6, the two
                                                // states onClick plays. -1 becomes 5 and any other
                                                // value becomes 0; both are listed but do not open
                                                // the player.
                                                if (croAuditStatus == 0) {
                                                    videoState = 4;
                                                } else if (croAuditStatus == 1) {
                                                    videoState = 6;
                                                } else if (croAuditStatus == -1) {
                                                    videoState = 5;
                                                } else {
                                                    videoState = 0;
                                                }
                                                item.put("state", videoState);

                                                JSONObject videoPlayInfo = new JSONObject();
                                                JSONObject androidPhoneV23Url = new JSONObject();
                                                // The single url is copied into both ld and oss, so
                                                // onClick finds a URL for either playable state.
                                                androidPhoneV23Url.put("ld", item.getString("url"));
                                                androidPhoneV23Url.put("oss", item.getString("url"));
                                                videoPlayInfo.put("androidPhoneV23Url", androidPhoneV23Url);
                                                item.put("videoPlayInfo", videoPlayInfo);

                                                array.set(i, item);
                                            }
                                            // The rewritten array is serialized and parsed again
                                            // to build typed VideoInfo objects.
                                            videos = JSON.parseArray(array.toJSONString(), VideoInfo.class);
                                        }
                                        ContentPlatformFragment.this.onSuccess(videos);
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ContentPlatformFragment.this.onFailure("RESULT_JSON_PARSE_EXCEPTION", null);
                        }
                    });
        } else {
            // The shop backend is queried with the shop id from the SDK runtime, and its
            // resultList is parsed without remapping any fields.
            NetService.loadContentPlatformVideosByShopId(offset, DEFAULT_PAGE_SIZE, null,
                    "SHOP", LazVideoSDKRuntime.getInstance().getIVideoSDKRuntimeProvider().getShopId(), new Request.NetworkListener() {
                @Override
                public void onFailure(MtopResponse mtopResponse, String errorMessage) {
                    ContentPlatformFragment.this.onFailure(errorMessage, mtopResponse != null ? mtopResponse.getRetMsg() : null);
                }

                @Override
                public void onSuccess(JSONObject responseJson) {
                    try {
                        if (null != responseJson && responseJson.containsKey("data")) {
                            JSONObject dataJson = responseJson.getJSONObject("data");
                            if (null != dataJson && dataJson.containsKey("resultList")) {
                                JSONArray array = dataJson.getJSONArray("resultList");
                                List<VideoInfo> videos = null;
                                // A null resultList gives null. An empty one gives an empty list,
                                // which onSuccess counts as a short page and so marks the end.
                                if (null != array) {
                                    videos = JSON.parseArray(array.toJSONString(), VideoInfo.class);
                                }
                                ContentPlatformFragment.this.onSuccess(videos);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ContentPlatformFragment.this.onFailure("RESULT_JSON_PARSE_EXCEPTION", null);
                }
            });
        }
    }
}
