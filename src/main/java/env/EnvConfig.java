package env;

import mtopsdk.mtop.intf.Mtop;

/**
 * The container's view of the host's environment: the channel tag its gateway calls carry is the
 * one the host's default gateway instance was set up with.
 */
public class EnvConfig {
    private static final EnvConfig INSTANCE = new EnvConfig();

    public static EnvConfig getInstance() {
        return INSTANCE;
    }

    public String getChannelTag() {
        // Read on every call, so it follows the default instance's current set-up.
        return Mtop.instance(null).a_5().e;
    }
}
