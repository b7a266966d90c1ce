/*
 * Picks an EGL framebuffer configuration by scoring each config the display offers against rules
 * added with atLeast, exactly, hasFlags and preferSmaller. These builder methods return this, so
 * they can be chained before chooseConfig. A rule that returns Integer.MIN_VALUE drops a config;
 * otherwise the scores form a key compared rule by rule, and rules added earlier outrank later
 * ones. Attribute reads go through getConfigAttrib, which falls back to a caller-given default
 * when EGL fails. The single-slot valueBuffer is shared by the config count query and every
 * attribute read.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EGLConfigChooser {

    public static final String TAG = "EGLConfigChooser";

    /**
     * Names used for logging; they must keep the same order and length as ATTRIBUTE_IDS, because
     * logConfig walks both by the same index.
     */
    public static final String[] ATTRIBUTE_NAMES = {
            "NATIVE_VISUAL_TYPE",
            "CONFIG_ID",
            "CONFIG_CAVEAT",
            "SAMPLES",
            "BUFFER_SIZE",
            "COLOR_BUFFER_TYPE",
            "RED_SIZE",
            "GREEN_SIZE",
            "BLUE_SIZE",
            "RECORDABLE_ANDROID",
    };

    public static final int[] ATTRIBUTE_IDS = {
            EGL14.EGL_NATIVE_VISUAL_TYPE,
            EGL14.EGL_CONFIG_ID,
            EGL14.EGL_CONFIG_CAVEAT,
            EGL14.EGL_SAMPLES,
            EGL14.EGL_BUFFER_SIZE,
            EGL14.EGL_COLOR_BUFFER_TYPE,
            EGL14.EGL_RED_SIZE,
            EGL14.EGL_GREEN_SIZE,
            EGL14.EGL_BLUE_SIZE,
            // EGL_RECORDABLE_ANDROID
            12610,
    };

    /**
     * Rules are evaluated in insertion order, and slot i of each score array holds the result of
     * rule i.
     */
    public final ArrayList<Rule> rules = new ArrayList<>();

    /**
     * Each EGL call writes its result here, and the value is read straight after, before the next
     * call overwrites it.
     */
    public final int[] valueBuffer = new int[1];

    @Nullable
    public EGLConfig chooseConfig(@NonNull EGLDisplay dpy) throws Exception {

        // At most 128 configs are fetched; the number actually written comes back in
        // valueBuffer[0].
        EGLConfig[] configs = new EGLConfig[128];
        if (!EGL14.eglGetConfigs(dpy, configs, 0, configs.length, valueBuffer, 0)) {
            throw new EGLException();
        }
        int nrOfConfigs = valueBuffer[0];

        ArrayList<int[]> available = new ArrayList<>();
        final int scoreLength = rules.size();
        for (int configIndex = 0; configIndex < nrOfConfigs; ++configIndex) {
            boolean select = true;
            // The extra last slot carries the config index so it survives sorting; the comparator
            // stops before it.
            int[] score = new int[scoreLength + 1];
            score[scoreLength] = configIndex;
            for (int i = 0; i < scoreLength; ++i) {
                int score_i = rules.get(i).score(dpy, configs[configIndex]);
                // One rejecting rule ends scoring for that config, and its partial scores are
                // discarded.
                if (Integer.MIN_VALUE == score_i) {
                    Log.verbose(TAG, "config " + configIndex + " rejected because of rule " + i);
                    select = false;
                    break;
                }
                score[i] = score_i;
            }

            if (select) {
                available.add(score);
            }
        }

        // Also thrown when the display reports no configs at all.
        if (available.isEmpty()) {
            throw new Exception("no matching config found");
        }

        // sort configs
        Collections.sort(available, new Comparator<int[]>() {
            @Override
            public int compare(int[] a, int[] b) {
                final int N = a.length - 1;
                for (int i = 0; i < N; ++i) {
                    int ai = a[i];
                    int bi = b[i];
                    if (ai != bi) {
                        return bi - ai;
                    }
                }
                return 0;
            }
        });

        Log.info(TAG, "available config count: " + available.size());
        for (int[] scores : available) {
            int configIndex = scores[scores.length - 1];
            Log.verbose(TAG, "config " + configIndex);
            logConfig(dpy, configs[configIndex]);
        }

        // The top-ranked array carries its config index in the slot after the scores.
        final int configIndex = available.get(0)[scoreLength];
        Log.info(TAG, "using config " + configIndex);
        return configs[configIndex];
    }

    public final void logConfig(@NonNull EGLDisplay dpy, @NonNull EGLConfig config) {
        for (int i = 0; i < ATTRIBUTE_IDS.length; ++i) {
            // The default of 0 means a failed read is logged as 0.
            int attr = getConfigAttrib(dpy, config, ATTRIBUTE_IDS[i], 0);
            Log.verbose(TAG, "config attrib " + ATTRIBUTE_NAMES[i] + "=" + attr);
        }
    }

    public interface Rule {
        int score(@NonNull EGLDisplay display, @NonNull EGLConfig config);
    }

    public static int queryAttribute(EGLConfigChooser instance, @NonNull EGLDisplay display, @NonNull EGLConfig config, int attribute, int defaultValue) {
        return instance.getConfigAttrib(display, config, attribute, defaultValue);
    }

    /**
     * A value below the threshold rejects the config. Otherwise the score is threshold - actual,
     * which is highest at an exact match: with threshold 8, actual 8 scores 0 and actual 10 scores
     * -2, so 8 ranks first.
     */
    @NonNull
    public EGLConfigChooser atLeast(final int attribute, final int threshold, final int defaultValue) {
        rules.add(new Rule() {
            @Override
            public int score(@NonNull EGLDisplay display, @NonNull EGLConfig config) {
                int actual = queryAttribute(EGLConfigChooser.this, display, config, attribute, defaultValue);
                if (actual < threshold) {
                    Log.format(TAG, "attr=%d threshold=%d actual=%d", attribute, threshold, actual);
                    return Integer.MIN_VALUE;
                } else {
                    return threshold - actual;
                }
            }
        });
        return this;
    }

    /**
     * Scores 1 on a match and 0 otherwise, so a mismatch lowers the rank but never rejects.
     */
    @NonNull
    public EGLConfigChooser exactly(final int attribute, final int value, final int defaulValue) {
        rules.add(new Rule() {
            @Override
            public int score(@NonNull EGLDisplay display, @NonNull EGLConfig config) {
                int actual = queryAttribute(EGLConfigChooser.this, display, config, attribute, defaulValue);
                return actual == value ? 1 : 0;
            }
        });
        return this;
    }

    /**
     * Scores 1 only when every bit of flags is set: flags 0b101 with actual 0b111 gives 1, with
     * 0b100 gives 0. This rule never rejects.
     */
    @NonNull
    public EGLConfigChooser hasFlags(final int attribute, final int flags, final int defaulValue) {
        rules.add(new Rule() {
            @Override
            public int score(@NonNull EGLDisplay display, @NonNull EGLConfig config) {
                int actual = queryAttribute(EGLConfigChooser.this, display, config, attribute, defaulValue);
                return (actual & flags) == flags ? 1 : 0;
            }
        });
        return this;
    }

    /**
     * Negating the value makes smaller values sort first; a failed read counts as 0.
     */
    @NonNull
    public EGLConfigChooser preferSmaller(final int attribute) {
        rules.add(new Rule() {
            @Override
            public int score(@NonNull EGLDisplay display, @NonNull EGLConfig config) {
                final int actual = queryAttribute(EGLConfigChooser.this, display, config, attribute, 0);
                return -actual;
            }
        });
        return this;
    }

    public final int getConfigAttrib(EGLDisplay dpy, EGLConfig config, int attribute, int defaultValue) {
        // On failure it logs the EGL error and returns defaultValue instead of throwing, so rules
        // keep scoring.
        if (!EGL14.eglGetConfigAttrib(dpy, config, attribute, valueBuffer, 0)) {
            Log.warn(TAG, "failed to get config attribute: " + config + ": error=" + EGL14.eglGetError());
            return defaultValue;
        } else {
            return valueBuffer[0];
        }
    }

}
