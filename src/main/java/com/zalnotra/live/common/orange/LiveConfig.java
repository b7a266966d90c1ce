/*
 * Reads live-streaming feature switches and tuning numbers from two OrangeConfig namespaces, one
 * holding anchor-side keys and one holding fans-side keys. Almost every getter is static and
 * queries OrangeConfig on each call, so it sees the latest pushed value without caching. The one
 * cached piece of state is the static disableHwList, which an instance fills in
 * initialOrangeConfig and which its listener refills when the anchor namespace changes.
 * isHwSupport reads that list, so the hardware-codec answer only reflects configuration after some
 * instance has run initialOrangeConfig; before that, no model counts as disabled.
 */
package com.zalnotra.live.common.orange;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.live.anchor.model.StreamCodeLevel;
import com.zalnotra.live.utils.OSUtils;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LiveConfig {

    private static final String LIVE_ANCHOR_NAMESPACE = "lazlive_anchor";
    private static final String LIVE_FANS_NAMESPACE = "lazlive_fans";

    private static final String LIVE_DISABLE_HW_KEY = "disableHwcode";
    private static final String LIVE_ANCHOR_DEGRADE_H5 = "supportWeexDegradeH5";
    private static final String LIVE_ANCHOR_IS_QUEEN_BEAUTY = "isUseQueenBeauty";
    private static final String LIVE_FANS_NEED_REFRESH_ROOM_STATUS = "needRefreshRoomStatus";
    private static final String LIVE_FANS_IS_DIRECT_SHIPPING = "isDirectShopping";
    private static final String LIVE_FANS_DEFAULT_DIRECT_SHIPPING = "defaultDirectShoppingSwitch";

    private static final String LIVE_DOWNGRADE_CODE_LEVEL = "DowngradeCodeLevel";
    private static final String LIVE_BITRATE_CATON_COUNT_COEFFICIENT = "catonCountCoefficient";
    private static final String LIVE_BITRATE_NOW_CATON_COEFFICIENT = "catonNowTimeCountCoefficient";
    private static final String LIVE_BITRATE_CATON_TIME_COEFFICIENT = "catonTimeCoefficient";
    private static final String LIVE_BITRATE_CTS_COEFFICIENT = "CTSCoefficient";
    private static final String LIVE_BITRATE_SAMPLANG_DURATION = "samplangCatonDuration";
    private static final String LIVE_BITRATE_UCBT_COEFFICIENT = "UCBTCoefficient";
    private static final String LIVE_BITRATE_UP_LEVEL_NOCATON_MIN_DURATION = "upLevelNoCatonMinDuration";
    private static final String LIVE_BITRATE_UP_LEVEL_NODOWNLEVEL_MIN_DURATION = "upLevelNoDownLevelMinDuration";
    private static final String LIVE_BITRATE_DOWN_LEVEL_MAX_COUNT = "downLevelMaxCount";
    private static final String LIVE_ENABLE_GET_STREAM_URL_FROM_URI = "EnableGetStreamUrlFromUri";
    private static final String LIVE_ENABLE_URL_DOWNGRADE = "EnableUrlDowngrade";
    private static final String LIVE_LOAD_WEEX_AFTER_RENDER = "loadWeexAfterRender";
    private static final String LIVE_SUPPORT_DEGRADE_AKAMAI = "supportDegradeAkamai";

    private static final String LIVE_FANS_DOWNLOAD_DYNAMIC_BUNDLE = "pre_download_feature_names";
    private static final String LIVE_FANS_MIGRATE_PEACOCK_APIVERSION = "migratePeacockApiVersion";


    private static final String TAG = "LiveConfig";
    /**
     * Fallback model list, used when the anchor namespace has no disableHwcode value. Only
     * semicolons split it, so the first entry, which holds a comma, stays one item and matches no
     * single model name.
     */
    private static final String DEFAULT_HWCODE_VALUES = "CLT-AL00,FRD-AL00;OPPO R9sk;MHA-AL00;vivo X9i;SM-C7000;STF-AL10;X820;KNT-AL10;SM-N9200;MIX;vivo X9;SM-G9280;A2017;SM-G9350;MI 5s;MI 6;DUK-AL20;VIE-AL10;VKY-AL00;MI MAX 2;NXT-DL00;SM919;SM-G9308;SM-C9000;Mi Note 2;SM-G9300;OD103;vivo X9Plus;NXT-AL10;KNT-UL10;MLA-AL10;OPPO R9s;OPPO R11;FRD-AL10;VTR-AL00;CAZ-AL10;EVA-AL00;MI 5s Plus;vivo Xplay6;LON-AL00;KNT-AL20;EVA-TL00;OPPO R11 Plus;SM-G9550;EDI-AL10;ONEPLUS A3010;STF-AL00;FRD-DL00;X900+;NTS-AL00;HUAWEI MLA-TL10;EVA-DL00;NX549J;A3000;HUAWEI NXT-CL00;MI 5X;SM-G6100;vivo X9L;SM-C5010;MI 5;OPPO R9st;SM-G9500;ONEPLUS A5000;X720;SM-C7010;MLA-AL00;NXT-TL00;EVA-AL10;Z2121;CAZ-TL10;NX563J;vivo X9Plus L;OPPO R11t;OPPO R11 Pluskt;VTR-TL00;DUK-TL30;OD105;MI NOTE Pro;NX531J;BTV-W09;ZUK Z2131;1505-A02;ASUS_Z01HDA;HUAWEI MLA-TL00;X800+;X800;X900;KNT-TL10;1509-A00;ZTE A2015;XT1650-05;SM901;HUAWEI MLA-UL00;vivo Xplay5S;LEX722;LG-H990;Nexus 6P;XT1650;ZTE C2017;LG-H868;XT1710;LEX728;M10h;C105;Pixel;Pixel XL;HTC U Ultra;EVA-L19;CPH1707;SM-G930F;MHA-L29;OPPO A77;VTR-L29;LG-H870DS;ZUK Z2151;OPPO R9skt;SM-G935F;SM-G9287;MHA-TL00;SM-G9508;vivo Xplay6L;SM-N9208;EVA-CL00;HUAWEI CAZ-TL20;VKY-TL00;CPH1607;G8142;LON-AL00-PD;STF-TL10;Le X822;SM-G955F;VIE-L29;HUAWEI NXT-L29;OPPO R11 Plusk;ASUS_Z012DA;SM-G935S;ONEPLUS A3003;Z2 Plus;Letv X910;FRD-L19;SM-C9008;VTR-L09;C105-6;OPPO A77t;ASUS_Z012DE;ASUS_Z016D;G8232;F8132;HTC 10;HTC_M10h;HTC U-1w;LG-F800L;LG-F700L;LG-F700S;LG-H860;LGLS992;LGUS992;VS987;EVA-L09;EVA-L29;FRD-L09;HUAWEI eH880;HUAWEI NXT-L09;LON-L29;VKY-L29;SAMSUNG-SM-G928A;SM-G9287C;SM-G928C;SM-G928I;SM-G928K;SM-G928L;SM-G928S;SM-G928T;SM-G930K;SM-G930L;SM-G930S;SM-G930U;SM-G930V;SM-G935K;SM-G935L;SM-G935T;SM-G935U;SM-G935V;SM-G950N;SM-G950U;SM-G950F;SM-G955N;SM-G955U;SM-N920I;SM-N920K;SM-N920L;SM-N920S;vivo 1611;HTC_U-3u;HTC U11;C105-8;SM-W2017;HTC U-3w;G0215D;BTV-DL09";
    /**
     * Shared by all instances and static callers; null until initialOrangeConfig first assigns it.
     * It holds the String pieces of a split, wrapped by Arrays.asList, so the list has a fixed
     * size.
     */
    private static List disableHwList;

    /**
     * Reacts only to the anchor namespace and ignores the configs map it is given;
     * initialOrangeConfig fetches the whole namespace again instead.
     */
    private OConfigListener listener = new OConfigListener() {
        @Override
        public void onConfigUpdate(String namespace, Map<String, String> configs) {
            if (LIVE_ANCHOR_NAMESPACE.equals(namespace)) {
                initialOrangeConfig();
            }
        }
    };

    /**
     * Only the anchor namespace is watched, because fans-side values are read live on every call
     * and nothing from them is cached.
     */
    public void registerConfigListener() {
        OrangeConfig.getInstance().registerListener(new String[]{LIVE_ANCHOR_NAMESPACE}, listener, false);
    }

    /**
     * Unregisters by namespace name only; the listener field itself is not passed.
     */
    public void unRegisterConfigListener() {
        OrangeConfig.getInstance().unregisterListener(new String[]{LIVE_ANCHOR_NAMESPACE});
    }

    /**
     * Rebuilds the disabled hardware-codec model list from the anchor namespace's disableHwcode
     * key, falling back to the built-in list when the key is absent or empty.
     */
    public void initialOrangeConfig() {
        Map<String, String> strings = OrangeConfig.getInstance().getConfigs(LIVE_ANCHOR_NAMESPACE);
        String values = null;
        if (strings != null) {
            values = strings.get(LIVE_DISABLE_HW_KEY);
        }
        // A missing map, a missing key and an empty value all fall back to the defaults, so a
        // configured empty string cannot clear the list.
        if (TextUtils.isEmpty(values))
            values = DEFAULT_HWCODE_VALUES;

        // A value of just ";" splits into an empty array; the length check then keeps whatever
        // list was there before, or null.
        String[] list = values.split(";");
        if (list.length > 0) {
            disableHwList = Arrays.asList(list);
        }
    }

    /**
     * Returned as a String, so the caller must parse it; the default is the numeric value of
     * StreamCodeLevel.Low turned into text.
     */
    public static String getPushStreamCodeLevel() {
        return OrangeConfig.getInstance().getConfig(LIVE_ANCHOR_NAMESPACE, "pushStreamCodeLevel", String.valueOf(StreamCodeLevel.Low.getValue()));
    }

    /**
     * Boolean switches match the exact, case-sensitive text "true", so "TRUE" or "1" reads as
     * false. The defaults differ per switch: this one is false, while the next few default to
     * true.
     */
    public static boolean isUseQueenBeauty() {
        return "true".equals(OrangeConfig.getInstance().getConfig(LIVE_ANCHOR_NAMESPACE, LIVE_ANCHOR_IS_QUEEN_BEAUTY, "false"));
    }

    public static boolean isSupportWeexDegradeH5() {
        return "true".equals(OrangeConfig.getInstance().getConfig(LIVE_ANCHOR_NAMESPACE, LIVE_ANCHOR_DEGRADE_H5, "true"));
    }

    public static boolean isFollowPopupEnable() {
        return "true".equals(OrangeConfig.getInstance().getConfig(LIVE_ANCHOR_NAMESPACE, "isFollowPopupEnable", "true"));
    }

    public static boolean adaptCameraResolution() {
        return "true".equals(OrangeConfig.getInstance().getConfig(LIVE_ANCHOR_NAMESPACE, "adaptCameraResolution", "true"));
    }

    /**
     * Expects a JSON array of strings, for example ["xyz","abc"]. Malformed text throws from
     * parseArray, and supportAdaptCameraResolution catches that.
     */
    private static List<String> notSupportAdaptCameraResolutionBrands() {
        String notSupportBrandCondigStr = OrangeConfig.getInstance().getConfig(LIVE_ANCHOR_NAMESPACE, "notSupportAdaptCameraResolutionBrands", "");
        return JSON.parseArray(notSupportBrandCondigStr, String.class);
    }

    /**
     * Combines the global switch with a per-brand exclusion list. Example: switch "true", device
     * brand "Xyz", config ["xyz"] gives false; with config ["abc"] it gives true. If the switch is
     * off, the result is always false.
     */
    public static boolean supportAdaptCameraResolution(){
        if(adaptCameraResolution()) {
            boolean result = true;
            try {
                List<String> notSupportBrands = notSupportAdaptCameraResolutionBrands();
                // The device brand is lowercased before the lookup, so list entries must be
                // lowercase to match; a null list means no brand is excluded.
                if (notSupportBrands != null && notSupportBrands.contains(Build.BRAND.toLowerCase())) {
                    result = false;
                }
                LLog.d(TAG, "supportAdaptCameraResolution brand = " + Build.BRAND + " notSupportBrands = " + notSupportBrands + " result = " + result);
                return result;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isPushStreamByHTTPDNS() {
        return "true".equals(OrangeConfig.getInstance().getConfig(LIVE_ANCHOR_NAMESPACE, "isPushStreamByHTTPDNS", "true"));
    }

    /**
     * Returns false when OSUtils.isHuawei() reports true, whatever the list says. Otherwise a null
     * or empty list allows hardware codec, and a non-empty list allows it only if Build.MODEL is
     * not an exact, case-sensitive entry.
     */
    public static boolean isHwSupport() {
        return !OSUtils.isHuawei() && (disableHwList == null || disableHwList.size() == 0 || !disableHwList.contains(Build.MODEL));
    }

    public static boolean isNeedRefreshRoomStatus() {
        return "true".equals(OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, LIVE_FANS_NEED_REFRESH_ROOM_STATUS, "false"));
    }

    public static boolean isDirectShopping() {
        return "true".equals(OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, LIVE_FANS_IS_DIRECT_SHIPPING, "false"));
    }

    public static boolean isDefaultDirectShopping() {
        return "true".equals(OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, LIVE_FANS_DEFAULT_DIRECT_SHIPPING, "false"));
    }

    /**
     * Returned as raw text; "-1" is the default when the fans namespace lacks the key, and the
     * caller decides how to read it.
     */
    public static String getDowngradeCodeLevel() {
        return OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, LIVE_DOWNGRADE_CODE_LEVEL, "-1");
    }

    /**
     * The integer getters share one pattern: parse the configured text and return the hard-coded
     * default if parsing throws. Example: "3" returns 3, while "abc" or "1.5" returns 1.
     */
    public static int getCatonCountCoefficient() {
        try {
            return Integer.parseInt(OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, LIVE_BITRATE_CATON_COUNT_COEFFICIENT, "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    public static int getCatonNowTimeCountCoefficient() {
        try {
            return Integer.parseInt(OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, LIVE_BITRATE_NOW_CATON_COEFFICIENT, "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    public static int getCatonTimeCoefficient() {
        try {
            return Integer.parseInt(OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, LIVE_BITRATE_CATON_TIME_COEFFICIENT, "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    public static int getCTSCoefficient() {
        try {
            return Integer.parseInt(OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, LIVE_BITRATE_CTS_COEFFICIENT, "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    public static int getUCBTCoefficient() {
        try {
            return Integer.parseInt(OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, LIVE_BITRATE_UCBT_COEFFICIENT, "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Both the configured default "100000" and the catch fallback are 100000, so the result is the
     * same whether the key is missing or unparseable.
     */
    public static int getSamplangCatonDuration() {
        try {
            return Integer.parseInt(OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, LIVE_BITRATE_SAMPLANG_DURATION, "100000"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 100000;
    }

    /**
     * Defaults to 60000 on a missing or unparseable value, like getUpLevelNoDownLevelMinDuration
     * below.
     */
    public static int getUpLevelNoCatonMinDuration() {
        try {
            return Integer.parseInt(OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, LIVE_BITRATE_UP_LEVEL_NOCATON_MIN_DURATION, "60000"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 60000;
    }

    public static int getUpLevelNoDownLevelMinDuration() {
        try {
            return Integer.parseInt(OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, LIVE_BITRATE_UP_LEVEL_NODOWNLEVEL_MIN_DURATION, "60000"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 60000;
    }

    /**
     * Defaults to 10 when the value is missing or fails to parse; negative numbers parse and come
     * back unchanged.
     */
    public static int getDownLevelMaxCount() {
        try {
            return Integer.parseInt(OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, LIVE_BITRATE_DOWN_LEVEL_MAX_COUNT, "10"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 10;
    }

    public static boolean isloadWeexAfterRender() {
        return "true".equals(OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, LIVE_LOAD_WEEX_AFTER_RENDER, "false"));
    }

    public static boolean isEnableGetStreamUrlFromUri() {
        return "true".equals(OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, LIVE_ENABLE_GET_STREAM_URL_FROM_URI, "false"));
    }

    public static boolean isEnableLiveUrlDowngrade() {
        return "true".equals(OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, LIVE_ENABLE_URL_DOWNGRADE, "false"));
    }

    public static boolean isSupportDegradeAkamai() {
        return "true".equals(OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, LIVE_SUPPORT_DEGRADE_AKAMAI, "false"));
    }

    public static boolean isNewWeexAddWay() {
        return "true".equals(OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, "isNewWeexAddWay", "false"));
    }

    /**
     * This switch and isLogDownloadEnabled compare against "1", not "true", so a value of "true"
     * here turns the feature off. Both default to enabled.
     */
    public static boolean isPreDownloadEnabled(){
        return "1".equals(OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, "enable_pre_download_bundle", "1"));
    }

    public static boolean isLogDownloadEnabled(){
        return "1".equals(OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, "enable_log_download_bundle", "1"));
    }

    /**
     * Splits the comma-separated key into a fresh mutable list on every call, so callers can
     * change the result without side effects. Pieces are not trimmed, so "a, b" yields "a" and "
     * b". An unset key gives an empty list.
     */
    public static List<String> getConfigFeatureNames(){
        String dynamicBundleStr = OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, LIVE_FANS_DOWNLOAD_DYNAMIC_BUNDLE, "");
        List<String> mConfigFeatureNames = new ArrayList<>();
        if (!TextUtils.isEmpty(dynamicBundleStr)) {
            String[] s = dynamicBundleStr.split(",");
            // A value made only of commas, such as ",", splits to an empty array, and nothing is
            // added.
            if(s.length>0){
                mConfigFeatureNames.addAll(Arrays.asList(s));
            }
        }
        return mConfigFeatureNames;
    }

    /**
     * Returned as text with "2.0" as the default when the key is absent.
     */
    public static String getMigratePeacockApiversion() {
        return OrangeConfig.getInstance().getConfig(LIVE_FANS_NAMESPACE, LIVE_FANS_MIGRATE_PEACOCK_APIVERSION, "2.0");
    }
}
