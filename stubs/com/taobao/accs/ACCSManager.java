// Stand-in for the maker's push channel (outside code). It keeps the app key it is given, and delivers data to the
// app's service that declares the action ACTION_RECEIVE (with meta-data "serviceId" naming the channel service),
// by starting it with the data, as the channel does; there is no push server.
package com.taobao.accs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.taobao.accs.base.TaoBaseService;

import java.util.List;

public final class ACCSManager {
    public static final String ACTION_RECEIVE = "com.zalnotra.push.intent.action.RECEIVE";

    private static String sAppkey;

    private ACCSManager() {
    }

    public static void setAppkey(Context context, String appkey, int env) {
        sAppkey = appkey;
    }

    /** Delivers data for serviceId; false when no service of the app takes it. */
    public static boolean deliverData(Context context, String serviceId, String dataId, byte[] data, String tag) {
        Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
        for (ResolveInfo info : services) {
            if (info.serviceInfo.metaData != null && serviceId.equals(info.serviceInfo.metaData.getString("serviceId"))) {
                intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name)
                        .putExtra(TaoBaseService.EXTRA_COMMAND, "data")
                        .putExtra(TaoBaseService.EXTRA_SERVICE_ID, serviceId)
                        .putExtra(TaoBaseService.EXTRA_DATA_ID, dataId)
                        .putExtra(TaoBaseService.EXTRA_DATA, data);
                if (tag != null) {
                    intent.putExtra(TaoBaseService.EXTRA_TAG, tag);
                }
                context.startService(intent);
                return true;
            }
        }
        return false;
    }
}
