/*
 * Sends tracking events through the UT analytics default tracker: control exposures, control
 * clicks and custom events. It also builds the four-part spm strings attached to them. The
 * exposure overloads join spmA from the LazVideoSDKRuntime provider with the page name and two
 * caller parts. They then call _exposure, which builds a custom hit with event id 2201, merges the
 * caller's properties and sets the spm key. The SPM_B constants are page names used as the second
 * spm part.
 */
package com.zalnotra.android.videoproduction.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.analytics.core.model.LogField;
import com.zalnotra.android.videosdk.runtime.LazVideoSDKRuntime;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class SpmUtils {

    /**
     * Keys for spm-related log fields; only "spm" is written by the methods below.
     */
    public static final String KEY_SPM_KEY_SPM = "spm";
    public static final String KEY_SPM_KEY_SCM = "scm";
    public static final String KEY_SPM_KEY_SPM_PRE = "spm-pre";
    public static final String KEY_SPM_KEY_SPM_CNT = "spm-cnt";
    public static final String KEY_SPM_KEY_SPM_URL = "spm-url";

    public static final String SPM_B_PLAY_PAGE = "sv_video_play_preview_page";

    public static final String SPM_B_CAMERA = "sv_camera_home";
    public static final String SPM_B_ALBUM = "sv_local_album";
    public static final String SPM_B_CLIP = "sv_edit";
    public static final String SPM_B_SELECT_PRODUCT = "sv_video_select_product";
    public static final String SPM_B_SEARCH_PRODUCT = "sv_video_search_product";
    public static final String SPM_B_SELECT_COVER = "sv_video_cover_page";
    public static final String SPM_B_SELECT_HASHTAG = "sv_video_select_hashtag";
    public static final String SPM_B_UPLOAD = "sv_upload";
    public static final String SPM_B_POST_DETAIL = "sv_post_detail";
    public static final String PAGE_VIDEO_STICKER_PAGE ="sv_video_sticker_page";

    private static void _exposure(String pageName, String spm, String arg1, @Nullable Map<String, String> properties) {
        // 2201：曝光状态码
        HashMap<String, String> keyValues = null;
        // No key-value map goes to the builder; caller properties are merged into the built map
        // afterwards instead.
        Map<String, String> utMap = new UTOriginalCustomHitBuilder(pageName,
                2201,
                arg1,
                null,
                null,
                keyValues).build();
        if (properties != null) {
            // putAll overwrites any field of the same name that the builder produced.
            utMap.putAll(properties);
        }
        // spm is put after the properties, so it replaces any "spm" entry the caller supplied.
        if (!TextUtils.isEmpty(spm)) {
            utMap.put(KEY_SPM_KEY_SPM, spm);
        }
        getTracker().send(utMap);
    }

    /**
     * 按钮/控件点击
     *
     * @param pageName
     * @param controlName
     * @param properties  事件键值对，log 表达
     */
    public static void sendClick(String pageName, String controlName, HashMap<String, String> properties) {
        // Build event tracker
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, controlName);
        // With null properties, the hit carries only the page and control name.
        if (properties != null) {
            builder.setProperties(properties);
        }
        UTTracker defaultTracker = UTAnalytics.getInstance().getDefaultTracker();
        defaultTracker.send(builder.build());
    }

    /**
     * 控件点击
     *
     * @param page         页面名称
     * @param controlName  控件名称
     */
    public static void sendOnClickEvent(String page, String controlName,
                                        Map<String, String> params, String spm) {
        // A non-null params map is used directly, so the caller's map gains the "spm" entry.
        Map<String, String> properties = (params != null) ? params : new HashMap<String, String>();
        if(!TextUtils.isEmpty(spm)){
            properties.put(KEY_SPM_KEY_SPM, spm);
        }

        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, controlName);
        builder.setProperties(properties);
        Map<String, String> utMap = builder.build();
        // ARG1 is set to the control name explicitly on the built map before sending.
        utMap.put(LogField.ARG1.toString(), controlName);

        getTracker().send(utMap);
    }

    /**
     * 自定义事件
     *
     * @param eventPage
     * @param eventName
     * @param properties
     */
    public static void sendCustomTrack(String eventPage, String eventName, HashMap<String, String> properties) {
        // Build event tracker
        UTHitBuilders.UTCustomHitBuilder builder =
                new UTHitBuilders.UTCustomHitBuilder(eventName);
        // The custom hit is tagged with the given page; the properties are attached only when not
        // null.
        builder.setEventPage(eventPage);
        if (properties != null) {
            builder.setProperties(properties);
        }
        UTTracker defaultTracker = UTAnalytics.getInstance().getDefaultTracker();
        defaultTracker.send(builder.build());
    }

    public static void setExposureTag(View view, String pageName, String url, Map<String, String> properties){
        // "unknown" stays only when the url is empty or parsing throws; a parsed url with no spm
        // parameter gives null from getQueryParameter, and that null replaces the default.
        String spm = "unknown";
        // As in sendOnClickEvent, a caller-supplied map is changed in place when an spm is found.
        Map<String, String> utMap = (properties != null) ? properties : new HashMap<String, String>();

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                try {
                    // getQueryParameter throws for non-hierarchical URIs such as "mailto:x", and
                    // spm then keeps "unknown".
                    spm = uri.getQueryParameter(KEY_SPM_KEY_SPM);
                } catch (Exception e) {
                    e.getMessage();
                }
                if (!TextUtils.isEmpty(spm)) {
                    utMap.put(KEY_SPM_KEY_SPM, spm);
                }
            }
        }

        getTracker().setExposureTag(view, pageName, spm,utMap);
    }

    private static UTTracker getTracker() {
        return UTAnalytics.getInstance().getDefaultTracker();
    }

    public static String buildSpmUrl(String url, String spm) {
        Uri uri = Uri.parse(url);
        // appendQueryParameter adds a parameter and does not replace an existing spm in the url,
        // so the url can end up with two spm values.
        return uri.buildUpon()
                .appendQueryParameter(KEY_SPM_KEY_SPM, spm)
                .build()
                .toString();
    }

    public static String buildSpm(String spmB, String spmC, String spmD) {
        // "%1s" is a minimum width of one, not a position, so each part prints unchanged; spmA "a"
        // with "sv_edit", "top", "1" gives "a.sv_edit.top.1", and a null part prints as "null".
        return String.format("%1s.%2s.%3s.%4s",
                LazVideoSDKRuntime.getInstance().getIVideoSDKRuntimeProvider().getSpmA(), spmB, spmC, spmD);
    }

    /**
     * 控件曝光
     * @param pageName 页面名称，同时作为 spmB
     * @param spmC
     * @param spmD
     * @param arg1
     * @param properties 事件键值对，log 表达
     */
    public static void exposure(String pageName, String spmC, String spmD, String arg1, Map<String, String> properties) {
        // The page name also serves as the spmB part of the spm.
        String spmB = pageName;
        String spm = buildSpm(spmB, spmC, spmD);
        _exposure(pageName, spm, arg1, properties);
    }

    public static void exposure(String pageName, String spmC, String spmD, String arg1) {
        String spmB = pageName;
        String spm = buildSpm(spmB, spmC, spmD);
        // Same as the overload above, but sends no extra properties.
        _exposure(pageName, spm, arg1, null);
    }
}
