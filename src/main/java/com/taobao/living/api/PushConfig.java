package com.taobao.living.api;

/**
 * The push engine's configuration as the anchor screens build it, under the short names their
 * callers use: a_3 is the builder (c(appKey), m(serviceName), n(softEncodeFlag), l(role),
 * j(localUserId), h(streamType), k(pushStreamMode), i(landscape), o(definition), g(hardware
 * encoding), a(camera resolution adapting, kept in the extra parameters), b() builds).
 */
public class PushConfig extends TBLSConfig {
    public static class a_3 {
        private final PushConfig config = new PushConfig();

        public a_3 c(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public a_3 m(String serviceName) {
            config.serviceName = serviceName;
            return this;
        }

        public a_3 n(boolean softEncodeFlag) {
            config.softEncodeFlag = softEncodeFlag;
            return this;
        }

        public a_3 l(TBConstants.Role role) {
            config.role = role;
            return this;
        }

        public a_3 j(String localUserId) {
            config.localUserId = localUserId;
            return this;
        }

        public a_3 h(int streamType) {
            config.streamType = streamType;
            return this;
        }

        public a_3 k(TBConstants.PushStreamMode mode) {
            config.pushStreamMode = mode;
            return this;
        }

        public a_3 i(boolean landscape) {
            config.landscape = landscape;
            return this;
        }

        public a_3 o(TBConstants.VideoDefinition definition) {
            config.videoDefinition = definition;
            return this;
        }

        public a_3 g(boolean hardwareEncode) {
            config.softwareEncode = !hardwareEncode;
            return this;
        }

        public a_3 a(boolean adaptCameraResolution) {
            java.util.Map<String, Object> extra = new java.util.HashMap<>();
            extra.put("adaptCameraResolution", adaptCameraResolution);
            config.extraParams = extra;
            return this;
        }

        public PushConfig b() {
            return config;
        }
    }
}
