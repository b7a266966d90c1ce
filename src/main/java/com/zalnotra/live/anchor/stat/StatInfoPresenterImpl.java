/*
 * Loads statistics for one live item and hands them to the stat view. init picks the service by
 * from. A value of 1 calls queryLiveStatInfo and wraps the returned StatInfo in a new LiveInfo as
 * liveStatRecord. Any other value calls queryLiveEndingPageStatInfo and maps "data" straight onto
 * LiveInfo. On success the result is kept for getLiveInfo and passed to onShowInfo; on failure
 * onLoadDataError runs and the stored LiveInfo is left unchanged.
 */
package com.zalnotra.live.anchor.stat;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.anchor.anchorfeature.base.AbstractPresenter;
import com.zalnotra.live.anchor.anchorfeature.base.view.stat.IStatInfoView;
import com.zalnotra.live.anchor.anchorfeature.model.LiveInfo;
import com.zalnotra.live.anchor.anchorfeature.model.StatInfo;
import com.zalnotra.live.anchor.common.LiveNetService;
import com.zalnotra.live.anchor.common.Request;
import com.zalnotra.live.anchor.model.LiveItem;

import mtopsdk.mtop.domain.MtopResponse;

public class StatInfoPresenterImpl extends AbstractPresenter<IStatInfoView> implements IStatInfoPresenter {
    private LiveItem liveItem;
    /**
     * Null until a request succeeds; each later success replaces it.
     */
    private LiveInfo liveInfo;
    private int from;

    public StatInfoPresenterImpl(@NonNull IStatInfoView view, LiveItem liveItem,int from) {
        super(view);
        this.liveItem = liveItem;
        this.from = from;
    }

    @Override
    public LiveInfo getLiveInfo() {
        return this.liveInfo;
    }

    @Override
    public void init() {
        // liveItem must be non-null, because its uuid is read before either request is sent.
        if(from == 1) {
            LiveNetService.queryLiveStatInfo(liveItem.uuid, new Request.NetworkListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    liveInfo = new LiveInfo();
                    StatInfo statInfo = jsonObject.getObject("data", StatInfo.class);
                    liveInfo.liveStatRecord = statInfo;
                    getView().onShowInfo(liveInfo);
                }

                @Override
                public void onFailure(MtopResponse mtopResponse) {
                    getView().onLoadDataError();
                }
            });
        } else {

            LiveNetService.queryLiveEndingPageStatInfo(liveItem.uuid, new Request.NetworkListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    liveInfo = jsonObject.getObject("data", LiveInfo.class);
                    getView().onShowInfo(liveInfo);
                }

                @Override
                public void onFailure(MtopResponse mtopResponse) {
                    getView().onLoadDataError();
                }
            });

        }
    }
}
