// Stand-in for the mini-app engine (outside code): where an embedded widget app lives: its screen, the page context
// its pages are shown in and its loading cover (the host overrides both).
package appcontext;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.app.view.EmbedPageContext;

public class WidgetAppContext implements AppContext {
    protected final App app;
    protected final FragmentActivity activity;
    protected final int flags;

    public WidgetAppContext(App app, FragmentActivity activity, int flags) {
        this.app = app;
        this.activity = activity;
        this.flags = flags;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    public EmbedPageContext createPageContext() {
        return new EmbedPageContext(activity);
    }

    public SplashView getSplashView() {
        return null;
    }
}
