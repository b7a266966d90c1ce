// Stand-in for the image URL strategy SDK (outside code): the quality steps a CDN image URL can ask for.
package com.taobao.tao.util;

public class TaobaoImageUrlStrategy {

    public enum ImageQuality {
        non(""), q50("q50"), q60("q60"), q75("q75"), q90("q90");

        private final String suffix;

        ImageQuality(String suffix) {
            this.suffix = suffix;
        }

        public String getImageQuality() {
            return suffix;
        }
    }
}
