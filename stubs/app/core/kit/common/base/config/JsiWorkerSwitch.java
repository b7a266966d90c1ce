// Stand-in for the mini-app engine (outside code): the switch that makes every app run on the JSI worker.
package app.core.kit.common.base.config;

import com.alibaba.ariver.app.api.App;

public class JsiWorkerSwitch {
    public static boolean forceUseJsiWorker(App app) {
        return Boolean.parseBoolean(RuntimeConfig.config("forceUseJsiWorker", "false"));
    }
}
