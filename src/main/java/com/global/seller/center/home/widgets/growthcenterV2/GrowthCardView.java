/*
 * Custom FrameLayout card for one growth challenge. The constructor inflates the layout and binds
 * the child views, and chained setters, each returning this, fill in reward, countdown, task and
 * sign-up state. setChallengeId must run before setReceive, because the sign-up click captures id
 * when setReceive runs. setReceive must run before setTask, because the go button depends on
 * hasReceived. Signing up posts a challenge-take request, then hides the sign-up area on success
 * or shows a toast with the server message on failure.
 */
package com.global.seller.center.home.widgets.growthcenterV2;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.alibaba.android.arouter.launcher.ARouter;
import com.global.seller.center.globalui.toast.ToastUtil;
import com.global.seller.center.home.R;
import com.global.seller.center.home.growthcenter.bean.GrowthTaskBean;
import com.global.seller.center.home.growthcenter.view.GrowthCardTimeCount;
import com.global.seller.center.middleware.core.app.AppContextProvider;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.router.api.INavigatorService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GrowthCardView extends FrameLayout {

    public View layoutSignUp;
    public TextView mRewardTitle;
    public View iconReward;
    public GrowthCardTimeCount timeCount;
    public TextView mTaskDesc;
    public View cardContent;
    public View go;
    public View sign;
    public View haveMore;
    public long id;
    public boolean hasReceived;

    public GrowthCardView(Context context) {
        this(context, null);
    }

    /**
     * Refreshes the countdown text from the current elapsedRealtime only while the countdown is
     * shown, so it can be called repeatedly on every card.
     */
    public GrowthCardView countDown() {
        if (timeCount.getVisibility() == View.VISIBLE) {
            timeCount.setCountdownText(SystemClock.elapsedRealtime());
        }
        return this;
    }

    public GrowthCardView setChallengeId(long id) {
        this.id = id;
        return this;
    }

    public GrowthCardView setReceive(boolean b) {
        this.hasReceived = b;
        if (b) {
            layoutSignUp.setVisibility(GONE);
        } else {
            layoutSignUp.setVisibility(VISIBLE);

            // The id is read now, so the listener keeps the challenge id set before this call; a
            // later setChallengeId does not change it.
            HashMap<String, String> paramMap = new HashMap<>(1);
            paramMap.put("challengeId", String.valueOf(id));

            sign.setOnClickListener((e) -> {
                NetUtil.request("mtop.lazada.lsms.growthcenter.challenge.take", paramMap, false, new AbsMtopListener() {

                    @Override
                    public void onResponseError(String s, String s1, JSONObject jsonObject) {
                        Context context = AppContextProvider.getContext();
                        // The server message s1 is appended directly after the localized failure
                        // text.
                        ToastUtil.showToast(context, context.getString(R.string.lazada_dashboard_sign_fail) + s1);
                    }

                    @Override
                    public void onResponseSuccess(String s, String s1, JSONObject jsonObject) {
                        // Only the sign-up area is hidden; hasReceived stays false, so the go
                        // button does not appear until setReceive(true) and setTask are called
                        // again.
                        layoutSignUp.setVisibility(GONE);
                    }
                });
            });
        }
        return this;
    }

    public GrowthCardView setReward(boolean isReward) {
        if (isReward) {
            iconReward.setVisibility(VISIBLE);
        } else {
            iconReward.setVisibility(GONE);
        }
        return this;
    }

    public GrowthCardView setRewardTimeCount(long elapsedRealtime, long diff, long startTime) {
        // -1 is the sentinel for no countdown and hides it; any other startTime shows the
        // countdown and passes all three values to timeCount.setTime.
        if (startTime != -1L) {
            timeCount.setVisibility(VISIBLE);
            timeCount.setTime(elapsedRealtime, diff, startTime);
        } else {
            timeCount.setVisibility(GONE);
        }
        return this;
    }

    public GrowthCardView setRewardTitle(String title) {
        mRewardTitle.setText(title);
        return this;
    }

    public GrowthCardView setTask(ArrayList<GrowthTaskBean> arrayList) {
        // A null or empty list changes nothing, so the task text and go button keep whatever an
        // earlier call set.
        if (arrayList == null || arrayList.size() == 0) {
        } else {

            int SIZE = arrayList.size();
            // Only the first task is shown and drives the go button.
            mTaskDesc.setText(arrayList.get(0).title);

            // Go appears only when the first task's status is 0 and the challenge has been
            // received. For example, status 0 with hasReceived false hides it.
            if (arrayList.get(0).status == 0 && hasReceived) {
                go.setVisibility(VISIBLE);
                go.setOnClickListener((e) -> {
                    // An empty link shows the challenge_go_pc toast instead of navigating.
                    if (!TextUtils.isEmpty(arrayList.get(0).link)) {
                        ARouter.getInstance().navigation(INavigatorService.class).navigate(AppContextProvider.getContext(), arrayList.get(0).link);
                    } else {
                        ToastUtil.showToast(getContext(), getContext().getResources().getString(R.string.challenge_go_pc));
                    }
                });
            } else {
                go.setVisibility(GONE);
            }
            return this;
        }

        return this;
    }

    public GrowthCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrowthCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true makes this card the parent, so the findViewById lookups
        // below must come after it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_growth_card_v2, this, true);

        timeCount = findViewById(R.id.layout_reward_time_count);
        layoutSignUp = findViewById(R.id.layout_sign_up);
        cardContent = findViewById(R.id.layout_content);
        mRewardTitle = findViewById(R.id.tv_reward_title);
        iconReward = findViewById(R.id.icon_reward);
        mTaskDesc = findViewById(R.id.tv_task_desc);
        go = findViewById(R.id.tv_go);
        sign = findViewById(R.id.tv_sign);
        haveMore = findViewById(R.id.have_more);
    }
}
