/*
 * A card view for one campaign content entry, inflated from the campaigns_item layout. It shows
 * the title, the date range, an image, a countdown and an optional badge, and forwards taps with
 * the redirect URL and type 3. BindData turns the entry's absolute countdown moment into a
 * deadline on the SystemClock.elapsedRealtime clock, so later refreshes only need to pass the
 * current elapsedRealtime to setCountdownText. The countdown is printed as DD:HH:MM:SS. Nothing in
 * this class re-renders it on a timer, so it updates only when setCountdownText is called again.
 */
package com.global.seller.center.home.widgets.campaign;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import common.kit.android.app.home.HomeRes;
import common.kit.android.app.middleware.core.utils.DateUtils;
import com.global.seller.center.middleware.image.loader.ImageLoader;

import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.middleware.net.TimeUtils;

public class CampaignsView extends FrameLayout {
    public static final String TIME_FORMAT = "yyyy/MM/dd";

    /**
     * Durations in seconds, compared against the remaining seconds in setCountdownText.
     */
    public static final long DAY = 24 * 3600;
    public static final long HOUR = 3600;
    public static final long MINUTE = 60;

    public String TAG = CampaignsView.class.getSimpleName();

    public TextView timeTextView;
    public TextView titleTextView;

    public ImageView imageView;
    public TextView countdownTextView;//倒计时
    public ImageView badgeImageView;//Badge

    /**
     * The deadline in milliseconds on the elapsedRealtime clock, set by BindData.
     */
    public long countdownTimeInterval = 0;//倒计时

    public WidgetClickListener widgetClickListener;

    public CampaignsView(Context context, WidgetClickListener widgetClickListener) {
        // The null third argument selects the listener overload, because null cannot be an int.
        // That overload chains to defStyleAttr 0, and the listener is assigned only after the
        // chain returns.
        this(context, null, null);
        this.widgetClickListener = widgetClickListener;
    }

    public CampaignsView(Context context, AttributeSet attrs, WidgetClickListener widgetClickListener) {
        this(context, attrs, 0);
    }

    public CampaignsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the inflated layout becomes this FrameLayout's child before the
        // findViewById calls below.
        LayoutInflater.from(context).inflate(HomeRes.layout.campaigns_item, this, true);
        imageView = (ImageView) findViewById(HomeRes.id.campagins_image);
        titleTextView = (TextView) findViewById(HomeRes.id.title);
        timeTextView = (TextView) findViewById(HomeRes.id.valid_time);
        countdownTextView = (TextView)findViewById(HomeRes.id.countdown_time);

        badgeImageView = (ImageView) findViewById(HomeRes.id.campaign_badge);
        setBackgroundResource(HomeRes.drawable.home_campaigns_bg);
    }

    public void BindData(final CampaignEntity.CampaignContent content){
        // Example: with countDown = 1000 s, a current time of 400,000 ms and elapsedRealtime =
        // 50,000 ms, the interval is 1,000,000 − 400,000 + 50,000 = 650,000. Rendering at 50,000
        // then leaves 600 s, shown as "00:00:10:00".
        countdownTimeInterval = content.contentMap.countDown * 1000 - TimeUtils.getCurrentTime() + SystemClock.elapsedRealtime();
        setCountdownText(SystemClock.elapsedRealtime());
        titleTextView.setText(content.contentMap.title);
        // Start and end are seconds, so they are scaled to milliseconds before formatting as
        // yyyy/MM/dd.
        timeTextView.setText(DateUtils.format(content.contentMap.startTime * 1000, TIME_FORMAT) + " - "
                + DateUtils.format(content.contentMap.endTime * 1000, TIME_FORMAT));
        // Posting defers the load until the view has had a chance to be laid out, so the measured
        // width and height are passed instead of the zeros an unmeasured view reports.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.load(imageView, content.imgUrl, imageView.getWidth(), imageView.getHeight());
            }
        });

        // The listener is replaced on each bind, so a reused card opens the redirect URL of its
        // latest content.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (widgetClickListener != null) {
                    widgetClickListener.onClick(v, content.reDirectUrl, 3);
                }
            }
        });
    }

    public TextView getTimeTextView() {
        return timeTextView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * res is a drawable resource and color a color resource id, resolved here through the context.
     */
    public void setCountdownBackground(int res, int color) {
        countdownTextView.setBackgroundResource(res);
        countdownTextView.setTextColor(getContext().getResources().getColor(color));
    }

    public void setCountdownText(long currentTime) {
        StringBuffer stringBuffer = new StringBuffer();

        // Integer division drops partial seconds, so 1,999 ms left shows as 1 second.
        long timeLeftSec = (countdownTimeInterval - currentTime) / 1000;

        // An expired countdown is clamped so that it reads 00:00:00:00 instead of printing
        // negative fields.
        if (timeLeftSec < 0) {
            timeLeftSec = 0;
        }
        int day = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;

        // Days are not capped, so 100 or more days prints three or more digits, such as "100:".
        if (timeLeftSec >= DAY) {
            day = (int) (timeLeftSec / DAY);
            if (day < 10) {
                stringBuffer.append("0");
            }
            stringBuffer.append(day);
            stringBuffer.append(":");
            // Whole days are subtracted so the hour field sees only the remainder: 90,000 s gives
            // day 1 and leaves 3,600 s, which is one hour.
            timeLeftSec = timeLeftSec - DAY * day;
        }else{
            stringBuffer.append("00:");
        }

        if (timeLeftSec >= HOUR) {
            hour = (int) (timeLeftSec / HOUR);
            if (hour < 10) {
                stringBuffer.append("0");
            }
            stringBuffer.append(hour);
            stringBuffer.append(":");
            timeLeftSec = timeLeftSec - HOUR * hour;
        }else{
            stringBuffer.append("00:");
        }

        if (timeLeftSec >= MINUTE) {
            minute = (int) (timeLeftSec / MINUTE);
            if (minute < 10) {
                stringBuffer.append("0");
            }
            stringBuffer.append(minute);
            stringBuffer.append(":");
            timeLeftSec = timeLeftSec - MINUTE * minute;
        }else{
            stringBuffer.append("00:");
        }

        // Seconds are zero-padded the same way as the other fields, giving two digits for values 0
        // to 9.
        if (timeLeftSec < 10) {
            stringBuffer.append("0");
        }
        second = (int) timeLeftSec;
        stringBuffer.append(second).append("");

        countdownTextView.setText(stringBuffer.toString());
    }

    public void setShowBadge(boolean showBadge){
        // GONE removes the badge from layout entirely instead of leaving empty space.
        badgeImageView.setVisibility(showBadge ? View.VISIBLE : View.GONE);
    }
}
