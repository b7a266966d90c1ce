/*
 * Shows a sliding banner for each user who joins the room, one name at a time, using two TextViews
 * that take turns through a two-slot pool. Users arrive through addFans or join push messages and
 * wait in mFansComeInList, and each MSG_FANS_COME_IN handler tick polls one name. A new name
 * collapses the current banner downward, and the next banner starts sliding in from the left once
 * the collapse is 40% done. Each finished slide-in schedules the next tick 3000 ms later, and a
 * tick that finds the queue empty collapses the banner still on screen.
 */
package com.zalnotra.live.fans.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pools;

import c.w.e0.a.g.a_2;

import com.zalnotra.live.R;
import com.zalnotra.live.powermsg.MessageReceiverImpl;
import com.zalnotra.live.powermsg.PowerMessageService;
import com.zalnotra.live.runtime.LazLivePushSDKRuntime;
import com.taobao.tao.powermsg.common.JoinPowerMessage;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.zalnotra.live.model.UserAvatar;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * @Des 进入加人进行提示和动画
 */
public class JoinFrame extends BaseFrame implements Handler.Callback, MessageReceiverImpl.OnPowerMessageListener {
    /**
     * 动画时长
     */
    public static final int FANS_COME_IN_DURATION = 320;
    /**
     * 粉丝进来动画间隔
     */
    public static final int FANS_COME_IN_INTERVAL = 3000;
    /**
     * 粉丝进来的动画
     */
    public static final int MSG_FANS_COME_IN = 1;

    public RelativeLayout mFansComeLayout;
    /**
     * Holds the idle banner views. Both are released here on inflation, so at most one view slides
     * in while the other collapses.
     */
    public Pools.SimplePool<TextView> mComeInOutTextViewPool = new Pools.SimplePool<>(2);
    public TextView mFansComeText1;
    public TextView mFansComeText2;
    /**
     * Banner currently shown or sliding in. Null means nothing is on screen, which is the
     * condition for starting a tick at once.
     */
    public TextView mComeInView;
    /**
     * Banner being collapsed; it is set only during the come-out animation and cleared when that
     * ends.
     */
    public TextView mComeOutView;
    public Handler mHandler;
    /**
     * FIFO of users waiting to be announced; it is emptied on pause and on destroy.
     */
    public Queue<UserAvatar> mFansComeInList = new ArrayDeque<>();
    public ValueAnimator mComeInAnimator;
    public ValueAnimator mComeOutAnimator;

    /**
     * The come-in start listener reads this name, so it must be set before the animator starts.
     */
    public String mNameText;

    public boolean isAnchor;


    public JoinFrame(Context pContext , boolean isAnchor) {
        super(pContext);
        // The handler uses the looper of the constructing thread and routes messages to
        // handleMessage below.
        mHandler = new Handler(this);
        this.isAnchor = isAnchor;
        // Stays registered for the life of the frame and is unregistered only in onDestroy.
        PowerMessageService.getInstance().getMessageReceiver().registerListener(this);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if(viewStub != null){
            viewStub.setLayoutResource(R.layout.laz_live_fans_join_layout);
            mFansComeLayout = (RelativeLayout)viewStub.inflate();
            // findViewById also matches the view itself, so this keeps the fans_come_layout view
            // inside the inflated hierarchy, which onDestroy later removes from its parent.
            mFansComeLayout = mFansComeLayout.findViewById(R.id.fans_come_layout);
            mFansComeText1 = mFansComeLayout.findViewById(R.id.fans_come_text_animation1);
            mFansComeText2 = mFansComeLayout.findViewById(R.id.fans_come_text_animation2);
            mFansComeText1.setVisibility(View.GONE);
            mFansComeText2.setVisibility(View.GONE);
            // Both views start hidden in the pool, and fansComeInAnimation acquires them.
            mComeInOutTextViewPool.release(mFansComeText1);
            mComeInOutTextViewPool.release(mFansComeText2);
        }
    }

    public void addFans(UserAvatar fansAvatar) {
        mFansComeInList.add(fansAvatar);
        // Starts a tick only when idle. If a banner is showing, the delayed tick posted after its
        // slide-in picks up the new entry.
        if (mComeInView == null && !mHandler.hasMessages(MSG_FANS_COME_IN)) {
            mHandler.sendEmptyMessage(MSG_FANS_COME_IN);
        }
    }

    private void fansComeInAnimation(String pNameText) {
        if (mComeInAnimator == null) {
            mComeInAnimator = ValueAnimator.ofFloat(0f, 1f);
            mComeInAnimator.setDuration(FANS_COME_IN_DURATION);
            mComeInAnimator.addUpdateListener(mComeInUpdateListener);
            mComeInAnimator.addListener(mComeInListenerAdapter);
        }
        mNameText = pNameText;
        // A banner is already shown, so it is collapsed and the other pooled view is taken. The
        // come-in animator is started by the come-out update listener once progress passes 0.4,
        // not here.
        if (mComeInView != null) {
            fansComeOutAnimation(mComeInView);
            mComeInView = null;
            mComeInView = mComeInOutTextViewPool.acquire();
        } else {
            mComeInView = mComeInOutTextViewPool.acquire();
            mComeInAnimator.start();
        }
    }

    public ValueAnimator.AnimatorUpdateListener mComeInUpdateListener = new ValueAnimator.AnimatorUpdateListener(){
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // With a measured width of 200 px, progress 0 gives x = -200, 0.5 gives -100 and 1
            // gives 0, so the view slides in from the left edge.
            float process = (float) animation.getAnimatedValue();
            if (mComeInView != null) {
                int width = mComeInView.getMeasuredWidth();
                mComeInView.setX(width * (process - 1));
            }
        }
    };

    public AnimatorListenerAdapter mComeInListenerAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            if (mComeInView != null) {
                // Text is set here rather than on acquire, so a view taken during a collapse gets
                // its name only when its slide-in actually begins.
                mComeInView.setText(mContext.getString(R.string.lazlive_fans_come_in, mNameText));
                // Measuring with zero specs (UNSPECIFIED) gives the natural text width, which sets
                // the off-screen start position.
                mComeInView.measure(0, 0);
                int width = mComeInView.getMeasuredWidth();
                mComeInView.setX(-width);
                // Resets the scale that an earlier collapse left at 0 on this pooled view.
                mComeInView.setScaleY(1f);
                mComeInView.bringToFront();
                mComeInView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // The next name is shown no sooner than 3000 ms after this slide-in ends.
            mHandler.sendEmptyMessageDelayed(MSG_FANS_COME_IN, (long) FANS_COME_IN_INTERVAL);
        }
    };

    public void fansComeOutAnimation(TextView comeOutTextView) {
        // The update and end listeners read this field, so it must be set before start.
        mComeOutView = comeOutTextView;
        if (mComeOutAnimator == null) {
            mComeOutAnimator = ValueAnimator.ofFloat(0f, 1f);
            mComeOutAnimator.setDuration(FANS_COME_IN_DURATION);
            mComeOutAnimator.addUpdateListener(mComeOutUpdateListener);
            mComeOutAnimator.addListener(mComeOutListenerAdapter);
        }
        mComeOutAnimator.start();
    }


    public ValueAnimator.AnimatorUpdateListener mComeOutUpdateListener = new ValueAnimator.AnimatorUpdateListener(){
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float process = (float) animation.getAnimatedValue();
            // Putting the pivot at the bottom edge makes the banner shrink downward as scaleY goes
            // from 1 to 0.
            mComeOutView.setPivotY(mComeOutView.getHeight());
            mComeOutView.setScaleY(1f - process);
            // Overlaps the two animations: at 40% of the 320 ms collapse (about 128 ms) the new
            // banner starts sliding in. The isRunning check stops later frames from restarting it.
            if (process > 0.4f && !mComeInAnimator.isRunning()) {
                mComeInAnimator.start();
            }
        }
    };

    public AnimatorListenerAdapter mComeOutListenerAdapter = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            mComeOutView.setVisibility(View.GONE);
            // Returns the view so that the next name change can acquire it again.
            mComeInOutTextViewPool.release(mComeOutView);
            mComeOutView = null;
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Pending ticks are dropped along with the queued names, so nothing is announced while
        // paused.
        mHandler.removeCallbacksAndMessages(null);
        mFansComeInList.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears stale ticks before posting one immediate tick, so only one tick chain runs after
        // resume.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(MSG_FANS_COME_IN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mFansComeInList.clear();
        mHandler.removeCallbacksAndMessages(null);
        // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
        // otherwise post a tick or release a view after teardown.
        if (mComeInAnimator != null) {
            mComeInAnimator.removeAllUpdateListeners();
            mComeInAnimator.removeAllListeners();
            mComeInAnimator.cancel();
        }
        if (mComeOutAnimator != null) {
            mComeOutAnimator.removeAllUpdateListeners();
            mComeOutAnimator.removeAllListeners();
            mComeOutAnimator.cancel();
        }
        PowerMessageService.getInstance().getMessageReceiver().unregisterListener(this);
        if (mFansComeLayout != null) {
            ViewGroup parent = (ViewGroup) mFansComeLayout.getParent();
            if (parent != null) {
                parent.removeView(mFansComeLayout);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FANS_COME_IN:
                // An entry with an empty name is dropped without being announced and without
                // scheduling another tick.
                UserAvatar fansAvatar = mFansComeInList.poll();
                if (fansAvatar != null && !TextUtils.isEmpty(fansAvatar.name)) {
                    fansComeInAnimation(fansAvatar.name);
                } else {
                    // The queue is empty, so the shown banner collapses, but only when no collapse
                    // is in progress; a second collapse is not started while one runs.
                    if (mComeOutView == null && (mComeOutAnimator == null || !mComeOutAnimator.isRunning() && !mComeOutAnimator.isStarted())) {
                        if (mComeInView != null) {
                            fansComeOutAnimation(mComeInView);
                            mComeInView = null;
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Returning false makes Handler also call its own handleMessage, which does nothing for a
        // plain Handler.
        return false;
    }

    @Override
    public void onMsgError(int pI, Object pO) {

    }

    @Override
    public void onReceivePowerMessage(PowerMessage message) {
        // Handles only type-103 messages that are JoinPowerMessage instances and ignores every
        // other message.
        if(message.type == 103 && message instanceof JoinPowerMessage) {
            JoinPowerMessage joinMessage = (JoinPowerMessage) message;
            // Maps each user id to a display name.
            Map<String, String> joinUsers = joinMessage.addUsers;
            if(joinUsers != null) {
                String sellerId = LazLivePushSDKRuntime.getInstance().getBuyUserId();
                List<UserAvatar> userAvatarList = new ArrayList<>();
                for(String userId : joinUsers.keySet()) {
                    // An anchor gets no banner for the id returned by getBuyUserId, and empty ids
                    // are skipped for everyone.
                    if ((isAnchor && userId.equals(sellerId)) || TextUtils.isEmpty(userId)) {
                        continue;
                    }
                    UserAvatar userAvatar = new UserAvatar();
                    // A non-numeric id throws NumberFormatException out of this method, and then
                    // no user from this message is queued.
                    userAvatar.id = Long.parseLong(userId);
                    userAvatar.name = joinUsers.get(userId);
                    userAvatar.headImg = a_2.a(userAvatar.id);
                    userAvatarList.add(userAvatar);
                }
                // Users are queued together after the loop, in the map's iteration order.
                mFansComeInList.addAll(userAvatarList);
                // Same idle check as in addFans.
                if(mComeInView == null && !mHandler.hasMessages(MSG_FANS_COME_IN)) {
                    mHandler.sendEmptyMessage(MSG_FANS_COME_IN);
                }
            }
        }
    }
}
