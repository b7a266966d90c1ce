// Stand-in for the mini-app engine (outside code): whether the gateway client talks to the pre-release environment.
package h8;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

public class GatewayEnv {
    public static boolean isPreRelease() {
        return Mtop.instance(null).a_5().envMode == EnvModeEnum.PREPARE;
    }
}
