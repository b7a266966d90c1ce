package c.w.q.a;

import com.taobao.living.api.TBConstants;
import com.taobao.living.api.TBLSConfig;

/**
 * The push engine's configuration as the app builds it, under the short names its callers use:
 * a_3 is the builder (a(appKey), d(serviceName), c(softEncodeFlag), a(role), c(localUserId),
 * b(streamType), a(pushStreamMode), b(landscape), a(definition), a(hardware encoding), a() builds).
 */
public class PushConfig extends TBLSConfig {
    public static class a_3 {
        private final PushConfig config = new PushConfig();

        public a_3 a(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public a_3 d(String serviceName) {
            config.serviceName = serviceName;
            return this;
        }

        public a_3 c(boolean softEncodeFlag) {
            config.softEncodeFlag = softEncodeFlag;
            return this;
        }

        public a_3 a(TBConstants.Role role) {
            config.role = role;
            return this;
        }

        public a_3 c(String localUserId) {
            config.localUserId = localUserId;
            return this;
        }

        public a_3 b(int streamType) {
            config.streamType = streamType;
            return this;
        }

        public a_3 a(TBConstants.PushStreamMode mode) {
            config.pushStreamMode = mode;
            return this;
        }

        public a_3 b(boolean landscape) {
            config.landscape = landscape;
            return this;
        }

        public a_3 a(TBConstants.VideoDefinition definition) {
            config.videoDefinition = definition;
            return this;
        }

        public a_3 a(boolean hardwareEncode) {
            config.softwareEncode = !hardwareEncode;
            return this;
        }

        public PushConfig a() {
            return config;
        }
    }
}
