/*
 * Shows the summary of one finished or running live stream: its time range, a replay cover for
 * streams whose status is "History", a grid of counts with change percentages, and the latest task
 * tip with an action button. onViewCreated binds every widget and puts the base fragment into its
 * loading state with the stats hidden. onActivityCreated then reads the live item, end time and
 * source from the host activity's intent and creates a StatInfoPresenterImpl with this fragment as
 * its view. The view callbacks onShowInfo and onLoadDataError either fill and reveal the stats or
 * show the failure state, and reTry reruns init on the same presenter.
 */
package com.zalnotra.live.anchor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnotra.nav.Nav;
import com.zalnotra.live.utils.UIUtils;

import com.zalnotra.android.base.LazLoadingFragment;
import com.zalnotra.android.uikit.features.RoundRectFeature;
import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.CreateActivity;
import com.zalnotra.live.anchor.base.view.MVPBaseLoadingFragment;
import com.zalnotra.live.anchor.model.LiveInfo;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.anchor.model.StatInfo;
import com.zalnotra.live.anchor.presenter.stat.IStatInfoPresenter;
import com.zalnotra.live.anchor.presenter.stat.StatInfoPresenterImpl;
import com.zalnotra.live.anchor.view.stat.IStatInfoView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the IStatInfoView for StatInfoPresenterImpl, with its loading and failure states driven
 * through setLoadingState from MVPBaseLoadingFragment.
 */
public class AnchorLiveInfoFragment extends MVPBaseLoadingFragment implements IStatInfoView {
    /**
     * Root of the inflated layout, stored in onViewCreated. onActivityCreated looks up the stream
     * time and replay views through it, which works because a fragment's onViewCreated runs before
     * its onActivityCreated.
     */
    public View view;

    /**
     * Absolute counts, filled by onShowInfo through formatNum. The follower count is set only when
     * the stats carry extInfo.
     */
    public TextView totalAudiencesTextView;
    public TextView peakTextView;
    public TextView repliesTextView;
    public TextView productClicksTextView;
    public TextView uvTextView;
    public TextView newFollowsTextView;
    public TextView commentTextView;
    public TextView pdpClickTextView;

    /**
     * Change indicators beside each count. onShowInfo sets their icon, colour and text from the
     * matching ratio or rate field.
     */
    public TextView totalAudiencesRateTextView;
    public TextView peakRateTextView;
    public TextView repliesRateTextView;
    public TextView productClicksRateTextView;
    public TextView uvRateTextView;
    public TextView newFollowsRateTextView;
    public TextView commentRateTextView;
    public TextView pdpClickRateTextView;
    /**
     * Container of all count and rate views. It is INVISIBLE while loading or after an error, so
     * its space stays reserved, and becomes VISIBLE once data arrives.
     */
    public View statInfosLayout;
    /**
     * Block with the task tip title, description and action button. It is shown only when the
     * loaded info has at least one tip.
     */
    public View newContent;
    /**
     * Read from the KEY_LIVE_ITEM intent extra. It must be present, because its start time,
     * status, cover and share link are read without a null check.
     */
    public LiveItem liveItem ;
    /**
     * Stream end in epoch milliseconds from KEY_LIVE_ENDTIME, or -1 when that extra is absent.
     */
    public long endTime;
    /**
     * Source value from KEY_FROM, defaulting to 1, and passed unchanged to the presenter.
     */
    public int from;

    /**
     * Created in onActivityCreated and reused by reTry. It is null before that, which the guard in
     * onClick allows for.
     */
    public IStatInfoPresenter presenter;
    public Button clickButton;
    public TextView titleTextView;
    public TextView summayTextView;

    /**
     * Groups thousands with the default locale's separator and drops any fraction. In an English
     * locale 1234567 becomes "1,234,567" and 0 stays "0".
     */
    public static String formatNum(long num) {
        DecimalFormat decimalFormat = new DecimalFormat(",###");
        String normal = decimalFormat.format(num);
        return normal;
    }

    /**
     * Returns true so the base fragment adds the loading view that setLoadingState switches here.
     */
    @Override
    public boolean isAddLoadingView(){
        return true;
    }
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_anchor_live_info_summary;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The item, end time and source come from the host activity's intent rather than fragment
        // arguments, so the activity must be started with these extras. The stream time below is
        // then shown as start and end, each in the "MM/dd HH:mm" pattern, joined by a hyphen.
        Intent intent = getActivity().getIntent();
        liveItem = intent.getParcelableExtra("KEY_LIVE_ITEM");
        endTime = intent.getLongExtra("KEY_LIVE_ENDTIME", -1);
        from = intent.getIntExtra("KEY_FROM", 1);
        ((TextView) view.findViewById(R.id.streamTimeTextView)).setText(String.format("%s-%s", new SimpleDateFormat("MM/dd HH:mm").format(liveItem.getStartTime()), new SimpleDateFormat("MM/dd HH:mm").format(new Date(endTime))));


        // Only a roomStatus of exactly "History" gets the replay cover. For any other status
        // recordLayout keeps the visibility set in the layout.
        if ("History".equals(liveItem.roomStatus)) {
            view.findViewById(R.id.recordLayout).setVisibility(View.VISIBLE);
            TUrlImageView recordImageView = (TUrlImageView) view.findViewById(R.id.recordImageView);
            recordImageView.setVisibility(View.VISIBLE);
            // Rounds the cover corners by 2 dp on both axes, converted to pixels for the current
            // screen density.
            RoundRectFeature roundRectFeature = new RoundRectFeature();
            roundRectFeature.setRadiusX(UIUtils.dpToPx(getActivity(),2.0f));
            roundRectFeature.setRadiusY(UIUtils.dpToPx(getActivity(),2.0f));
            recordImageView.addFeature(roundRectFeature);
            recordImageView.setImageUrl(liveItem.ratio_1_1);
            recordImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the share link with isAnchor=true appended. The parameter is joined
                    // with '&', so the link is expected to carry a query string already.
                    Nav.from(getActivity(), liveItem.shareUrl+"&isAnchor=true").start();
                }
            });

        }

        // The presenter gets this fragment as its view, plus the item and source. init starts the
        // load, and onShowInfo and onLoadDataError are the view callbacks for its outcome.
        presenter = new StatInfoPresenterImpl(this,liveItem,from);
        presenter.init();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the tip action button is handled here. Other clicks are left to the base class call
        // above.
        if (v.getId() == R.id.btn){
            // Each step from the presenter to the last tip's actionParams is checked, because the
            // button can be tapped even when no tip or no params were loaded. The last tip is the
            // same one that onShowInfo displays.
            if (presenter != null && presenter.getLiveInfo() !=null &&  presenter.getLiveInfo().taskCompleteStatusTips!= null && presenter.getLiveInfo().taskCompleteStatusTips.size()>0 && presenter.getLiveInfo().taskCompleteStatusTips.get(presenter.getLiveInfo().taskCompleteStatusTips.size()-1 ) != null && presenter.getLiveInfo().taskCompleteStatusTips.get(presenter.getLiveInfo().taskCompleteStatusTips.size()-1 ).actionParams!=null){
                // Starts the activity built by CreateActivity.newCreateForeshowIntent from the
                // tip's canUsePCStream, canUseLuckyPrice and appoint_time. The view's context is
                // cast to Activity to launch it.
                LiveInfo.TaskCompleteStatusTips.ActionParams actionParams = presenter.getLiveInfo().taskCompleteStatusTips.get(presenter.getLiveInfo().taskCompleteStatusTips.size()-1 ).actionParams;
                ((Activity)getView().getContext()).startActivity(CreateActivity.newCreateForeshowIntent(getView().getContext(), actionParams.canUsePCStream, actionParams.canUseLuckyPrice, actionParams.appoint_time));
            }
        }
    }

    @Override
    public void onLoadDataError() {
        // Switches to the fail state and hides the stats again, in case an earlier load had shown
        // them.
        setLoadingState(LazLoadingFragment.LoadingState.FAIL_STATE);
        statInfosLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onShowInfo(LiveInfo liveInfo) {
        // Counts come from liveStatRecord. extInfo is optional: when it is null, the follower,
        // comment-rate and product-click-rate views keep whatever they showed before.
        StatInfo statInfo = liveInfo.liveStatRecord;
        statInfosLayout.setVisibility(View.VISIBLE);
        setLoadingState(LazLoadingFragment.LoadingState.END_STATE);
        totalAudiencesTextView.setText(formatNum(statInfo.totalViewNum));
        peakTextView.setText(formatNum(statInfo.maxViewNum));
        repliesTextView.setText(formatNum(statInfo.textMsgNum));
        productClicksTextView.setText(formatNum(statInfo.productClickNum));
        uvTextView.setText(formatNum(statInfo.totalNum));
        if (statInfo.extInfo != null) {
            newFollowsTextView.setText(formatNum(statInfo.extInfo.addFollowNum));
        }

        // Numeric ratios choose the icon by sign. Zero gives no icon, a negative ratio the down
        // arrow and a positive one the up arrow.
        totalAudiencesRateTextView
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        statInfo.totalViewNumRatio == 0 ? 0 : statInfo.totalViewNumRatio < 0 ? R.drawable.icon_stat_info_down : R.drawable.icon_stat_info_up, 0, 0, 0);
        peakRateTextView
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        statInfo.maxViewNumRatio == 0 ? 0 : statInfo.maxViewNumRatio < 0 ? R.drawable.icon_stat_info_down : R.drawable.icon_stat_info_up, 0, 0, 0);
        repliesRateTextView
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        statInfo.textMsgNumRatio == 0 ? 0 : statInfo.textMsgNumRatio < 0 ? R.drawable.icon_stat_info_down : R.drawable.icon_stat_info_up, 0, 0, 0);
        productClicksRateTextView
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        statInfo.productClickNumRatio == 0 ? 0 : statInfo.productClickNumRatio < 0 ? R.drawable.icon_stat_info_down : R.drawable.icon_stat_info_up, 0, 0, 0);
        uvRateTextView
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        statInfo.totalNumRatio == 0 ? 0 : statInfo.totalNumRatio < 0 ? R.drawable.icon_stat_info_down : R.drawable.icon_stat_info_up, 0, 0, 0);
        if (statInfo.extInfo != null) {
            newFollowsRateTextView
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            statInfo.extInfo.addFollowNumRatio == 0 ? 0 : statInfo.extInfo.addFollowNumRatio < 0 ? R.drawable.icon_stat_info_down : R.drawable.icon_stat_info_up, 0, 0, 0);

            // Comment and product-click rates are preformatted strings with only two states. Empty
            // or null gives no icon, and anything else gives the up arrow.
            commentRateTextView
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            TextUtils.isEmpty(statInfo.extInfo.commentRate) ?0 :R.drawable.icon_stat_info_up , 0, 0, 0);
            pdpClickRateTextView
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(
                            TextUtils.isEmpty(statInfo.extInfo.productClickRate) ? 0 :R.drawable.icon_stat_info_up, 0, 0, 0);
        }

        // Text colours by sign: a negative ratio uses #50CB50, a positive one #FF2851 and zero
        // #CCCCCC. Non-empty rate strings always use #FF2851.
        int colorUp = Color.parseColor("#50CB50");
        int colorDown = Color.parseColor("#FF2851");
        int colorEqual = Color.parseColor("#CCCCCC");

        totalAudiencesRateTextView
                .setTextColor(statInfo.totalViewNumRatio == 0 ? colorEqual : statInfo.totalViewNumRatio < 0 ? colorUp : colorDown);
        peakRateTextView
                .setTextColor(statInfo.maxViewNumRatio == 0 ? colorEqual : statInfo.maxViewNumRatio < 0 ? colorUp : colorDown);
        repliesRateTextView
                .setTextColor(statInfo.textMsgNumRatio == 0 ? colorEqual : statInfo.textMsgNumRatio < 0 ? colorUp : colorDown);
        productClicksRateTextView
                .setTextColor(statInfo.productClickNumRatio == 0 ? colorEqual : statInfo.productClickNumRatio < 0 ? colorUp : colorDown);
        uvRateTextView
                .setTextColor(statInfo.totalNumRatio == 0 ? colorEqual : statInfo.totalNumRatio < 0 ? colorUp : colorDown);

        if (statInfo.extInfo != null) {
            newFollowsRateTextView
                    .setTextColor(
                            statInfo.extInfo.addFollowNumRatio == 0 ? colorEqual : statInfo.extInfo.addFollowNumRatio < 0 ? colorUp : colorDown);
            commentRateTextView
                    .setTextColor(
                            TextUtils.isEmpty(statInfo.extInfo.commentRate) ? colorEqual : colorDown );
            pdpClickRateTextView
                    .setTextColor(
                            TextUtils.isEmpty(statInfo.extInfo.productClickRate) ?colorEqual : colorDown);
        }

        // Zero shows "--", and any other ratio shows its magnitude with a percent sign, because
        // the arrow already gives the direction. For example, -12 shows a down arrow, #50CB50 text
        // and "12%", while 7 shows an up arrow, #FF2851 text and "7%".
        totalAudiencesRateTextView.setText(statInfo.totalViewNumRatio == 0 ? "--" : String.format("%d%%", Math.abs(statInfo.totalViewNumRatio)));
        peakRateTextView.setText(statInfo.maxViewNumRatio == 0 ? "--" : String.format("%d%%", Math.abs(statInfo.maxViewNumRatio)));
        repliesRateTextView.setText(statInfo.textMsgNumRatio == 0 ? "--" : String.format("%d%%", Math.abs(statInfo.textMsgNumRatio)));
        productClicksRateTextView.setText(statInfo.productClickNumRatio == 0 ? "--" : String.format("%d%%", Math.abs(statInfo.productClickNumRatio)));
        uvRateTextView.setText(statInfo.totalNumRatio == 0 ? "--" : String.format("%d%%", Math.abs(statInfo.totalNumRatio)));

        if (statInfo.extInfo != null) {
            newFollowsRateTextView.setText(statInfo.extInfo.addFollowNumRatio == 0 ? "--" : String.format("%d%%", Math.abs(statInfo.extInfo.addFollowNumRatio)));
            // Rate strings are shown verbatim, with "--" when they are empty or null.
            commentRateTextView.setText(TextUtils.isEmpty(statInfo.extInfo.commentRate) ? "--" : statInfo.extInfo.commentRate);
            pdpClickRateTextView.setText(TextUtils.isEmpty(statInfo.extInfo.productClickRate) ? "--" : statInfo.extInfo.productClickRate);
        }
        // Only the last tip in the list is shown. Its button text is empty when the tip has no
        // actionParams, and onClick then does nothing for it.
        if(liveInfo.taskCompleteStatusTips !=null && liveInfo.taskCompleteStatusTips.size() >0){
            newContent.setVisibility(View.VISIBLE);
            LiveInfo.TaskCompleteStatusTips taskCompleteStatusTips = liveInfo.taskCompleteStatusTips.get(liveInfo.taskCompleteStatusTips.size() -1 );
            titleTextView.setText(taskCompleteStatusTips.tipTitle);
            summayTextView.setText(taskCompleteStatusTips.tipDescription);
            clickButton.setText(taskCompleteStatusTips.actionParams != null ? taskCompleteStatusTips.actionParams.btn_text : "");
        }else {
            // GONE rather than INVISIBLE, so the layout closes up the space the tip block would
            // take.
            newContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for onActivityCreated, which runs after this and reads further views from it.
        this.view = view;

        totalAudiencesTextView = (TextView) view.findViewById(R.id.totalAudiencesTextView);
        peakTextView = (TextView) view.findViewById(R.id.peakTextView);
        repliesTextView = (TextView) view.findViewById(R.id.repliesTextView);
        productClicksTextView = (TextView) view.findViewById(R.id.productClicksTextView);
        uvTextView = (TextView) view.findViewById(R.id.uvTextView);
        newFollowsTextView = (TextView) view.findViewById(R.id.newFollowersTextView);
        commentTextView = (TextView) view.findViewById(R.id.commentTextView);
        pdpClickTextView = (TextView) view.findViewById(R.id.pdpClickTextView);

        totalAudiencesRateTextView = (TextView) view.findViewById(R.id.totalAudiencesRateTextView);
        peakRateTextView = (TextView) view.findViewById(R.id.peakRateTextView);
        repliesRateTextView = (TextView) view.findViewById(R.id.repliesRateTextView);
        productClicksRateTextView = (TextView) view.findViewById(R.id.productClicksRateTextView);
        uvRateTextView = (TextView) view.findViewById(R.id.uvRateTextView);
        newFollowsRateTextView = (TextView) view.findViewById(R.id.newFollowersRateTextView);
        commentRateTextView = (TextView) view.findViewById(R.id.commentRateTextView);
        pdpClickRateTextView = (TextView) view.findViewById(R.id.pdpClickRateTextView);

        statInfosLayout = view.findViewById(R.id.detailInfos);

        // Starts in the loading state with the stats hidden until onShowInfo or onLoadDataError
        // settles the load started in onActivityCreated.
        setLoadingState(LazLoadingFragment.LoadingState.LOADING_STATE);
        statInfosLayout.setVisibility(View.INVISIBLE);

        newContent = view.findViewById(R.id.newContent);
        titleTextView = (TextView) view.findViewById(R.id.title);
        summayTextView = (TextView) view.findViewById(R.id.summay);
        clickButton = (Button) view.findViewById(R.id.btn);
        // The fragment itself is the listener, so taps land in onClick, which acts only on this
        // button's id.
        clickButton.setOnClickListener(this);
    }
    @Override
    public void reTry(View view) {
        super.reTry(view);
        // Returns to the loading state and loads again through the same presenter, so the item and
        // source from the first load are reused.
        setLoadingState(LazLoadingFragment.LoadingState.LOADING_STATE);
        presenter.init();
    }

}
