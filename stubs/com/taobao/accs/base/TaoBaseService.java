// Stand-in for the maker's push channel (outside code): the base of an app's service that the channel delivers to.
// The channel starts it with an intent (see ACCSManager); onStartCommand hands the intent to the callback it names.
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class TaoBaseService extends Service {
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_SERVICE_ID = "serviceId";
    public static final String EXTRA_DATA_ID = "dataId";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_TAG = "tag";

    public static final class ExtHeaderType {
        public static final int TYPE_TAG = 1;
    }

    public static class ExtraInfo implements Serializable {
        public Map<Integer, String> extHeader;
    }

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo);

    public abstract void onResponse(String serviceId, String dataId, int errorCode, byte[] data, ExtraInfo extraInfo);

    public abstract void onAntiBrush(boolean isOpen, ExtraInfo extraInfo);

    public abstract void onSendData(String serviceId, String dataId, int errorCode, ExtraInfo extraInfo);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String serviceId = intent.getStringExtra(EXTRA_SERVICE_ID);
            String dataId = intent.getStringExtra(EXTRA_DATA_ID);
            int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            ExtraInfo extraInfo = new ExtraInfo();
            if (intent.hasExtra(EXTRA_TAG)) {
                extraInfo.extHeader = new HashMap<>();
                extraInfo.extHeader.put(ExtHeaderType.TYPE_TAG, intent.getStringExtra(EXTRA_TAG));
            }
            String command = intent.getStringExtra(EXTRA_COMMAND);
            if ("data".equals(command)) {
                onData(serviceId, intent.getStringExtra(EXTRA_USER_ID), dataId, intent.getByteArrayExtra(EXTRA_DATA), extraInfo);
            } else if ("send".equals(command)) {
                onSendData(serviceId, dataId, errorCode, extraInfo);
            } else if ("bind".equals(command)) {
                onBind(serviceId, errorCode, extraInfo);
            } else if ("unbind".equals(command)) {
                onUnbind(serviceId, errorCode, extraInfo);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
