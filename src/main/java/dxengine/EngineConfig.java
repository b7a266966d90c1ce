package dxengine;

/**
 * Settings of one DX page engine: the business type its templates belong to.
 */
public class EngineConfig {

    public final String bizType;

    /**
     * Package-private, so configs come from EngineConfigBuilder.
     */
    EngineConfig(String bizType) {
        this.bizType = bizType;
    }

    public static class EngineConfigBuilder {
        private final String bizType;

        public EngineConfigBuilder(String bizType) {
            this.bizType = bizType;
        }

        public EngineConfig build() {
            return new EngineConfig(bizType);
        }
    }
}
