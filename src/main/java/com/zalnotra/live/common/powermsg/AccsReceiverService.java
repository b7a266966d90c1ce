/*
 * Receives callbacks from the push channel service and logs each one, then relays incoming data
 * and send results to the receiver connection held by PowerMessageService. onData wraps each
 * payload into a BaseConnection.Received, along with the tag read from the extra header.
 * onSendData passes the send outcome on, and the bind, unbind and response callbacks only log.
 */
package com.zalnotra.live.common.powermsg;

import com.zalnotra.live.powermsg.PowerMessageService;
import com.zalnotra.live.sdk.TBLiveRuntime;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.tao.messagekit.base.model.BaseConnection;

import java.util.Map;

public class AccsReceiverService extends TaoBaseService {
    private static final String TAG = AccsReceiverService.class.getSimpleName();

    @Override
    public void onBind(final String serviceId, final int errorCode, ExtraInfo extraInfo) {
        TBLiveRuntime.getInstance().getLogAdapter().onLogi(TAG, "onBind serviceId:" + serviceId + " errorCode:" + errorCode);
    }

    @Override
    public void onUnbind(final String serviceId, final int errorCode, ExtraInfo extraInfo) {
        TBLiveRuntime.getInstance().getLogAdapter().onLogi(TAG, "onUnbind serviceId:" + serviceId + " errorCode:" + errorCode);
    }

    @Override
    public void onData(final String serviceId, String userId, final String dataId, byte[] data, ExtraInfo extraInfo) {
        TBLiveRuntime.getInstance().getLogAdapter().onLogi(TAG, "onData serviceId:" + serviceId + " dataId:" + dataId);
        // Logging comes first, so a message with no service id still leaves a trace before it is
        // dropped here.
        if (serviceId == null) return;
        String messageTag = null;
        // The tag stays null when there is no extra info or no header map, and the message is
        // still forwarded.
        if (extraInfo != null && extraInfo.extHeader != null) {
            Map extHeader = extraInfo.extHeader;
            messageTag = (String) extHeader.get(TaoBaseService.ExtHeaderType.TYPE_TAG);
        }
        // Throwable is caught so any failure while building or dispatching the message stays
        // inside this callback.
        try {
            BaseConnection.Received mReceived = new BaseConnection.Received(dataId, 1, messageTag, data);
            PowerMessageService.getInstance().getAccsReceiverConnection().onReceive(mReceived);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(final String serviceId, final String dataId, final int errorCode, byte[] data, ExtraInfo extraInfo) {
        TBLiveRuntime.getInstance().getLogAdapter().onLogi(TAG, "onResponse serviceId:" + serviceId + " dataId:" + dataId + " errorCode:" + errorCode);
    }

    @Override
    public void onAntiBrush(boolean isOpen, ExtraInfo extraInfo) {
    }

    @Override
    public void onSendData(final String serviceId, final String dataId, final int errorCode, ExtraInfo extraInfo) {
        TBLiveRuntime.getInstance().getLogAdapter().onLogi(TAG, "onSendData serviceId:" + serviceId + " dataId:" + dataId + " errorCode:" + errorCode);
        // Only the data id, service id and error code reach the connection; the last argument is
        // always null.
        PowerMessageService.getInstance().getAccsReceiverConnection().onSendData(dataId, serviceId, errorCode, null);
    }


}
