/*
 * Renders one campaign card: bindData fills the title, the date range, a remote image with rounded
 * top corners and a countdown. It also wires a click through to the supplied WidgetClickListener
 * and records an exposure event. The countdown is held in countdownTimeInterval as a deadline on
 * the SystemClock.elapsedRealtime clock, so setCountdownText needs only a current elapsedRealtime
 * reading to produce the remaining time. bindData must run before setCountdownText can show a real
 * remaining time.
 */
package com.global.seller.center.home.widgets.campaignV2;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.seller.center.lib.home.R;
import app.seller.center.lib.middleware.core.utils.DateFormatUtils;
import app.seller.center.lib.middleware.core.utils.DensityUtils;
import app.seller.center.lib.middleware.track.UserTrack;
import com.global.seller.center.home.widgets.campaign.CampaignEntity;
import com.global.seller.center.middleware.image.loader.ImageLoader;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.middleware.net.TimeUtils;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;

public class CampaignsView extends FrameLayout {

    public String TAG = "CampaignsView";

    public ImageView imageView;

    public TextView  titleTextView;

    public TextView  timeTextView;

    public TextView  countdownTextView;

    public ImageView badgeImageView;

    /**
     * 活动倒计时的计时时间
     */
    public static final String TIME_FORMAT    = "yyyy/MM/dd";
    /**
     * Units here are seconds, matching the seconds value setCountdownText divides by them, so DAY
     * is 86400.
     */
    public static final long   MINUTE         = 60;
    public static final long   HOUR           = MINUTE * 60;
    public static final long   DAY            = HOUR * 24;
    /**
     * Countdown deadline in elapsedRealtime milliseconds; while it stays 0, any positive reading
     * clamps to zero and shows 00d:00h:00m:00s.
     */
    public long                countdownTimeInterval = 0;

    public WidgetClickListener widgetClickListener;

    /**
     * Stores the listener after inflation, so the click handler set later in bindData can reach
     * it.
     */
    public CampaignsView(Context context, WidgetClickListener widgetClickListener) {
        this(context, null, null);
        this.widgetClickListener = widgetClickListener;
    }

    public CampaignsView(Context context, AttributeSet attrs, WidgetClickListener listener) {
        this(context, attrs, 0);
    }

    public CampaignsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true makes the item layout a child of this FrameLayout, so
        // the findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.campaigns_item_v2, this, true);
        imageView = findViewById(R.id.campagins_image);

        titleTextView = findViewById(R.id.title);
        timeTextView = findViewById(R.id.valid_time);

        countdownTextView = findViewById(R.id.countdown_time);

        badgeImageView = findViewById(R.id.campaign_badge);
    }

    public void bindData(CampaignEntity.CampaignContent content) {
        // countDown is scaled from seconds to milliseconds, the server's current time is
        // subtracted to get what remains, and the result is rebased onto elapsedRealtime so later
        // readings ignore wall-clock changes; e.g. with 90061000 ms left and elapsedRealtime E,
        // the deadline becomes E + 90061000.
        countdownTimeInterval = content.contentMap.countDown * 1000L - TimeUtils.getServerTime()
                + SystemClock.elapsedRealtime();
        // Shows the remaining time at once instead of waiting for the first external tick.
        setCountdownText(SystemClock.elapsedRealtime());
        titleTextView.setText(content.contentMap.title);
        //获取格式化后的时间
        String startTimeStr = DateFormatUtils.format(content.contentMap.startTime * 1000L, TIME_FORMAT);
        String endTimeStr = DateFormatUtils.format(content.contentMap.endTime * 1000L, TIME_FORMAT);
        timeTextView.setText(startTimeStr + " - " + endTimeStr);
        // Posted to the view's message queue, so the image request runs on the main thread after
        // the current binding pass rather than inline.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                // Requests a 220x105 dp image with only the top corners rounded by 6 dp.
                ImageLoader.load(imageView, content.imgUrl, DensityUtils.dp2px(220), DensityUtils.dp2px(105),1.0f, new RoundedCornersBitmapProcessor(DensityUtils.dp2px(6), 0, RoundedCornersBitmapProcessor.CornerType.TOP));
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(widgetClickListener != null){
                    widgetClickListener.onClick(v,content,3);
                }
            }
        });

        // Recorded on every bindData call, so rebinding the same card logs another exposure for
        // its businessId.
        UserTrack.trackExposure("Page_homepagev2","Page_homepagev2_exposure_campaigns_"+content.businessId);
    }

    public TextView getTimeTextView() {
        return timeTextView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * colorRes is a color resource id resolved through Resources.getColor, not a color value.
     */
    public void setCountdownBackground(int res ,int colorRes){
        countdownTextView.setBackgroundResource(res);
        countdownTextView.setTextColor(getContext().getResources().getColor(colorRes));
    }

    public void setCountdownText(long time) {
        StringBuffer content = new StringBuffer();
        //剩余多少时间 毫秒转化成秒
        long seconds = (countdownTimeInterval - time) / 1000;

        if (seconds < 0) {
            seconds = 0;
        }
        //获取日，天数
        if (seconds >= DAY) {
            // Each unit is zero-padded to two digits and subtracted before the next smaller unit
            // is computed; e.g. 90061 s gives 1 day (3661 left), 1 hour (61 left), 1 minute (1
            // left), shown as 01d:01h:01m:01s, while 100 days or more print three digits.
            int days = (int) (seconds / DAY);
            if (days < 10) {
                content.append("0");
            }
            content.append(days).append("d:");
            seconds -= (days * DAY);
        }else{
            content.append("00d:");
        }
        //获取小时数
        if (seconds >= HOUR) {
            int hours = (int) (seconds / HOUR);
            if (hours < 10) {
                content.append("0");
            }
            content.append(hours).append("h:");
            seconds -= (hours * HOUR);
        }else{
            content.append("00h:");
        }
        //获取分钟数
        if (seconds >= MINUTE) {
            int mins = (int) (seconds / MINUTE);
            if (mins < 10) {
                content.append("0");
            }
            content.append(mins).append("m:");
            seconds -= (mins * MINUTE);
        }else{
            content.append("00m:");
        }
        //获取秒数
        if (seconds < 10) {
            content.append("0");
        }
        content.append(seconds).append("s");

        countdownTextView.setText(content.toString());
    }

    /**
     * GONE rather than INVISIBLE, so a hidden badge takes no layout space.
     */
    public void setShowBadge(boolean show){
        badgeImageView.setVisibility(show?VISIBLE:GONE);
    }
}
