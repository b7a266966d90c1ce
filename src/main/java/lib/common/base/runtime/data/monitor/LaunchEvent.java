package lib.common.base.runtime.data.monitor;

import lib.mini.triver.runtime.api.monitor.MonitorRecord;

/**
 * One step of a mini app's launch as the app monitor records it: the app and version, the step (scene), its error and
 * its outcome (percent 1.0 success, 0.0 failure).
 */
public class LaunchEvent extends MonitorRecord {

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each builder fills one event. build() returns that same instance every time, so setters
     * called after build() change the returned event.
     */
    public static class Builder {
        private final LaunchEvent event = new LaunchEvent();

        public Builder setAppId(String appId) {
            event.appId = appId;
            return this;
        }

        /**
         * The version is stored as the record's deploy version.
         */
        public Builder setVersion(String version) {
            event.deployVersion = version;
            return this;
        }

        /**
         * The scene is stored as the record's stage.
         */
        public Builder setScene(String scene) {
            event.stage = scene;
            return this;
        }

        public Builder setErrorCode(String errorCode) {
            event.errorCode = errorCode;
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            event.errorMsg = errorMessage;
            return this;
        }

        public Builder setPercent(double percent) {
            event.status = percent;
            return this;
        }

        public LaunchEvent build() {
            return event;
        }
    }
}
