/*
 * Turns incoming power messages into playback events on a VideoViewManager. onRegisterPowerMessage
 * stores the manager and adds this object as a listener on the receiver held by the
 * PowerMessageService singleton; onUnregisterPowerMessage removes it and drops the manager. For
 * messages of type 10001 or 10002, onReceivePowerMessage decodes the payload bytes to text, reads
 * the system message type through MsgUtil, and calls notifyEnd, notifyAnchorLeave or
 * notifyAnchorBack.
 */
package com.zalnotra.live.powermsg;

import android.text.TextUtils;

import com.zalnotra.live.utils.MsgUtil;

import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;

/**
 * 连接 VideoViewManager 与 PowerMessage
 */
public class VideoViewManagerPowerMessageConnector implements VideoViewManager.IPowerMessageConnector, MessageReceiverImpl.OnPowerMessageListener {

    /**
     * Null outside a registration, hence the null check before every notify call.
     */
    public VideoViewManager videoViewManager;
    @Override
    public void onMsgError(int reason, Object msg) {

    }

    @Override
    public void onReceivePowerMessage(PowerMessage powerMessage) {
        int type = powerMessage.type;
        if (type == 10001) {
            String data = new String(powerMessage.data);
            if (!TextUtils.isEmpty(data)) {
                // Under 10001 only endLiveVideo acts; any other parsed type is ignored.
                if ("endLiveVideo".equals(MsgUtil.parseLiveSystemMessageType(data))) {
                    if (videoViewManager != null) {
                        videoViewManager.notifyEnd();
                    }
                }
            }
        } else if (type == 10002) {
            String data = new String(powerMessage.data);
            if (!TextUtils.isEmpty(data)) {
                String status = MsgUtil.parseLiveSystemMessageType(data);
                // Under 10002, a stream break maps to leave and a restore to back; anything else
                // does nothing.
                if ("liveVideoStreamBreak".equals(status)) {
                    if (videoViewManager != null) {
                        videoViewManager.notifyAnchorLeave();
                    }
                } else if ("liveVideoStreamRestore".equals(status)) {
                    if (videoViewManager != null) {
                        videoViewManager.notifyAnchorBack();
                    }
                }
            }
        }
    }

    @Override
    public void onRegisterPowerMessage(VideoViewManager videoViewManager) {
        // Set before registering, so a message arriving at once already finds the manager.
        this.videoViewManager = videoViewManager;
        PowerMessageService.getInstance().getMessageReceiver().registerListener(this);
    }

    @Override
    public void onUnregisterPowerMessage(VideoViewManager videoViewManager) {
        PowerMessageService.getInstance().getMessageReceiver().unregisterListener(this);
        this.videoViewManager = null;
    }
}
