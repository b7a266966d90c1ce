/*
 * Reads two entries from OrangeConfig, each with a built-in JSON default. One is a map of device
 * entries, returned parsed. The other is a per-country quality setting, reduced to a single int. A
 * JSON parse failure makes either read return null.
 */
package com.zalnotra.android.videosdk.config;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zalnotra.android.videosdk.runtime.LazVideoSDKRuntime;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class CloudConfig {

    private static final String TAG = "CloudConfig";

    private static final String DEFAULT_INCOMPATIBLE_DEVICES_CONFIG = "{\"asus\": \"ASUS_T00J|ASUS_TOOF\"}";
    private static final String DEFAULT_QUALITY_CONFIG = "{\"sg\":{\"value\":0},\"my\":{\"value\":0},\"ph\":{\"value\":0},\"th\":{\"value\":0},\"vn\":{\"value\":0},\"id\":{\"value\":0}}";

    /**
     * Country "SG" is lowercased to "sg", which finds {"value":0} and returns 0. A null config, an
     * unknown country or a missing "value" key also give 0.
     */
    public static int getQualityStrategy(Context context) {
        Map<String, Map<String, Integer>> config = getVideoQualityConfig();
        if (null == config) {
            return 0;
        }
        String country = LazVideoSDKRuntime.getInstance().getIVideoSDKRuntimeProvider().getCountryCode().toLowerCase();
        Map<String, Integer> countryConfig = config.get(country);
        if (null != countryConfig) {
            Integer quality = countryConfig.get("value");
            if (null != quality) return quality;
        }
        return 0;
    }

    /**
     * Returns null when the remote string is not valid JSON. The default maps "asus" to a
     * pipe-separated string of model names.
     */
    public static Map<String, String> getUncompatibleDevices() {
        // 获取云端不兼容设备名单，默认为 intel 名单
        String intelDevices = OrangeConfig.getInstance()
                .getConfig("android_video_uncompatible_devices",
                        "intel_device", DEFAULT_INCOMPATIBLE_DEVICES_CONFIG);
        try {
            return JSON.parseObject(intelDevices, new TypeReference<Map<String, String>>() {});
        } catch (Exception e) {
            e.toString();
        }

        return null;
    }

    private static Map<String, Map<String, Integer>> getVideoQualityConfig() {
        String strConfig = OrangeConfig.getInstance()
                .getConfig("android_video_quality_selection",
                        "resourceIndex", DEFAULT_QUALITY_CONFIG);
        try {
            // The raw cast turns the parsed values into Map<String, Integer> without any check. A
            // wrongly typed entry only fails when getQualityStrategy reads it.
            return (Map) JSON.parseObject(strConfig, new TypeReference<Map<String, Object>>() {});
        } catch (Exception e) {
            e.toString();
        }

        return null;
    }

}
