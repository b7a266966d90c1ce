/*
 * Fetches live statistics for one LiveItem through one of two network queries, keeps the result
 * and passes it to the view. The from value set in the constructor picks the query. Either success
 * path stores a LiveInfo in liveInfo before calling onShowInfo, so getLiveInfo returns null until
 * a reply arrives. Both failure paths call onLoadDataError.
 */
package com.zalnotra.live.anchor.presenter.stat;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.anchor.base.AbstractPresenter;
import com.zalnotra.live.anchor.model.LiveInfo;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.anchor.model.StatInfo;
import com.zalnotra.live.anchor.network.LiveNetService;
import com.zalnotra.live.anchor.network.Request;
import com.zalnotra.live.anchor.view.stat.IStatInfoView;

public class StatInfoPresenterImpl extends AbstractPresenter<IStatInfoView> implements IStatInfoPresenter {

    /**
     * Null until a success callback runs, and replaced on each later success.
     */
    public LiveInfo liveInfo;
    public LiveItem liveItem;
    /**
     * Only the value 1 is tested; any other value uses the ending-page query.
     */
    public int from;

    public StatInfoPresenterImpl(IStatInfoView view, LiveItem liveItem , int from) {
        super(view);
        this.liveItem = liveItem;
        this.from = from;
    }

    @Override
    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    @Override
    public void init() {
        // from == 1 queries the stat record only, otherwise the full ending page info
        if(from == 1){
            LiveNetService.queryLiveStatInfo(liveItem.uuid, new Request.NetworkListener() {
                @Override
                public void onSuccess(JSONObject obj) {
                    // The stat-only reply carries just a StatInfo, so it is wrapped in a fresh
                    // LiveInfo with only liveStatRecord set.
                    liveInfo = new LiveInfo();
                    StatInfo info = obj.getObject("data",StatInfo.class);
                    liveInfo.liveStatRecord = info;
                    getView().onShowInfo(liveInfo);
                }

                @Override
                public void onFailure() {
                    getView().onLoadDataError();
                }
            });
        }else {
            LiveNetService.queryLiveEndingPageStatInfo(liveItem.uuid, new Request.NetworkListener() {
                @Override
                public void onSuccess(JSONObject obj) {
                    // The ending-page reply's data object is parsed straight into a LiveInfo.
                    liveInfo = obj.getObject("data", LiveInfo.class);
                    getView().onShowInfo(liveInfo);
                }

                @Override
                public void onFailure() {
                    getView().onLoadDataError();
                }
            });
        }
    }
}
