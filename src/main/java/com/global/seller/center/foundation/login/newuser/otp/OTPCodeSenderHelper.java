/*
 * Sets up a primary and a secondary one-time-code button and sends their clicks to a listener
 * supplied by the caller. bind stores the channel list and the listener, sets the text of both
 * buttons, shows the secondary button only when hasMultipleChannels holds, and attaches the click
 * handlers. While computing its text, resolveChannelText also writes the primary button's tag,
 * which names the channel a primary click sends. In country "id" a null tag hands a OneClickHelper
 * to the listener instead. The secondary button sends the default channel for the country.
 */
package com.global.seller.center.foundation.login.newuser.otp;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.global.seller.center.foundation.login.newuser.widget.LazMobileView;
import com.sc.lazada.R;

import app.platform.common.core.foundation.account.login.otp.oneclick.OneClickHelper;
import com.global.seller.center.middleware.core.app.AppContextHolder;
import app.platform.common.core.middleware.env.i18n.I18NHelper;

import java.util.List;

/**
 * 处理双渠道情况下点击不同按钮后的动作
 * <p>
 * 两个按钮，无论如何，其中一个都会存在
 * 如果只有一个渠道，那只展示一个按钮
 * 如果有两个渠道，按钮都展示
 */
public class OTPCodeSenderHelper {

    /**
     * Read once at construction. The value "id" changes button text, the default channel and
     * primary click routing.
     */
    private final String country;
    /**
     * Set on each successful bind. A null list is treated like a single channel.
     */
    private List<String> channels;
    private OneClickHelper oneClickHelper;
    /**
     * Assigned only by bind, which skips assignment when the listener is null.
     */
    private OnChannelClickListener listener;
    private Context appContext;

    public OTPCodeSenderHelper() {
        country = I18NHelper.getCountry();
        appContext = AppContextHolder.getContext();
    }

    /**
     * The first call builds a helper from the given context. Later calls return that same
     * instance, even when given another context.
     */
    private OneClickHelper getOneClickHelper(Context context) {
        if (oneClickHelper != null) {
            return oneClickHelper;
        }
        return oneClickHelper = new OneClickHelper(context);
    }


    /**
     * 处理主按钮
     */
    private String resolveChannelText(TextView primaryChannel) {
        String title;
        // In country "id" the primary button gets the generic verify text and no tag, so its click
        // takes the one-click path. Otherwise a null, empty or single-entry list gives SMS text
        // and the tag "SMS".
        if ("id".equals(country)) {
            title = appContext.getString(R.string.laz_login_send_otp_to_verify);
        } else {
            if (channels == null || channels.isEmpty() || channels.size() == 1) {
                // 默认选择sms
                title = appContext.getString(R.string.laz_login_send_otp_via_sms);
                primaryChannel.setTag("SMS");
            } else {
                // With two or more channels the title starts empty and each match overwrites it,
                // so the last ZALO, VIBER or WHATSAPP entry wins. For example,
                // ["SMS","VIBER","ZALO"] gives the Zalo text and tag "ZALO". With no match the
                // title stays empty.
                title = "";
                for (String channnel : channels) {
                    if ("ZALO".equalsIgnoreCase(channnel)) {
                        title = appContext.getString(R.string.laz_login_send_otp_via_zalo);
                        primaryChannel.setTag("ZALO");
                    } else if ("VIBER".equalsIgnoreCase(channnel)) {
                        title = appContext.getString(R.string.laz_login_send_otp_via_viber);
                        primaryChannel.setTag("VIBER");
                    } else if ("WHATSAPP".equalsIgnoreCase(channnel)) {
                        title = appContext.getString(R.string.laz_login_send_otp_via_whatsapp);
                        primaryChannel.setTag("WHATSAPP");
                    }
                }
            }
        }
        return title;
    }

    /**
     * 取第二渠道的名字
     */
    private String getSecondaryButtonText() {
        // Matches the channel that sendDefaultChannel sends: SMS, or WhatsApp for "id".
        String title = appContext.getString(R.string.laz_login_send_otp_via_sms);
        if ("id".equals(country)) {
            title = appContext.getString(R.string.laz_login_send_otp_via_whatsapp);
        }
        return title;
    }

    private void handleChannelClick(String primaryChannel, LazMobileView mobile) {
        // A null tag in "id" builds the helper from the mobile view's context. A null tag
        // elsewhere does nothing.
        if (primaryChannel == null && "id".equals(country)) {
            listener.oneClick(getOneClickHelper(mobile.getContext()));
        } else {
            if (primaryChannel != null) {
                listener.onSendClick(primaryChannel);
            }
        }
    }

    private void sendDefaultChannel() {
        if ("id".equals(country)) {
            listener.onSendClick("WHATSAPP");
        } else {
            listener.onSendClick("SMS");
        }
    }

    private void onPrimaryClick(TextView primaryChannel, LazMobileView mobile, View v) {
        // The tag is read at click time, so the handler follows the latest resolveChannelText
        // call.
        handleChannelClick((String) primaryChannel.getTag(), mobile);
    }

    private void onSecondaryClick(View v) {
        sendDefaultChannel();   //默认渠道
    }


    /**
     * True only when the country is non-null and there are at least two channels.
     */
    private boolean hasMultipleChannels() {
        if (country == null) {
            return false;
        } else {
            return !(channels == null || channels.isEmpty() || channels.size() == 1);
        }
    }


    public void bind(final LazMobileView mobile,
                     final TextView primaryChannel,
                     final TextView secondaryCHannel,
                     List<String> channels,
                     final OnChannelClickListener listener
    ) {
        // bind does nothing unless both buttons and the listener are non-null.
        if (primaryChannel != null && secondaryCHannel != null && listener != null) {
            this.listener = listener;
            this.channels = channels;


            primaryChannel.setText(resolveChannelText(primaryChannel));
            secondaryCHannel.setText(getSecondaryButtonText());
            secondaryCHannel.setVisibility(hasMultipleChannels() ? View.VISIBLE : View.GONE);
            primaryChannel.setOnClickListener(v -> onPrimaryClick(primaryChannel, mobile, v));
            secondaryCHannel.setOnClickListener(this::onSecondaryClick);
        }
    }

    /**
     * onSendClick receives an upper-case name: "SMS", "ZALO", "VIBER" or "WHATSAPP". oneClick is
     * called only in "id", when the primary tag is null.
     */
    public interface OnChannelClickListener {
        /**
         * @param channel SMS, ZALO, VIBER等
         */
        void onSendClick(String channel);

        /**
         * 仅印尼有用
         */
        void oneClick(OneClickHelper helper);
    }
}
