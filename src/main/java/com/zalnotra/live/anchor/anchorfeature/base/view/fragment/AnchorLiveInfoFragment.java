/*
 * Shows the statistics summary of a finished live stream, with counts, change ratios and an
 * optional task tip. The fragment lifecycle calls onViewCreated first, which looks up the views,
 * stores the root and starts in the loading state with the stats hidden. onActivityCreated then
 * reads the stream from the host activity's intent and fills in the time range and, for past
 * streams, the recording thumbnail. Last, it creates the presenter and starts the load. The
 * presenter answers through onShowInfo or onLoadDataError, and reTry starts the load again.
 */
package com.zalnotra.live.anchor.anchorfeature.base.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnotra.android.uikit.features.RoundRectFeature;
import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.live.utils.UIUtils;
import com.zalnotra.live.anchor.R;
import com.zalnotra.live.anchor.anchorfeature.base.view.MVPBaseLoadingFragment;
import com.zalnotra.live.anchor.anchorfeature.base.view.stat.IStatInfoView;
import com.zalnotra.live.anchor.anchorfeature.model.LiveInfo;
import com.zalnotra.live.anchor.anchorfeature.model.StatInfo;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.anchor.stat.IStatInfoPresenter;
import com.zalnotra.live.anchor.stat.StatInfoPresenterImpl;
import com.zalnotra.live.sdk.TBLiveRuntime;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements IStatInfoView so the presenter can hand back loaded data or report a failure to this
 * fragment.
 */
public class AnchorLiveInfoFragment extends MVPBaseLoadingFragment implements IStatInfoView {
    /**
     * Root view stored in onViewCreated and read again in onActivityCreated, which runs later and
     * has no view parameter.
     */
    private View view;

    /**
     * Created in onActivityCreated; reTry calls init on it again, so a retry relies on that
     * creation having already happened.
     */
    private IStatInfoPresenter presenter;

    /**
     * Formats a whole count with grouping every three digits and no decimals, using the default
     * locale's separator, e.g. 1234567 becomes "1,234,567" and -1234 becomes "-1,234". A new
     * DecimalFormat is built on each call.
     */
    public static String formatNum(long num) {
        DecimalFormat df = new DecimalFormat(",###");
        return df.format(num);
    }

    //总观看人数
    private TextView totalAudiencesTextView;
    //峰值人数
    private TextView peakTextView;
    //回复数
    private TextView repliesTextView;
    //商品卡点击数
    private TextView productClicksTextView;
    //uv
    private TextView uvTextView;
    //新增粉丝数
    private TextView newFollowsTextView;
    //评论数
    private TextView commentTextView;
    //新增商品卡点击数
    private TextView pdpClickTextView;

    //总观看人数比率
    private TextView totalAudiencesRateTextView;
    //峰值人数比率
    private TextView peakRateTextView;
    //回复数比率
    private TextView repliesRateTextView;
    //商品卡点击数比率
    private TextView productClicksRateTextView;
    //uv比率
    private TextView uvRateTextView;
    //新增粉丝数比率
    private TextView newFollowsRateTextView;
    //评论数比率
    private TextView commentRateTextView;
    //新增商品卡点击数比率
    private TextView pdpClickRateTextView;

    /**
     * Holds every count and ratio row; it stays INVISIBLE while loading and after a failure, and
     * becomes VISIBLE only in onShowInfo.
     */
    private View statInfosLayout;

    /**
     * Task tip block: shown with the last tip when the loaded info has tips, and hidden (GONE)
     * when it has none.
     */
    private View newContent;
    private TextView titleTextView;
    private TextView summayTextView;
    private Button clickButton;

    /**
     * Read from the intent in onActivityCreated and passed to the presenter together with from.
     */
    private LiveItem liveItem;
    private long endTime;
    private int from;

    public int getLayoutResId() {
        return R.layout.fragment_anchor_live_info_summary;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Missing extras fall back to -1 for the end time and 1 for from; liveItem has no default,
        // and the code below dereferences it directly.
        Intent intent = getActivity().getIntent();
        this.liveItem = intent.getParcelableExtra("KEY_LIVE_ITEM");
        this.endTime = intent.getLongExtra("KEY_LIVE_ENDTIME", -1);
        this.from = intent.getIntExtra("KEY_FROM", 1);
        //直播时间
        TextView streamTimeTextView = view.findViewById(R.id.streamTimeTextView);
        // Start and end are each printed as "MM/dd HH:mm" in the device time zone and joined with
        // a dash, e.g. "02/03 09:05-02/03 11:40".
        streamTimeTextView.setText(
                String.format("%s-%s",
                new SimpleDateFormat("MM/dd HH:mm").format(liveItem.getStartTime()),
                new SimpleDateFormat("MM/dd HH:mm").format(new Date(endTime))));

        //直播录像信息
        if ("History".equals(liveItem.roomStatus)) {
            View recordLayout = view.findViewById(R.id.recordLayout);
            recordLayout.setVisibility(View.VISIBLE);
            TUrlImageView recordImageView = view.findViewById(R.id.recordImageView);
            recordImageView.setVisibility(View.VISIBLE);
            // Rounds the thumbnail corners with a 2dp radius, converted to pixels for the current
            // screen.
            RoundRectFeature feature = new RoundRectFeature();
            feature.setRadiusX(UIUtils.dpToPx(getActivity(), 2));
            feature.setRadiusY(UIUtils.dpToPx(getActivity(), 2));
            recordImageView.addFeature(feature);
            recordImageView.setImageUrl(liveItem.ratio_1_1);
            recordImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Appends the flag with "&", so shareUrl is expected to already carry a query
                    // string, then opens it through the runtime's navigation adapter.
                    String shareUrl = liveItem.shareUrl + "&isAnchor=true";
                    TBLiveRuntime.getInstance().getNavigationAdapter().navigation(getContext(), shareUrl);
                }
            });
        }

        // Built only after liveItem and from are read, because both go into the presenter; init
        // starts the load whose result arrives in onShowInfo or onLoadDataError.
        presenter = new StatInfoPresenterImpl(this, liveItem, from);
        presenter.init();
    }

    /**
     * clickButton uses this fragment as its listener, so taps on the tip button arrive here and go
     * on to the base class.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    public void onLoadDataError() {
        // On failure the base class shows its fail state and the stats stay hidden, so no stale
        // numbers are shown.
        setLoadingState(LoadingState.FAIL_STATE);
        statInfosLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;

        //总观看人数
        totalAudiencesTextView = (TextView) view.findViewById(R.id.totalAudiencesTextView);
        //峰值人数
        peakTextView = (TextView) view.findViewById(R.id.peakTextView);
        //回复数
        repliesTextView = (TextView) view.findViewById(R.id.repliesTextView);
        //商品卡点击数
        productClicksTextView = (TextView) view.findViewById(R.id.productClicksTextView);
        //uv
        uvTextView = (TextView) view.findViewById(R.id.uvTextView);
        //新增粉丝数
        newFollowsTextView = (TextView) view.findViewById(R.id.newFollowersTextView);
        //评论数
        commentTextView = (TextView) view.findViewById(R.id.commentTextView);
        //新增商品卡点击数
        pdpClickTextView = (TextView) view.findViewById(R.id.pdpClickTextView);


        //总观看人数比率
        totalAudiencesRateTextView = (TextView) view.findViewById(R.id.totalAudiencesRateTextView);
        //峰值人数比率
        peakRateTextView = (TextView) view.findViewById(R.id.peakRateTextView);
        //回复数比率
        repliesRateTextView = (TextView) view.findViewById(R.id.repliesRateTextView);
        //商品卡点击数比率
        productClicksRateTextView = (TextView) view.findViewById(R.id.productClicksRateTextView);
        //uv比率
        uvRateTextView = (TextView) view.findViewById(R.id.uvRateTextView);
        //新增粉丝数比率
        newFollowsRateTextView = (TextView) view.findViewById(R.id.newFollowersRateTextView);
        //评论数比率
        commentRateTextView = (TextView) view.findViewById(R.id.commentRateTextView);
        //新增商品卡点击数比率
        pdpClickRateTextView = (TextView) view.findViewById(R.id.pdpClickRateTextView);

        // Starts in the loading state with the stats hidden until the presenter answers.
        statInfosLayout = view.findViewById(R.id.detailInfos);

        setLoadingState(LoadingState.LOADING_STATE);
        statInfosLayout.setVisibility(View.INVISIBLE);

        newContent = view.findViewById(R.id.newContent);
        titleTextView = (TextView) view.findViewById(R.id.title);
        summayTextView = (TextView) view.findViewById(R.id.summay);
        clickButton = (Button) view.findViewById(R.id.btn);
        // The fragment itself handles taps on this button, through onClick.
        clickButton.setOnClickListener(this);
    }

    @Override
    public void reTry(View v) {
        super.reTry(v);
        setLoadingState(LoadingState.LOADING_STATE);
        presenter.init();
    }

    @Override
    public void onShowInfo(LiveInfo liveInfo) {
        // liveStatRecord is used without a null check, while extInfo is checked before each use.
        StatInfo liveStatRecord = liveInfo.liveStatRecord;
        statInfosLayout.setVisibility(View.VISIBLE);
        setLoadingState(LoadingState.END_STATE);
        //总观看人数
        totalAudiencesTextView.setText(formatNum(liveStatRecord.totalViewNum));
        //峰值
        peakTextView.setText(formatNum(liveStatRecord.maxViewNum));
        //回复数
        repliesTextView.setText(formatNum(liveStatRecord.textMsgNum));
        //商品卡点击数
        productClicksTextView.setText(formatNum(liveStatRecord.productClickNum));
        //uv
        uvTextView.setText(formatNum(liveStatRecord.totalNum));
        // When extInfo is null, the new-follower, comment and product-card rows are never set and
        // keep their layout contents.
        if (liveStatRecord.extInfo != null) {
            //新增粉丝数
            newFollowsTextView.setText(formatNum(liveStatRecord.extInfo.addFollowNum));
        }
        //总观看人数比率
        totalAudiencesRateTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                (liveStatRecord.totalViewNumRatio == 0 ? 0 : (liveStatRecord.totalViewNumRatio < 0 ? R.drawable.icon_stat_info_down : R.drawable.icon_stat_info_up)),
                0,
                0,
                0);
        //峰值人数比率
        peakRateTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                (liveStatRecord.maxViewNumRatio == 0 ? 0 : (liveStatRecord.maxViewNumRatio < 0 ? R.drawable.icon_stat_info_down : R.drawable.icon_stat_info_up)),
                0,
                0,
                0);
        //回复数比率
        repliesRateTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                (liveStatRecord.textMsgNumRatio == 0 ? 0 : (liveStatRecord.textMsgNumRatio < 0 ? R.drawable.icon_stat_info_down : R.drawable.icon_stat_info_up)),
                0,
                0,
                0);
        //商品卡点击数比率
        productClicksRateTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                (liveStatRecord.productClickNumRatio == 0 ? 0 : (liveStatRecord.productClickNumRatio < 0 ? R.drawable.icon_stat_info_down : R.drawable.icon_stat_info_up)),
                0,
                0,
                0);
        //uv比率
        uvRateTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                (liveStatRecord.totalNumRatio == 0 ? 0 : (liveStatRecord.totalNumRatio < 0 ? R.drawable.icon_stat_info_down : R.drawable.icon_stat_info_up)),
                0,
                0,
                0);
        //新增粉丝数比率
        if (liveStatRecord.extInfo != null) {
            // For the new-follower ratio, 0 gives no icon, a negative value the down arrow and a
            // positive value the up arrow.
            newFollowsRateTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    (liveStatRecord.extInfo.addFollowNumRatio == 0 ? 0 : (liveStatRecord.extInfo.addFollowNumRatio < 0 ? R.drawable.icon_stat_info_down : R.drawable.icon_stat_info_up)),
                    0,
                    0,
                    0);
            //评论数比率
            commentRateTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    (TextUtils.isEmpty(liveStatRecord.extInfo.commentRate) ? 0 : R.drawable.icon_stat_info_up),
                    0,
                    0,
                    0);
            //新增商品卡点击数比率
            pdpClickRateTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    (TextUtils.isEmpty(liveStatRecord.extInfo.productClickRate) ? 0 : R.drawable.icon_stat_info_up),
                    0,
                    0,
                    0);
        }

        //颜色
        int green = Color.parseColor("#50CB50");
        // A decrease is shown in green, an increase in red and no change in gray; e.g. a ratio of
        // -12 is green and 8 is red.
        int red = Color.parseColor("#FF2851");
        int gray = Color.parseColor("#CCCCCC");

        //总观看人数比率
        totalAudiencesRateTextView.setTextColor(
                liveStatRecord.totalViewNumRatio == 0 ? gray :
                        (liveStatRecord.totalViewNumRatio < 0 ? green : red));
        //峰值人数比率
        peakRateTextView.setTextColor(
                liveStatRecord.maxViewNumRatio == 0 ? gray :
                        (liveStatRecord.maxViewNumRatio < 0 ? green : red));
        //回复数比率
        repliesRateTextView.setTextColor(
                liveStatRecord.textMsgNumRatio == 0 ? gray :
                (liveStatRecord.textMsgNumRatio < 0 ? green : red));
        //商品卡点击数比率
        productClicksRateTextView.setTextColor(
                liveStatRecord.productClickNumRatio == 0 ? gray :
                (liveStatRecord.productClickNumRatio < 0 ? green : red));
        //uv比率
        uvRateTextView.setTextColor(
                liveStatRecord.totalNumRatio == 0 ? gray :
                        (liveStatRecord.totalNumRatio < 0 ? green : red));
        //新增粉丝数比率
        if (liveStatRecord.extInfo != null) {
            // For the new-follower ratio, 0 is gray, a negative value green and a positive value
            // red.
            newFollowsRateTextView.setTextColor(
                    liveStatRecord.extInfo.addFollowNumRatio == 0 ? gray :
                            (liveStatRecord.extInfo.addFollowNumRatio < 0 ? green : red));
            //评论数比率
            commentRateTextView.setTextColor(
                    TextUtils.isEmpty(liveStatRecord.extInfo.commentRate) ? gray : red);
            //新增商品卡点击数比率
            pdpClickRateTextView.setTextColor(
                    TextUtils.isEmpty(liveStatRecord.extInfo.productClickRate) ? gray : red);
        }


        //总观看人数比率
        totalAudiencesRateTextView.setText(liveStatRecord.totalViewNumRatio == 0 ? "--"
                : String.format("%d%%", Math.abs(liveStatRecord.totalViewNumRatio)));
        //峰值人数比率
        peakRateTextView.setText(liveStatRecord.maxViewNumRatio == 0 ? "--"
                : String.format("%d%%", Math.abs(liveStatRecord.maxViewNumRatio)));
        //回复数比率
        repliesRateTextView.setText(liveStatRecord.textMsgNumRatio == 0 ? "--"
                : String.format("%d%%", Math.abs(liveStatRecord.textMsgNumRatio)));
        //商品卡点击数比率
        productClicksRateTextView.setText(liveStatRecord.productClickNumRatio == 0 ? "--"
                : String.format("%d%%", Math.abs(liveStatRecord.productClickNumRatio)));
        //uv比率
        uvRateTextView.setText(liveStatRecord.totalNumRatio == 0 ? "--"
                : String.format("%d%%", Math.abs(liveStatRecord.totalNumRatio)));
        // The new-follower ratio is formatted like the ratios above, and the two string rates are
        // shown exactly as received, with "--" when empty or null.
        if (liveStatRecord.extInfo != null) {
            //新增粉丝数比率
            newFollowsRateTextView.setText(liveStatRecord.extInfo.addFollowNumRatio == 0 ? "--"
                    : String.format("%d%%", Math.abs(liveStatRecord.extInfo.addFollowNumRatio)));
            //评论数比率
            commentRateTextView.setText(TextUtils.isEmpty(liveStatRecord.extInfo.commentRate) ? "--" :
                    liveStatRecord.extInfo.commentRate);
            //新增商品卡点击数比率
            pdpClickRateTextView.setText(TextUtils.isEmpty(liveStatRecord.extInfo.productClickRate) ? "--" :
                    liveStatRecord.extInfo.productClickRate);
        }

        // When there are tips, only the last one in the list is shown, and the button gets empty
        // text if that tip has no actionParams.
        if (liveInfo.taskCompleteStatusTips != null && liveInfo.taskCompleteStatusTips.size() > 0) {
            newContent.setVisibility(View.VISIBLE);
            LiveInfo.TaskCompleteStatusTips taskCompleteStatusTips = liveInfo.taskCompleteStatusTips.get(liveInfo.taskCompleteStatusTips.size() - 1);
            titleTextView.setText(taskCompleteStatusTips.tipTitle);
            summayTextView.setText(taskCompleteStatusTips.tipDescription);
            clickButton.setText(taskCompleteStatusTips.actionParams != null ? taskCompleteStatusTips.actionParams.btn_text : "");
        } else {
            // No tips, or a null list, removes the tip block from the layout entirely.
            newContent.setVisibility(View.GONE);
        }
    }

    /**
     * Always returns true, alongside the setLoadingState calls this fragment makes for loading,
     * retry, success and failure.
     */
    public boolean isAddLoadingView() {
        return true;
    }
}
