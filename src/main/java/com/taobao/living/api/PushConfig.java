/*
 * Builder writes straight into the protected fields of one PushConfig it creates up front. build()
 * returns that same object, so setter calls made on the builder afterwards still change a config
 * already handed out. Fields left unset keep TBLSConfig's defaults.
 */
package com.taobao.living.api;

/**
 * The push engine's configuration as the anchor screens build it: Builder sets its fields (appKey,
 * serviceName, softEncodeFlag, role, localUserId, streamType, pushStreamMode, landscape,
 * definition, hardware encoding, and camera resolution adapting, kept in the extra parameters)
 * and build() hands the configuration out.
 */
public class PushConfig extends TBLSConfig {
    public static class Builder {
        private final PushConfig config = new PushConfig();

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setServiceName(String serviceName) {
            config.serviceName = serviceName;
            return this;
        }

        /**
         * Sets the public softEncodeFlag, which is a separate field from the one setHardwareEncode
         * sets.
         */
        public Builder setSoftEncodeFlag(boolean softEncodeFlag) {
            config.softEncodeFlag = softEncodeFlag;
            return this;
        }

        public Builder setRole(TBConstants.Role role) {
            config.role = role;
            return this;
        }

        public Builder setLocalUserId(String localUserId) {
            config.localUserId = localUserId;
            return this;
        }

        public Builder setStreamType(int streamType) {
            config.streamType = streamType;
            return this;
        }

        public Builder setPushStreamMode(TBConstants.PushStreamMode mode) {
            config.pushStreamMode = mode;
            return this;
        }

        public Builder setLandscape(boolean landscape) {
            config.landscape = landscape;
            return this;
        }

        public Builder setVideoDefinition(TBConstants.VideoDefinition definition) {
            config.videoDefinition = definition;
            return this;
        }

        /**
         * Stores the inverse: hardware true leaves softwareEncode false, so isSoftwareEncode()
         * then reads false.
         */
        public Builder setHardwareEncode(boolean hardwareEncode) {
            config.softwareEncode = !hardwareEncode;
            return this;
        }

        /**
         * Replaces extraParams with a new one-entry map on each call, dropping any earlier extra
         * parameters; the flag is stored boxed under "adaptCameraResolution".
         */
        public Builder setAdaptCameraResolution(boolean adaptCameraResolution) {
            java.util.Map<String, Object> extra = new java.util.HashMap<>();
            extra.put("adaptCameraResolution", adaptCameraResolution);
            config.extraParams = extra;
            return this;
        }

        public PushConfig build() {
            return config;
        }
    }
}
