/*
 * Presenter for the anchor's list of lives. It fetches pages of 20 lives from the network and
 * keeps them in a shared items list, along with the seller's permission flags and a test stream
 * URL, then passes the results to the view. reloadData must run before the create, edit and check
 * actions, because those read the flags and URL it stores. Paging, deletion and reload all change
 * the same items list, and the next page to fetch is worked out from its size.
 */
package com.zalnotra.live.anchor.presenter.manager;

import android.app.Activity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.anchor.AnchorLiveActivity;
import com.zalnotra.live.anchor.AnchorLiveCheckActivity;
import com.zalnotra.live.anchor.CreateActivity;
import com.zalnotra.live.anchor.base.AbstractPresenter;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.anchor.model.user.UserInfo;
import com.zalnotra.live.anchor.network.LiveNetService;
import com.zalnotra.live.anchor.network.Request;
import com.zalnotra.live.anchor.utils.LiveSharePreference;
import com.zalnotra.live.anchor.view.manager.IAnchorMgrView;
import com.zalnotra.live.common.spm.LiveSPMUtils;
import com.zalnotra.live.runtime.LazLivePushSDKRuntime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnchorMgrPresenterImpl extends AbstractPresenter<IAnchorMgrView> implements IAnchorMgrPresenter {

    /**
     * Lives shown so far. A reload replaces them, load more extends them, and a delete removes
     * one.
     */
    public final List<LiveItem> items = new ArrayList<>();
    /**
     * True when the last fetched page was full, meaning it held 20 lives.
     */
    public boolean hasMore = true;
    public boolean canUsePCStream, canUseLuckyPrice;
    public String inputStreamUrl;

    public static final int REQUEST_CODE_LIVE = 1001;

    public AnchorMgrPresenterImpl(IAnchorMgrView view) {
        super(view);
    }

    @Override
    public void reloadData() {
        LiveNetService.loadMyLiveList(1, 20, new Request.NetworkListener() {
            @Override
            public void onSuccess(JSONObject object) {
                JSONObject data = object.getJSONObject("data");
                JSONArray liveList = data.getJSONArray("liveList");
                List<LiveItem> itemList = JSON.parseArray(liveList.toJSONString(), LiveItem.class);
                items.clear();
                items.addAll(itemList);
                // A full page of 20 means more may follow; 19 or fewer means the end of the list
                // was reached.
                hasMore = itemList.size() >= 20;
                getView().onShowLiveInfo(itemList, hasMore);

                UserInfo userInfo = JSON.parseObject(data.getJSONObject("sellerInfo").toJSONString(), UserInfo.class);
                getView().onShowUserInfo(userInfo);
                canUsePCStream = data.getBooleanValue("canUsePCStream");
                canUseLuckyPrice = data.getBooleanValue("canUseLuckyPrice");

                JSONObject streamInfo = data.getJSONObject("testPushStreamInfo");
                // Stream info is optional. When it is absent, the URL keeps its previous value and
                // the tips call is skipped. The tips flag is true only for a non-empty URL, and
                // the stored preference defaults to true.
                if (streamInfo != null) {
                    inputStreamUrl = streamInfo.getString("inputStreamUrl");
                    getView().onShowLiveCheckTips(!TextUtils.isEmpty(inputStreamUrl), LiveSharePreference.getPreferences(getView().getContext()).getBoolean("KEY_SHOW_LIVE_CHECK_TIPS", true));
                }
            }

            @Override
            public void onFailure() {
                getView().onLoadLiveError("Fail", items);
            }
        });
    }

    /**
     * The view's context must be an Activity, because the create screen is opened for a result
     * with REQUEST_CODE_LIVE.
     */
    @Override
    public void createLive() {
        ((Activity) getView().getContext()).startActivityForResult(CreateActivity.newCreateLiveIntent(getView().getContext(), canUsePCStream, canUseLuckyPrice), REQUEST_CODE_LIVE);
    }

    @Override
    public void createForeshow() {
        ((Activity) getView().getContext()).startActivityForResult(CreateActivity.newCreateForeshowIntent(getView().getContext(), canUsePCStream, canUseLuckyPrice), REQUEST_CODE_LIVE);
    }

    @Override
    public void editLive(LiveItem item) {
        getView().getContext().startActivity(CreateActivity.newEditLiveIntent(getView().getContext(), item, canUsePCStream, canUseLuckyPrice));
    }

    @Override
    public void loadMore(final OnLoadedListener listener) {
        // The next page is the item count divided by 20, plus one. With 40 items it asks for page
        // 3, and with 45 items it also asks for page 3, since the division drops the remainder.
        LiveNetService.loadMyLiveList((items.size() / 20) + 1, 20, new Request.NetworkListener() {
            @Override
            public void onSuccess(JSONObject object) {
                JSONObject data = object.getJSONObject("data");
                JSONArray liveList = data.getJSONArray("liveList");
                List<LiveItem> itemList = JSON.parseArray(liveList.toJSONString(), LiveItem.class);

                List<LiveItem> tempList = new ArrayList<>();
                for (LiveItem item : itemList) {
                    // Items already held, compared by equals, are filtered out so overlapping
                    // pages don't add duplicates. Only the new items reach the listener.
                    if (!items.contains(item)) {
                        tempList.add(item);
                    }
                }

                items.addAll(tempList);
                // hasMore uses the page size before filtering, so a full page made up entirely of
                // duplicates still reports that more may follow.
                hasMore = itemList.size() >= 20;
                listener.onLoaded(tempList, hasMore);

                UserInfo userInfo = JSON.parseObject(data.getJSONObject("sellerInfo").toJSONString(), UserInfo.class);
                getView().onShowUserInfo(userInfo);
            }

            @Override
            public void onFailure() {
                listener.onLoadFailed();
            }
        });
    }

    @Override
    public void startPushLive(LiveItem item) {
        AnchorLiveActivity.navigation(getView().getContext(), item, false);
    }

    @Override
    public void checkLive() {
        HashMap<String, String> args = new HashMap<>();
        args.put("stream_url", inputStreamUrl);
        String userId = LazLivePushSDKRuntime.getInstance().getBuyUserId();
        args.put("userId", userId);
        LiveSPMUtils.sendClick("lazlive_anchor_mgr", LiveSPMUtils.ANCHOR_CHECK_CLICK_NAME, args);
        // userId must parse as a long, or Long.parseLong throws. The click is logged before the
        // check screen opens.
        getView().getContext().startActivity(AnchorLiveCheckActivity.newIntent(getView().getContext(), inputStreamUrl, Long.parseLong(userId)));
    }

    @Override
    public void deleteItem(final LiveItem data) {
        getView().onShowLoading();
        LiveNetService.deleteLive(data.uuid, new Request.NetworkListener() {
            @Override
            public void onSuccess(JSONObject object) {
                // The item is removed from the list only after the server confirms the delete. The
                // loading indicator is dismissed on both success and failure.
                items.remove(data);
                getView().onShowLiveInfo(items, hasMore);
                getView().onDismissLoading();
            }

            @Override
            public void onFailure() {
                getView().onDismissLoading();
            }
        });
    }
}
