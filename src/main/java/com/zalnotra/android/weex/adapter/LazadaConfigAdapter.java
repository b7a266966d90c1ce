/*
 * Answers the Weex configuration adapter from the app's remote configuration: getConfig looks up
 * the group and key, with the caller's default, in the RemoteConfigSys singleton and logs the
 * request and the value found.
 */
package com.zalnotra.android.weex.adapter;

import com.alibaba.aliweex.IConfigAdapter;
import com.zalnotra.android.remoteconfig.RemoteConfigSys;
import com.zalnotra.android.remoteconfig.RemoteData;
import com.zalnotra.android.utils.LLog;

import java.util.Map;

public class LazadaConfigAdapter implements IConfigAdapter {
    private static final String TAG = LazadaConfigAdapter.class.getName();
    @Override
    public String getConfig(String group, String key, String defaultStr) {
        RemoteConfigSys sys = RemoteConfigSys.getInstance();
        RemoteData remoteData = sys.getConfig(group,key,defaultStr);
        LLog.i(TAG,
                new StringBuilder().append("LazadaConfigAdapter group:")
                .append(group)
                .append("  key：")
                .append(key)
                .append(" default：")
                .append(defaultStr)
                .append(" value:")
                .append(remoteData.getDataString())
                .toString());
        // Whatever string the RemoteData holds is returned; defaultStr is only passed to the
        // lookup and logged, never returned here directly.
        return remoteData.getDataString();
    }

    @Override
    public Map<String, String> getConfigs(String group) {
        return null;
    }
}
