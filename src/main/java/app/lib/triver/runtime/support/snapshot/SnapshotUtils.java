package app.lib.triver.runtime.support.snapshot;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;

/**
 * Which running mini apps have page snapshots: any app the engine knows (its AppModel) while it runs; template
 * snapshots only for an app made from a template (its info names the template's id).
 */
public class SnapshotUtils {
    public static boolean isSnapshotEnable(App app) {
        // An exited app counts as having no snapshots, even while its AppModel is still kept.
        return app != null && !app.isExited() && app.getData(AppModel.class) != null;
    }

    public static boolean isTemplateSnapshotEnable(App app) {
        if (!isSnapshotEnable(app)) {
            return false;
        }
        // The AppModel is non-null here, because isSnapshotEnable has just checked it.
        AppInfoModel info = app.getData(AppModel.class).getAppInfoModel();
        TemplateConfigModel template = info == null ? null : info.getTemplateConfig();
        // A template config with an empty id does not count.
        return template != null && !TextUtils.isEmpty(template.getTemplateId());
    }
}
