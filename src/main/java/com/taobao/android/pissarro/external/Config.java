package com.taobao.android.pissarro.external;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the picker and editor offer and return: how many pictures (one means single pick), the
 * camera facing, the crop shape and output size, the editing tools switched on, stickers, and the
 * caller's business id. Made with a Builder (b_2 is the same builder under the short names some
 * callers use).
 */
public class Config implements Serializable {
    /**
     * Nine by default. With the count at one, a pick is single unless setMultiple says otherwise.
     */
    private int maxSelectCount = 9;
    /**
     * Boxed so that "not set" (null) differs from false. isMultiple falls back to the count while
     * this is null.
     */
    private Boolean multiple;
    /** How the picker is shown: 0 over the caller's page, 1 as a full page. */
    private int windowMode;
    /**
     * 0 back and 1 front, as the camera reads it.
     */
    private int facing;
    private AspectRatio aspectRatio;
    private BitmapSize bitmapSize;
    private int maxStickerCount = 5;
    private List<String> stickerIds = new ArrayList<>();
    private String bizId;
    private boolean enableCrop;
    private boolean enableFilter;
    private boolean enableSticker;
    private boolean enableGraffiti;
    private boolean enableMosaic;
    private boolean enablePose;
    private boolean enableMultipleEdit;

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    /** Several pictures may be picked: as set, or else when more than one may be. */
    public boolean isMultiple() {
        // A count of 1 with nothing set is single. A count of 1 with setMultiple(true) is
        // multiple.
        return multiple != null ? multiple : maxSelectCount > 1;
    }

    public int getFacing() {
        return facing;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public BitmapSize getBitmapSize() {
        return bitmapSize;
    }

    public int getMaxStickerCount() {
        return maxStickerCount;
    }

    /** The ids of the paster groups the editor offers (the sticker ids). */
    public List<String> getPasterGroupId() {
        // Returns the config's own list, not a copy.
        return stickerIds;
    }

    public String getBizId() {
        return bizId;
    }

    public boolean isClipEnabled() {
        return enableCrop;
    }

    public boolean isFilterEnabled() {
        return enableFilter;
    }

    public boolean isStickerEnabled() {
        return enableSticker;
    }

    public boolean isGraffitiEnabled() {
        return enableGraffiti;
    }

    public boolean isMosaicEnabled() {
        return enableMosaic;
    }

    public boolean isPostureEnabled() {
        return enablePose;
    }

    /** Some editing tool is on. */
    public boolean isEditEnabled() {
        // Crop, pose and multiple edit do not count, so crop alone gives false.
        return enableFilter || enableSticker || enableGraffiti || enableMosaic;
    }

    public boolean isMultipleEditEnabled() {
        return enableMultipleEdit;
    }

    public static class Builder {
        /**
         * Every setter writes into this one object, and build hands out that same object. Calls
         * made after build still change the built config.
         */
        protected final Config config = new Config();

        public Builder setMaxSelectCount(int count) {
            config.maxSelectCount = count;
            return this;
        }

        public Builder setMultiple(boolean multiple) {
            config.multiple = multiple;
            return this;
        }

        public Builder setWindowMode(int windowMode) {
            config.windowMode = windowMode;
            return this;
        }

        public Builder setFacing(int facing) {
            config.facing = facing;
            return this;
        }

        public Builder setAspectRatio(AspectRatio aspectRatio) {
            config.aspectRatio = aspectRatio;
            return this;
        }

        public Builder setBitmapSize(BitmapSize bitmapSize) {
            config.bitmapSize = bitmapSize;
            return this;
        }

        public Builder setMaxStickerCount(int count) {
            config.maxStickerCount = count;
            return this;
        }

        public Builder setStickerIds(List<String> ids) {
            // Copies the list, so later changes to the caller's list do not reach the config. A
            // null list throws NullPointerException.
            config.stickerIds = new ArrayList<>(ids);
            return this;
        }

        public Builder setBizId(String bizId) {
            config.bizId = bizId;
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            config.enableCrop = enable;
            return this;
        }

        public Builder setEnableFilter(boolean enable) {
            config.enableFilter = enable;
            return this;
        }

        public Builder setEnableSticker(boolean enable) {
            config.enableSticker = enable;
            return this;
        }

        public Builder setEnableGraffiti(boolean enable) {
            config.enableGraffiti = enable;
            return this;
        }

        public Builder setEnableMosaic(boolean enable) {
            config.enableMosaic = enable;
            return this;
        }

        public Builder setEnablePose(boolean enable) {
            config.enablePose = enable;
            return this;
        }

        public Builder setEnableMultipleEdit(boolean enable) {
            config.enableMultipleEdit = enable;
            return this;
        }

        public Config build() {
            return config;
        }
    }

    /**
     * The builder under short names: g sticker, c(int) count, a(int) facing, b filter,
     * c(boolean) graffiti, d mosaic, a(AspectRatio) crop shape, a(boolean) crop, a() builds.
     */
    public static class b_2 extends Builder {
        /**
         * The short setters return b_2 so they chain. A Builder setter in the chain returns
         * Builder and ends the short calls.
         */
        public b_2 g(boolean enable) {
            setEnableSticker(enable);
            return this;
        }

        public b_2 c(int count) {
            setMaxSelectCount(count);
            return this;
        }

        public b_2 a(int facing) {
            setFacing(facing);
            return this;
        }

        public b_2 b(boolean enable) {
            setEnableFilter(enable);
            return this;
        }

        public b_2 c(boolean enable) {
            setEnableGraffiti(enable);
            return this;
        }

        public b_2 d(boolean enable) {
            setEnableMosaic(enable);
            return this;
        }

        public b_2 a(AspectRatio aspectRatio) {
            setAspectRatio(aspectRatio);
            return this;
        }

        public b_2 a(boolean enable) {
            setEnableCrop(enable);
            return this;
        }

        public Config a() {
            return build();
        }
    }
}
