// Stand-in for the mini-app engine (outside code): what kind of app runs: a shop (its server info's bizType "shop").
package app.core.kit.common.base.utils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.resource.api.models.AppModel;

public class AppTypeUtils {
    public static boolean isShop(App app) {
        AppModel model = app == null ? null : app.getData(AppModel.class);
        return model != null && model.getExtendInfos() != null && "shop".equals(model.getExtendInfos().getString("bizType"));
    }
}
