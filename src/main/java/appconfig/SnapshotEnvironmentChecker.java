package appconfig;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.snapshot.RVTemplateSnapshotUtils;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.Map;

/**
 * Whether template snapshots may show: for the app (the engine's template-snapshot check) and for the host (its
 * remote switch "enableTemplateSnapshot" in the group "triver_common_config", on unless set to "false").
 */
public class SnapshotEnvironmentChecker {
    public static boolean isTemplateSnapshotEnabled(App app) {
        // The app-level check is left entirely to the engine, with no added condition.
        return RVTemplateSnapshotUtils.isTemplateSnapshotEnabled(app);
    }

    public static boolean isTemplateSnapshotSwitchOn() {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        Map<String, String> group = config == null ? null : config.getConfigsByGroup("triver_common_config");
        // No config proxy, no group or an unset key all count as on; only the exact string "false"
        // turns it off.
        return group == null || !"false".equals(group.get("enableTemplateSnapshot"));
    }
}
