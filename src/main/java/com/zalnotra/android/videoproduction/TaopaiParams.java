/*
 * Holds the settings for a capture, edit and publish flow, built from the query string of an entry
 * URI by from(). from() copies query values into fields, packs on/off switches into featureSet
 * bits, and reduces the aspect-ratio parameters to an allowed-ratio mask and one default ratio
 * bit. It also keeps the whole query as extraParams. The boolean and numeric getters then answer
 * UI questions in one of three ways: testing feature bits, comparing bizScene or bizType strings,
 * or reading extraParams through get() and parsing with a fallback default. put() and
 * setMaxDurationS write into that same map, so the get()-based getters see later changes, and the
 * object and its nested RecordingGuide are Serializable.
 */
package com.zalnotra.android.videoproduction;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import com.zalnotra.android.videoproduction.missing.UriSupport;
import com.zalnotra.android.videoproduction.missing.VideoRatio;
import com.taobao.orange.OrangeConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频制作参数
 */
public class TaopaiParams implements Serializable {

    public static final String HOST = "h5.m.taobao.com";
    public static final String SCHEME = "http";
    public static final String RECORD_PAGE = "/taopai/capture.html";
    public static final String RECORD_PAGE_ALT = "/taopai/record.html";
    /**
     * Query-parameter keys looked up by from() and by the static URI helpers.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_ASPECT_RATIO_SHIFT = "preset_record_aspect";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_ASPECT_RATIO_BITMASK = "shot_ratio";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_BACK_FACING_CAMERA = "back_camera";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_FACE_BEAUTIFY_OFF_LEGACY = "preset_beautify_off";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_FACE_BEAUTIFY_OFF = "beautify_hidden";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_FACE_RESHAPER_OFF = "face_reshaper_off";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_FACE_DETECTOR_OFF = "face_detector_off";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_RECORD_TAG_ON = "record_tag_on";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_LOCAL_PICK_OFF = "video_pick_off";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_SHOW_WEITAO_ENTRY = "show_weitao_entry";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_ELEMENTS = "elements";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_DEFAULT_SYNC_WEITAO = "sync_weitao";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_TOPIC_GOODS_ID = "item_id";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_PUBLISH_TITLE = "publish_title";
    /**
     * Flags OR-ed into featureSet; these and the shifted constants below each use their own bit
     * (1, 2, 4, 8, 16, then 32 through 512), so they combine without overlapping.
     */
    public static final int FEATURE_FACE_BEAUTIFIER = 1;
    public static final int FEATURE_FACE_RESHAPER = 2;
    public static final int FEATURE_FACE_DETECTOR = 4;
    public static final int FEATURE_RECORD_TAG = 16;//标记当前场景允许手机录入活动视频, 和video_tag_off冲突时没有录入口
    public static final int FEATURE_RECORD_VIDEO_PICKER_BUTTON = 8;
    /**
     * Union of the two ratio bits 1 and 2; from() ANDs parsed masks with it so any higher bit is
     * dropped.
     */
    public static final int VIDEO_RATIO_ALL_BITMASK = 3;
    public int theme;
    public String bizCode, bizType;
    @Deprecated
    public String videoPath;
    public String topicBizId;
    public String topicBizType;
    public String stickerUrl;
    public String musicId;
    public String materialId;
    public String musicUrl;
    @Nullable
    public String uri;
    public String recordTemplateIds;
    public String bizScene;
    public long musicStartMs = 0;
    /**
     * After from() runs on a non-null URI this always holds exactly one ratio bit, 1 or 2, chosen
     * as traced in from().
     */
    public int defaultAspectRatio = 1;
    /**
     * Fallback record length in seconds, used by obtainMaxRecordTime when max_duration is missing
     * or not an integer.
     */
    private int time = 60;
    public boolean pasterEntryOff;
    public boolean recordMusicOff;
    public Map<String, String> extraParams;
    public int desiredVideoWidth = 1280;
    /**
     * Bit set of FEATURE_* flags, filled by from() and enableFaceBeautifier() and tested through
     * hasFeatureBit().
     */
    public int featureSet;
    /**
     * Goods IDs parsed from the item_id query value; may be null or longer than MAX_GOODS_COUNT,
     * so readers go through hasGoodsList and the sanitized getters.
     */
    public String[] topicGoodsID;
    public String publishTitle;
    public boolean shopTagOn;
    public String srcScene = "default";
    public boolean videoTagOff;
    public int aspectRatioBitmask = 3; // 长按钮,1:1,4:3三个按钮的展示控制
    public boolean recordRatioOff;
    public boolean recordFilterOff;
    public boolean hideItemEntry;
    public boolean shareSave;//发布完成后是否自动保存到相册
    public String userName;
    public String userId;
    public boolean syncUpload;
    public boolean syncPublish;
    public String activityId;
    public int defaultLensFacing = 0;

    public String mediaType;
    public int minDuration = 2;
    public boolean hideLocationEntry;
    public int photoMax;
    public int videoMax;
    public int textMax;
    public boolean recordTimerOff;
    public String textTips;
    public String mediaCheck;
    public boolean enableImageFilter;
    public boolean enableImageSticker;
    public boolean enableImageEdit; // false 代表图片发布页的编辑入口被隐藏(隐藏的含义是图片不可编辑)
    public boolean enableImageCut;
    public boolean canSkip;
    public String sellerId, itemIds;
    public String itemId;
    public boolean enableImageGoods;
    public boolean enableImageTag;
    public boolean enableCutRatio;
    public String elements;
    public boolean guideVisible;
    public boolean shareUseBottomCoverButton;
    public boolean filterOpen;
    public boolean enablePreCut;
    public int musicSelectPageChannelId = Integer.MAX_VALUE;
    public String coverImagePath;
    public String stickerName;
    /**
     * Per-URI camera fallback switch; isDegradationCamera1() ORs it with a remote config value.
     */
    private boolean mDegradationCamera1;
    public String editorMode;
    public boolean editorOff;
    public boolean sharedDescOff;
    public int userType;
    public int topicType;
    public String topicId, topicTitle;
    public boolean locationOff;
    public String onionFittingRoomRefId;
    public String onionFittingScene;
    public String onionFittingSellId;
    public String onionFittingRoomStoreId;
    public String selectedPoseId;
    public boolean hasAnimation;
    public int recordTemplateOpenMethod = -1;
    public boolean rateOff;
    public boolean recordTemplateOff;
    public String templateId;
    /**
     * Null until one of the setRecordingGuide overloads runs.
     */
    @Nullable
    private RecordingGuide recordingGuide;

    /**
     * Scenes for which adjustShowUserIconSence reports true, matched with exact, case-sensitive
     * equals.
     */
    private static String[] mShowUserIconSceneList = {
            "weitao_item_relation",
            "weitao_daren",
            "weitao_seller",
            "go_high",
            "guang_ugc",
            "guang_pgc"
    };

    /**
     * True only when bizScene equals an entry of mShowUserIconSceneList; a null scene gives false
     * because the list holds no null.
     */
    public static boolean adjustShowUserIconSence(String bizScene) {
        List<String> bizSceneList = Arrays.asList(mShowUserIconSceneList);
        if (bizSceneList.contains(bizScene)) {
            return true;
        } else {
            return false;
        }
    }

    public static final int FEATURE_PUBLISH_TO_WEITAO_MUTABLE = 1 << 6;
    public static final int FEATURE_DEFAULT_PUBLISH_TO_WEITAO = 1 << 5;

    public static final int FEATURE_PUBLISH_UI_ITEM_ENTRY = 1 << 7;
    public static final int FEATURE_RECORD_UI_FILTER_ENTRY = 1 << 8;
    public static final int FEATURE_USER_PROFILE_ICON = 1 << 9;

    public static final int TOPIC_TYPE_NORMAL = 0;
    public static final int TOPIC_TYPE_QNA = 6;//问答话题

    public static final int USER_TYPE_NORMAL = 0;
    public static final int USER_TYPE_SELLER = 1;
    public static final int USER_TYPE_TALENT = 2;

    public static final String USER_TYPE_NAME_COMMON = "common";
    public static final String USER_TYPE_NAME_DAREN = "daren";
    public static final String USER_TYPE_NAME_SELLER = "seller";
    public static final String USER_TYPE_NAME_SELLER_DAREN = "seller-daren";

    public static final int VIDEO_RATIO_DEFAULT_BITMASK_TB = 3;
    public static final int VIDEO_RATIO_DEFAULT_BITMASK_QN = 3;

    /**
     * Import ceiling in seconds returned by getMaxImportDurationS when max_import_duration is
     * missing or not an integer.
     */
    public static final int DEFAULT_MAX_IMPORT_DURATION_S = 180;

    /**
     * Cap on the goods list returned by the sanitized getters, and the default for photo_max in
     * from().
     */
    public static final int MAX_GOODS_COUNT = 6;

    /**
     * 默认来自主页选择按钮
     */
    public static final String SRC_SCENE_DEFAULT = "default";
    public static final String SRC_SCENE_LOCAL = "localVideo";
    /**
     * 短视频场景:自由拍摄
     */
    public static final String SRC_SCENE_FREE = "freeRecord";
    /**
     * 短视频场景:点击视频模板进入选择页
     */
    public static final String SRC_SCENE_TEMPLATE = "template";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_PUBLISH_UI_HIDE_ITEM_ENTRY = "hide_item_entry";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_RECORD_UI_HIDE_FILTER_ENTRY = "record_filter_off";
    private static final String TAG = "CreateInfo";
    /**
     * Compared against bizType, not bizScene, by isWeitaoBizType.
     */
    private static final String[] BIZ_SCENE_LIST_WEITAO = {"weitao_item_relation", "weitao_daren", "weitao_seller", "qnWeitao"};

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_SHARE_SAVE_ON = "share_save_on";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_USER_NAME = "longNick";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_USER_ID = "userId";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_ACTIVITY_ID = "activity_id";
    public static final String KEY_USER_PROFILE_ICON_OFF = "user_entry_off";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_IMAGE_PRECUT_ENABLE = "image_precut_enable";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_IMAGE_RATIO_ENABLE = "image_ratio_enable";
    /**
     * Scenes for which isUseAlimedia() returns true.
     */
    private static final String[] BIZ_SCENE_LIST_ALIMEDIA = {"tbonion"};
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_PRIV_DESIRED_VIDEO_WIDTH = "priv_desired_video_width";
    public static final String EXTRA_KEY_RECORD_RATIO_OFF = "record_ratio_off";//录制PIP中的能否选择16:9的按钮
    public static final String KEY_DEGRADATION_CAMERA1 = "degradation_camera1";

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String BIZ_SCENE_ACFACE = "acface";

    public boolean hasTopicMaterial() {
        return !TextUtils.isEmpty(materialId);
    }

    public int getDefaultLensFacing() {
        return defaultLensFacing;
    }

    /**
     * True when any bit of flag is also set in featureSet, so a multi-bit flag matches on any one
     * of its bits; e.g. featureSet 6 with flag 2 gives 2 & 6 = 2, which is > 0, so true.
     */
    public boolean hasFeatureBit(int flag) {
        return (flag & featureSet) > 0;
    }

    /**
     * 录制页面美颜入口总开关
     */
    public boolean hasFaceBeautifier() {
        return hasFeatureBit(FEATURE_FACE_BEAUTIFIER);
    }

    /**
     * 录制页面瘦脸入口总开关
     */
    public boolean hasFaceReshaper() {
        return hasFeatureBit(FEATURE_FACE_RESHAPER);
    }

    /**
     * 录制页面人脸检测总开关
     */
    public boolean hasFaceDetector() {
        return hasFeatureBit(FEATURE_FACE_DETECTOR);
    }

    /**
     * The only place in this class that sets FEATURE_FACE_BEAUTIFIER; from() leaves it clear, so
     * hasFaceBeautifier() stays false until this is called.
     */
    public void enableFaceBeautifier() {
        featureSet |= FEATURE_FACE_BEAUTIFIER;
    }

    public boolean hasRecordVideoPickerButton() {
        return hasFeatureBit(FEATURE_RECORD_VIDEO_PICKER_BUTTON);
    }

    public boolean hasGoodsList() {
        return topicGoodsID != null && topicGoodsID.length > 0;
    }

    /**
     * Count of goods IDs capped at MAX_GOODS_COUNT, 0 when the array is null; e.g. 8 IDs give 6.
     */
    public int getSanitizedGoodsCount() {
        return Math.min(MAX_GOODS_COUNT, topicGoodsID != null ? topicGoodsID.length : 0);
    }
    /**
     * Null when there are no goods IDs. Up to six IDs returns the stored array itself; more
     * returns a new array of the first six, e.g. 8 IDs yield IDs 0 to 5.
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public String[] getSanitizedGoodsList() {
        if (!hasGoodsList()) {
            return null;
        }

        String[] ids = topicGoodsID;
        if (ids.length <= MAX_GOODS_COUNT) {
            return ids;
        }

        return Arrays.copyOf(ids, MAX_GOODS_COUNT);
    }

    /**
     * Starts from the time field (60) and replaces it with the parsed string when that is a valid
     * integer. An empty string or one that fails to parse keeps 60, and any parsed value, zero or
     * negative included, is returned unchanged.
     */
    private int obtainMaxRecordTime(String videoDurationStr) {
        int durationS = time;
        if (!TextUtils.isEmpty(videoDurationStr)) {
            try {
                int duration = Integer.parseInt(videoDurationStr);
                boolean durationLimitForbidden = TextUtils.equals("1", this.get("duration_limit_off"));
                durationS = duration;
            } catch (Exception e) {
            }
        }

        return durationS;
    }

    /**
     * Null, empty, "common" or any unknown name give false. For daren, seller and seller-daren the
     * result is true when bizType counts as weitao or FEATURE_DEFAULT_PUBLISH_TO_WEITAO is set;
     * e.g. "daren" with bizType "weitao_x" is true even with that bit clear.
     */
    public boolean isDefaultPublishWeitao(String userType) {
        if (TextUtils.isEmpty(userType))
            return false;

        switch(userType) {
            case "common":
                return false;
            case "seller-daren":
            case "seller":
            case "daren":
                return isWeitaoBizType() || hasFeatureBit(FEATURE_DEFAULT_PUBLISH_TO_WEITAO);
        }

        return false;
    }

    /**
     * Needs FEATURE_PUBLISH_TO_WEITAO_MUTABLE set and a non-weitao bizType; past those checks only
     * "common" is refused, so a null userType returns true.
     */
    public boolean isPublishWeitaoMutable(String userType) {
        if (!hasFeatureBit(FEATURE_PUBLISH_TO_WEITAO_MUTABLE))
            return false;

        if (isWeitaoBizType())
            return false;

        return !USER_TYPE_NAME_COMMON.equals(userType);
    }

    /**
     * True for the two scene strings tbonion and tbonion_fitting_room.
     */
    public boolean isOnionBizType() {
        return "tbonion".equals(bizScene) || isOnionFittingRoomBizScene();
    }

    private boolean isQianniuWeitaoBizType() {
        return "qnWeitao".equals(bizScene);
    }

    public boolean isQianniuDetailBizType() {
        return "qnItem".equals(bizScene);
    }

    public boolean isQianniuShopScene() {
        return "qnShopAlbum".equals(bizScene);
    }

    public boolean isMaterialScene() {
        return "qnMaterial".equals(bizScene);
    }

    /**
     * Needs both the qnMaterial scene and the FEATURE_RECORD_TAG bit, which from() sets only when
     * record_tag_on parses as true.
     */
    public boolean isMaterialRecordTag() {
        return isMaterialScene() && hasFeatureBit(FEATURE_RECORD_TAG);
    }

    /**
     * Case-sensitive exact match, so "Seller" or "daren" give false.
     */
    public static boolean isSeller(String user) {
        return !TextUtils.isEmpty(user)
                && (user.equals("seller-daren") || user.equals("seller"));
    }

    public boolean isMusicMock() {
        return !TextUtils.isEmpty(musicId);
    }

    /**
     * Unlike isCommonTopic, this does not require topicTitle to be set.
     */
    public boolean isTopicMock() {
        return !TextUtils.isEmpty(topicId) && topicType == TOPIC_TYPE_NORMAL;
    }

    /**
     * In both arms of the ternary the qnWeitao term reduces to false, so the result is just
     * whether FEATURE_PUBLISH_UI_ITEM_ENTRY is clear; from() sets that bit only when
     * hide_item_entry does not parse as true.
     */
    public boolean isLinkToGoodsOff() {
        return isQianniuWeitaoBizType() ? !hasFeatureBit(FEATURE_PUBLISH_UI_ITEM_ENTRY)
                || !isQianniuWeitaoBizType()
                : !hasFeatureBit(FEATURE_PUBLISH_UI_ITEM_ENTRY) || isQianniuWeitaoBizType();
    }

    public boolean isSpeedEntryOff() {
        return rateOff;
    }

    /**
     * These switches read extraParams on every call, so a put() after from() changes the answer;
     * only the exact string "1" counts as on.
     */
    public boolean isSubtitleOff() {
        return TextUtils.equals("1", get("subtitle_effect_off"));
    }

    public boolean isVideoEffectOff() {
        return TextUtils.equals("1", get("special_effect_off"));
    }

    /**
     * Weitao when bizType is in BIZ_SCENE_LIST_WEITAO or starts with "weitao_"; the list entry
     * qnWeitao is the one that the prefix test would not catch.
     */
    public boolean isWeitaoBizType() {
        if (bizType == null)
            return false;

        if (Arrays.asList(BIZ_SCENE_LIST_WEITAO).contains(bizType))
            return true;

        if (bizType.startsWith("weitao_"))
            return true;

        return false;
    }

    /**
     * videoTagOff overrides the user type; otherwise true only for the daren, seller and
     * seller-daren names, while null and "common" give false.
     */
    public boolean hasPublishVideoTags(@Nullable String userType) {
        if (videoTagOff) {
            return false;
        }
        return USER_TYPE_NAME_DAREN.equals(userType) || USER_TYPE_NAME_SELLER.equals(userType)
                || USER_TYPE_NAME_SELLER_DAREN.equals(userType);
    }

    /**
     * Compares the numeric userType field read from user_type, not the string names that the other
     * publish checks take.
     */
    public boolean hasPublishWeitaoInGoHi() {
        return userType == USER_TYPE_SELLER || userType == USER_TYPE_TALENT;
    }

    public int getIntermediateVideoQuality() {
        return 0;
    }

    public int getVideoImportMinDurationS() {
        return 1;
    }

    /**
     * Falls back to 180 only when max_import_duration is missing or not an integer; any parsed
     * value, including 0 or a negative one, is returned as is.
     */
    public int getMaxImportDurationS() {
        String maxDurationString = get("max_import_duration");
        int max = DEFAULT_MAX_IMPORT_DURATION_S;
        if (!TextUtils.isEmpty(maxDurationString)) {
            try {
                max = Integer.parseInt(maxDurationString);
            } catch (Exception e) {
            }
        }
        return max;
    }

    /**
     * Reads max_duration, which setMaxDurationS writes, so a value set there overrides the one
     * that came with the URI.
     */
    public int getMaxDurationS() {
        return obtainMaxRecordTime(get("max_duration"));
    }

    /**
     * Quality from the quality extra parameter, 0 when absent or not an integer.
     */
    public int getPublishVideoQuality() {
        String val = get("quality");
        if (!TextUtils.isEmpty(val)) {
            try {
                return Integer.parseInt(val);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    @Deprecated
    public String get(String key) {
        if (extraParams != null) {
            return extraParams.get(key);
        }
        return null;
    }

    /**
     * Splits a mask into its single-bit values in ascending order; e.g. 3 gives [1, 2] and 5 gives
     * [1, 4]. Bit 31 is never added, because 1 << 31 is negative and so is its AND with the mask.
     */
    public static ArrayList<Integer> getRatioSupported(int ratioBitmask) {
        ArrayList<Integer> _r = new ArrayList<>();
        for (int i = 0; i < 32; ++i) {
            int v = 1 << i;
            if ((ratioBitmask & v) > 0) {
                _r.add(v);
            }
        }
        return _r;
    }

    /**
     * Read the same keys that from() copies into userId and userName; a null uri throws because a
     * method is called on it.
     */
    public static String getUserId(Uri uri) {
        return uri.getQueryParameter(KEY_USER_ID);
    }

    public static String getUserName(Uri uri) {
        return uri.getQueryParameter(KEY_USER_NAME);
    }

    /**
     * Keeps bits 1 and 2 of the parsed value as they are, but any value with bit 8 set returns 3.
     * For example, 9 gives 3, 6 gives 2, and 4 gives 0.
     */
    public static int parseAspectRatioBitmask(Uri uri) {
        int r = UriSupport.parseInt(uri, KEY_ASPECT_RATIO_BITMASK, 0x00000002, 0x00000000);
        int bitmask = 0;
        if ((r & 0x00000001) > 0) {
            bitmask |= 1;
        }
        if ((r & 0x00000002) > 0) {
            bitmask |= 2;
        }
        if ((r & 0x00000008) > 0) {
            return 3;
        }
        return bitmask;
    }

    /**
     * Builds a new instance from the URI query; a null URI returns one with only the field
     * initializers applied.
     */
    public static TaopaiParams from(Uri uri) {
        TaopaiParams p = new TaopaiParams();
        if (uri == null) {
            return p;
        }

        // The back-camera flag maps to lens facing 1, otherwise 0.
        p.defaultLensFacing = UriSupport.parseBool(uri, KEY_BACK_FACING_CAMERA) ? 1 : 0;

        // Keeping the full URI string lets getParameters() reparse the query later.
        p.uri = uri.toString();
        p.bizCode = Uri.decode(uri.getQueryParameter("bizcode"));
        p.bizType = Uri.decode(uri.getQueryParameter("biztype"));
        p.videoPath = Uri.decode(uri.getQueryParameter("video_path"));
        p.topicBizId = Uri.decode(uri.getQueryParameter("topic_bizid"));
        p.topicBizType = Uri.decode(uri.getQueryParameter("topic_biztype"));
        p.materialId = Uri.decode(uri.getQueryParameter("material_id"));
        p.topicGoodsID = UriSupport.parseTextArray(uri, KEY_TOPIC_GOODS_ID);
        p.rateOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("speed_change_off")), "1");
        p.pasterEntryOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("record_decals_off")), "1");
        p.stickerUrl = uri.getQueryParameter("sticker_url");
        p.stickerName = uri.getQueryParameter("sticker_name");
        p.bizScene = Uri.decode(uri.getQueryParameter("biz_scene"));
        p.pasterEntryOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("record_decals_off")), "1");
        p.videoTagOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("video_tag_off")), "1");
        p.recordMusicOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("record_music_off")), "1") ||
                TextUtils.equals(Uri.decode(uri.getQueryParameter("record_music_entry_off")), "1");
        p.recordRatioOff = UriSupport.parseBool(uri, EXTRA_KEY_RECORD_RATIO_OFF, false);
        // sync_publish implies sync_upload: sync_publish=1 with sync_upload=0 still sets both
        // fields to true.
        boolean synchPublishUpload = TextUtils.equals(Uri.decode(uri.getQueryParameter("sync_publish")), "1");
        p.syncUpload = TextUtils.equals(Uri.decode(uri.getQueryParameter("sync_upload")), "1");
        p.syncPublish = synchPublishUpload;
        if (synchPublishUpload) {
            p.syncUpload = true;
        }
        p.shopTagOn = TextUtils.equals(Uri.decode(uri.getQueryParameter("shop_tag_on")), "1");
        p.desiredVideoWidth = UriSupport.parseInt(uri, KEY_PRIV_DESIRED_VIDEO_WIDTH, p.desiredVideoWidth);

        // The whole query becomes the extra-parameter map, so the get()-based getters
        // (max_duration, quality, special_effect_off and others) read raw query values.
        p.extraParams = UriSupport.getParameters(uri);

        UriSupport.parseBool(uri, KEY_FACE_BEAUTIFY_OFF);
        // The blocks below each set one FEATURE bit. For the *_off and hide keys the bit is set
        // unless the parameter parses as true; for record_tag_on, show_weitao_entry and
        // sync_weitao it is set when the parameter parses as true.
        if (!UriSupport.parseBool(uri, KEY_FACE_RESHAPER_OFF)) {
            p.featureSet |= FEATURE_FACE_RESHAPER;
        }
        if (!UriSupport.parseBool(uri, KEY_FACE_DETECTOR_OFF)) {
            p.featureSet |= FEATURE_FACE_DETECTOR;
        }
        if (UriSupport.parseBool(uri, KEY_RECORD_TAG_ON)){
            p.featureSet |= FEATURE_RECORD_TAG;
        }
        if (!UriSupport.parseBool(uri, KEY_LOCAL_PICK_OFF)) {
            p.featureSet |= FEATURE_RECORD_VIDEO_PICKER_BUTTON;
        }
        if (UriSupport.parseBool(uri, KEY_SHOW_WEITAO_ENTRY, true)) {
            p.featureSet |= FEATURE_PUBLISH_TO_WEITAO_MUTABLE;
        }
        if (UriSupport.parseBool(uri, KEY_DEFAULT_SYNC_WEITAO, true)) {
            p.featureSet |= FEATURE_DEFAULT_PUBLISH_TO_WEITAO;
        }
        if (!UriSupport.parseBool(uri, KEY_PUBLISH_UI_HIDE_ITEM_ENTRY, false)) {
            p.featureSet |= FEATURE_PUBLISH_UI_ITEM_ENTRY;
        }
        if (!UriSupport.parseBool(uri, KEY_RECORD_UI_HIDE_FILTER_ENTRY, false)) {
            p.featureSet |= FEATURE_RECORD_UI_FILTER_ENTRY;
        }
        if (!UriSupport.parseBool(uri, KEY_USER_PROFILE_ICON_OFF, false)) {
            p.featureSet |= FEATURE_USER_PROFILE_ICON;
        }
        // Numeric user type, defaulting to USER_TYPE_NORMAL (0), which isUserTypeNormal and
        // hasPublishWeitaoInGoHi compare against.
        p.userType = UriSupport.parseInt(uri, "user_type", USER_TYPE_NORMAL);
        p.topicId = uri.getQueryParameter("topic_id");
        p.topicTitle = uri.getQueryParameter("topic_title");
        p.topicType = UriSupport.parseInt(uri, "topic_type", TOPIC_TYPE_NORMAL);
        p.musicId = uri.getQueryParameter("music_id");
        p.musicUrl = uri.getQueryParameter("music_url");

        String musicStartMsString = uri.getQueryParameter("music_start_ms");
        if (!TextUtils.isEmpty(musicStartMsString)) {
            // A non-numeric music_start_ms is ignored and keeps the default, like the duration and
            // quality getters, which swallow parse errors.
            try {
                p.musicStartMs = Long.parseLong(musicStartMsString);
            } catch (NumberFormatException e) {
            }
        }
        p.publishTitle = uri.getQueryParameter(KEY_PUBLISH_TITLE);
        // The allowed-ratio mask comes from shot_ratio, and the preset ratio comes from
        // preset_record_aspect through VideoRatio.getRealScope. A missing preset (-1) leaves
        // realScope 0.
        int aspectRatioBitmask = parseAspectRatioBitmask(uri);
        aspectRatioBitmask &= VIDEO_RATIO_ALL_BITMASK; // drop unknown ratio
        int defaultAspectRatio = UriSupport.parseInt(uri, KEY_ASPECT_RATIO_SHIFT, -1);
        int realScope = 0;
        if (defaultAspectRatio >= 0) {
            realScope = VideoRatio.getRealScope(defaultAspectRatio);
        }
        realScope &= VIDEO_RATIO_ALL_BITMASK; // drop unknown ratio
        // Worked cases: mask 3 with no preset gives realScope 0, then 1 << 0 = 1; mask 2 gives 1
        // << 1 = 2; mask 0 makes numberOfTrailingZeros return 32, and Java masks the shift count,
        // so 1 << 32 is 1.
        int bitCount = Integer.bitCount(realScope);
        if (1 != bitCount || realScope == 0) { // no single valid preset: use the lowest supported ratio
            realScope = (1 << Integer.numberOfTrailingZeros(aspectRatioBitmask));
        }
        p.aspectRatioBitmask = aspectRatioBitmask;
        p.defaultAspectRatio = realScope;

        // recordTemplateIds is not read from the URI here, so on a fresh instance it is null and
        // recordTemplateOff comes out true.
        p.recordTemplateOff = TextUtils.isEmpty(p.recordTemplateIds);
        p.shareSave = UriSupport.parseBool(uri, KEY_SHARE_SAVE_ON);
        p.userName = uri.getQueryParameter(KEY_USER_NAME);
        p.userId = uri.getQueryParameter(KEY_USER_ID);
        p.activityId = uri.getQueryParameter(KEY_ACTIVITY_ID);
        p.mediaType = uri.getQueryParameter("media_type");
        p.canSkip = UriSupport.parseBool2(uri, "canskip", false);
        p.guideVisible = UriSupport.parseBool2(uri, "guidevisible", true);
        // Same key as FEATURE_PUBLISH_UI_ITEM_ENTRY above, stored here with the opposite sense.
        p.hideItemEntry = UriSupport.parseBool(uri, KEY_PUBLISH_UI_HIDE_ITEM_ENTRY, false);

        p.hideLocationEntry = UriSupport.parseBool(uri, "location_entry", false);

        // Media limits default to MAX_GOODS_COUNT (6) photos, 1 video and 1000 text characters
        // when the keys are absent.
        p.photoMax = UriSupport.parseInt(uri, "photo_max", MAX_GOODS_COUNT);
        p.videoMax = UriSupport.parseInt(uri, "video_max", 1);
        p.textMax = UriSupport.parseInt(uri, "text_max", 1000);
        p.textTips = uri.getQueryParameter("text_tips");

        p.mediaCheck = uri.getQueryParameter("media_check");
        p.sellerId = uri.getQueryParameter("seller_id");
        p.itemIds = uri.getQueryParameter("item_ids");
        // item_id was also parsed above into the goods array; this keeps the raw string.
        p.itemId = uri.getQueryParameter("item_id");

        p.enableImageFilter = UriSupport.parseBool(uri, "image_filter_enable", true);
        p.enableImageSticker = UriSupport.parseBool(uri, "image_sticker_enable", true);
        p.enableImageEdit = UriSupport.parseBool(uri, "image_edit_enable", true);
        p.enableImageCut = UriSupport.parseBool(uri, "image_cut_enable", false);
        p.enableImageGoods = UriSupport.parseBool(uri, "image_goods_enable", false);
        p.enableImageTag = UriSupport.parseBool(uri, "image_tag_enable", false);
        p.elements = uri.getQueryParameter(KEY_ELEMENTS);
        p.enableCutRatio = UriSupport.parseBool(uri, KEY_IMAGE_RATIO_ENABLE, false);
        p.enablePreCut = UriSupport.parseBool(uri, KEY_IMAGE_PRECUT_ENABLE, false);

        // Fitting-room fields come from the camel-case keys sellerId and storeId, which are
        // separate from the seller_id key read above.
        p.onionFittingSellId =  uri.getQueryParameter("sellerId");
        p.onionFittingRoomStoreId = uri.getQueryParameter("storeId");
        p.onionFittingRoomRefId = uri.getQueryParameter("ref_id");
        p.onionFittingScene = uri.getQueryParameter("ugc_scene");

        p.mDegradationCamera1 = UriSupport.parseBool(uri, KEY_DEGRADATION_CAMERA1, false);
        return p;
    }

    public boolean useSuppliedPosterImage() {
        return TPConstants.isSocialScene(bizScene);
    }

    public boolean isUseAlimedia(){
        List<String> bizSceneList = Arrays.asList(BIZ_SCENE_LIST_ALIMEDIA);
        if (bizSceneList.contains(bizScene)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both bizCode and bizType must be non-empty; from() fills them from bizcode and biztype.
     */
    public boolean canPublish() {
        return !TextUtils.isEmpty(bizCode) && !TextUtils.isEmpty(bizType);
    }

    public boolean isCommonTopic() {
        return !TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicTitle)
                && topicType == TOPIC_TYPE_NORMAL;
    }

    public boolean isQnaTopic() {
        return !TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicTitle)
                && topicType == TOPIC_TYPE_QNA;
    }

    /**
     * True when any requested ratio bit is allowed; e.g. ratios 3 against a mask of 2 gives 2, so
     * true.
     */
    public boolean hasAspectRatio(int ratios) {
        return (ratios & aspectRatioBitmask) != 0;
    }

    /**
     * compareTo returning 0 matches only the exact, case-sensitive string iHome, and the null
     * check avoids calling it on null.
     */
    public boolean isPosterImageAnimated() {
        return bizScene != null && bizScene.compareTo("iHome") == 0;
    }

    public boolean isQianniuTemplateScene() {
        return SRC_SCENE_TEMPLATE.equals(srcScene);
    }

    public boolean isMusicOff() {
        return TextUtils.equals("1", get("forbid_music_entry"));
    }

    /**
     * Editable unless forbid_music_entry or preview_editor_off equals "1"; isPreviewEditorMode()
     * returns false in this class, so it never blocks.
     */
    public boolean isMusicEditable() {
        String paramEntryOff = get("forbid_music_entry");
        return !TextUtils.equals(paramEntryOff, "1")
                && !isPreviewEditorMode()
                && !TextUtils.equals(get("preview_editor_off"), "1");
    }

    public boolean isFilterEditorMode() {
        return false;
    }

    public boolean isCutEditorMode() {
        return false;
    }

    public boolean isMusicEditorMode() {
        return false;
    }

    public boolean isPreviewEditorMode() {
        return false;
    }

    public boolean isPublishBizType() {
        return true;
    }

    public boolean isShopTagMode() {
        return shopTagOn;
    }

    /**
     * Shop tag mode raises the goods link limit from 6 to 10.
     */
    public int getLinkGoodsCountMax() {
        return isShopTagMode() ? 10 : 6;
    }

    /**
     * Empties the map in place; a later put() reuses it instead of creating a new one.
     */
    public void clearExtraParam() {
        if (extraParams != null)
            extraParams.clear();
    }

    /**
     * Stored as a decimal string, e.g. 30 becomes "30", and parsed back by getMaxDurationS through
     * obtainMaxRecordTime.
     */
    public void setMaxDurationS(int seconds) {
        put("max_duration", "" + seconds);
    }

    /**
     * A null or unlisted scene gives 8; both onion scene strings give 131.
     */
    public int getFilterChannelCode() {
        String bizScene = this.bizScene;
        if (bizScene == null) {
            return 8;
        }
        switch(bizScene) {
            case "tbonion":
            case "tbonion_fitting_room":
                return 131;
            default:
                return 8;
        }
    }

    public boolean isOnionFittingRoomBizScene() {
        return "tbonion_fitting_room".equals(bizScene);
    }

    public boolean hasRecordFilterEntry(){

        return hasFeatureBit(FEATURE_RECORD_UI_FILTER_ENTRY);
    }


    /**
     * On when either the URI flag is set or the remote config value under namespace taopai parses
     * as true; Boolean.parseBoolean accepts only "true" in any case, so any other string counts as
     * off.
     */
    public boolean isDegradationCamera1() {
        String degradationStr = OrangeConfig.getInstance().getConfig("taopai",
                "degradation_camera1", "false");

        return mDegradationCamera1 || Boolean.parseBoolean(degradationStr);
    }

    public boolean isUniPublishBizType() {
        String bizScene = this.bizScene;
        if (bizScene == null) {
            return false;
        }

        // Matches by prefix, so any scene starting with "unipublish_" qualifies.
        if (bizScene.startsWith("unipublish_"))
            return true;

        return false;
    }

    public boolean isUserTypeNormal() {
        return userType == USER_TYPE_NORMAL;
    }

    public boolean isOnionOrRate() {
        return "onion_zone".equals(bizType) || "rateVideo".equals(bizType);
    }

    public boolean isEditorOff() {
        return editorOff;
    }

    public boolean isSharedDescOff() {
        return sharedDescOff;
    }

    public boolean isShareSave() {
        return shareSave;
    }

    public boolean isShareUseBottomCoverButton() {
        return shareUseBottomCoverButton;
    }

    public boolean isLocationOff() {
        return locationOff;
    }

    /**
     * Replaces any earlier guide with a new object built from the arguments.
     */
    public void setRecordingGuide(int index, String path, float duration, String title, String description) {
        recordingGuide = new RecordingGuide();
        recordingGuide.index = index;
        recordingGuide.title = title;
        recordingGuide.description = description;
        recordingGuide.path = path;
        recordingGuide.duration = duration;
    }

    public void setRecordingGuide(RecordingGuide guide) {
        recordingGuide = guide;
    }

    public @Nullable RecordingGuide getRecordingGuide() {
        return recordingGuide;
    }

    /**
     * Serializable so that a TaopaiParams holding a guide can still be serialized.
     */
    public static class RecordingGuide implements Serializable {
        public int index;
        public String title;
        public String description;
        public String path;
        public float duration;
    }

    /**
     * Null or empty keys are ignored; the map is created on the first put, and an existing key is
     * overwritten.
     */
    public void put(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (extraParams == null) {
            extraParams = new HashMap<>();
        }

        extraParams.put(key, value);
    }

    /**
     * Reparses the stored URI string on each call, so values added with put() do not show up here;
     * returns null when no URI was stored.
     */
    @Nullable
    public Map<String,String> getParameters(){
        if(uri == null)
            return null;

        Uri urifromString = Uri.parse(uri);
        Map<String,String> params = UriSupport.getParameters(urifromString);
        return params;
    }

    public int getPublishDescMaxLength() {
        // 千牛端活动描述限制最多50个字符,手机端限制60个字符
        return isQianniuShopScene() ? PUBLISH_DESC_LENGTH_MAX_QN_SHOP : PUBLISH_DESC_LENGTH_MAX_TB;
    }

    /**
     * True for the qnWeitao scene and for the qnShopAlbum scene that isQianniuShopScene checks.
     */
    public boolean isQianniuLinkItemScene() {
        return "qnWeitao".equals(bizScene)
                || "qnShopAlbum".equals(bizScene);
    }

    public static final int PUBLISH_DESC_LENGTH_MAX_QN_SHOP = 50;
    public static final int PUBLISH_DESC_LENGTH_MAX_TB = 60;

    public void fixReturnPage() {
    }

}
