// Stand-in for the image URL strategy SDK (outside code): a built strategy (business name and id, quality,
// whether to let the CDN pick webp). Builder as the callers use it: a(name, id).a(quality).e(webp).a().
package com.taobao.tao.image;

import com.taobao.tao.util.TaobaoImageUrlStrategy;

public class ImageStrategyConfig {
    public final String bizName;
    public final int bizId;
    public final TaobaoImageUrlStrategy.ImageQuality quality;
    public final boolean enabledWebp;

    private ImageStrategyConfig(Builder builder) {
        bizName = builder.bizName;
        bizId = builder.bizId;
        quality = builder.quality;
        enabledWebp = builder.enabledWebp;
    }

    public static Builder a(String bizName, int bizId) {
        return new Builder(bizName, bizId);
    }

    public static class Builder {
        private final String bizName;
        private final int bizId;
        private TaobaoImageUrlStrategy.ImageQuality quality = TaobaoImageUrlStrategy.ImageQuality.q75;
        private boolean enabledWebp = true;

        Builder(String bizName, int bizId) {
            this.bizName = bizName;
            this.bizId = bizId;
        }

        public Builder a(TaobaoImageUrlStrategy.ImageQuality quality) {
            this.quality = quality;
            return this;
        }

        public Builder e(boolean enabledWebp) {
            this.enabledWebp = enabledWebp;
            return this;
        }

        public ImageStrategyConfig a() {
            return new ImageStrategyConfig(this);
        }
    }
}
