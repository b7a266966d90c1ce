/*
 * Turns a navigation Intent's data URI into a VideoParams, and moves that object between Intents
 * and Bundles. createFromIntent runs parse twice. The first pass reads the Intent's own URI. The
 * second pass runs only if a non-empty "__original_url__" query value decodes to something, and it
 * reads that URL, so any key present there overwrites the first pass. parse writes a field only
 * when its query value is non-empty and, for numeric fields, parses as an int; otherwise the
 * VideoParams default stays. The "videoParams" extra key is shared by parseFromIntent and both
 * setters.
 */
package com.zalnotra.android.videoproduction.model;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalnotra.nav.Nav;

import java.util.HashMap;

public class VideoParamsHelper {
    /**
     * A null Intent returns a default VideoParams. A null data URI also returns defaults: parse
     * does nothing, and the query lookup below throws into the catch.
     */
    public static VideoParams createFromIntent(Intent intent) {
        VideoParams videoParams = new VideoParams();

        if (intent != null) {
            Uri uri = intent.getData();
            parse(uri,videoParams);

            try {
                // Example: the first URI has videoUsage=a and an "__original_url__" whose decoded
                // URL has videoUsage=b. The result has videoUsage b. Keys found only in the first
                // URI survive, because the second parse skips missing ones.
                String originalUrl = uri.getQueryParameter("__original_url__");
                originalUrl = Nav.utf8Decode(originalUrl);
                if (!TextUtils.isEmpty(originalUrl)){
                    uri = Uri.parse(originalUrl);
                }else {
                    // With no original URL, the first pass is the final result.
                    return videoParams;
                }
                parse(uri,videoParams);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        return videoParams;
    }

    /**
     * Both arguments must be non-null or the call does nothing. Each key is read on its own, so
     * one bad value never blocks the others.
     */
    private static void parse(Uri uri,VideoParams videoParams){
        if (uri != null && videoParams != null){

            String videoUsage = uri.getQueryParameter("videoUsage");
            if (!TextUtils.isEmpty(videoUsage)) {
                videoParams.videoUsage = videoUsage;
            }

            String sourceCode = uri.getQueryParameter("sourceCode");
            if (!TextUtils.isEmpty(sourceCode)) {
                videoParams.sourceCode = sourceCode;
            }

            String globalVideoBizCode = uri.getQueryParameter("globalVideoBizCode");
            if (!TextUtils.isEmpty(globalVideoBizCode)) {
                videoParams.globalVideoBizCode = globalVideoBizCode;
            }

            String ownerType = uri.getQueryParameter("ownerType");
            if (!TextUtils.isEmpty(ownerType)) {
                videoParams.ownerType = ownerType;
            }

            String maxDuration = uri.getQueryParameter("maxDuration");
            if (!TextUtils.isEmpty(maxDuration)) {
                // A non-numeric value such as "60s" throws NumberFormatException, which is
                // printed. Both maxDuration and isHasMaxDuration then stay unchanged, because the
                // flag is set only after a successful parse.
                try {
                    videoParams.maxDuration = Integer.parseInt(maxDuration);
                    videoParams.isHasMaxDuration = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String minDuration = uri.getQueryParameter("minDuration");
            if (!TextUtils.isEmpty(minDuration)) {
                try {
                    videoParams.minDuration = Integer.parseInt(minDuration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String ratio = uri.getQueryParameter("ratio");
            if (!TextUtils.isEmpty(ratio)) {
                try {
                    videoParams.ratio = Integer.parseInt(ratio);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String isShowProduct = uri.getQueryParameter("isShowProduct");
            if (!TextUtils.isEmpty(isShowProduct)) {
                try {
                    int value = Integer.parseInt(isShowProduct);
                    // Any non-zero integer turns the product display on: "2" gives true, "0" gives
                    // false.
                    videoParams.isShowProduct = value != 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String maxContentNumber = uri.getQueryParameter("maxContentNumber");
            if (!TextUtils.isEmpty(maxContentNumber)) {
                try {
                    videoParams.maxContentNumber = Integer.parseInt(maxContentNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String maxProudcts = uri.getQueryParameter("maxProudcts");
            if (!TextUtils.isEmpty(maxProudcts)) {
                try {
                    videoParams.maxProudcts = Integer.parseInt(maxProudcts);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String sticker = uri.getQueryParameter("sticker");
            if (!TextUtils.isEmpty(sticker)) {
                try {
                    int value = Integer.parseInt(sticker);
                    // This is the reverse of isShowProduct: sticker=1 hides stickers, while 0 or
                    // any other integer shows them.
                    videoParams.isShowSticker = value != 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null VideoParams yields an empty map. Otherwise both keys are always present, with null
     * values if those fields are unset.
     */
    public static HashMap<String,String> getUtArgsFromVideoParam(VideoParams videoParams){
        HashMap<String,String> args = new HashMap<>();
        if (videoParams != null) {
            args.put("ownerType", videoParams.ownerType);
            args.put("videoUsage", videoParams.videoUsage);
        }
        return args;
    }

    public static VideoParams parseFromIntent(Intent intent) {
        // Counterpart of the setters below. The Intent must be non-null, and a missing extra
        // returns null.
        return intent.getParcelableExtra("videoParams");
    }

    public static void setVideoParamsToIntent(Intent intent, VideoParams videoParams) {
        // If either argument is null, this returns without doing anything.
        if (intent == null | videoParams == null)
            return;
        intent.putExtra("videoParams", videoParams);
    }

    public static void setVideoParamsToBundle(Bundle bundle, VideoParams videoParams) {
        if (bundle == null | videoParams == null)
            return;
        bundle.putParcelable("videoParams", videoParams);
    }

}
