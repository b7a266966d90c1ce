// Stand-in for the mini-app engine (outside code): the older permission settings page; it shows the same switches.
package app.core.kit.ui.auth.settings.legacy;

import android.app.Activity;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.triver.support.ui.auth.settings.AuthorizeSettingRenderNew;

public class AuthorizeSettingRender extends AuthorizeSettingRenderNew {
    public AuthorizeSettingRender(RVEngine engine, Activity activity, Page page, CreateParams params) {
        super(engine, activity, page, params);
    }
}
