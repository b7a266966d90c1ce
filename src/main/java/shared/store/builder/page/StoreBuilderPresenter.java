/*
 * Starts a page load through a ModelManager that is given this presenter. A loaded result is
 * parsed as a component tree and rendered by the ViewManager. A failed query hides the progress
 * indicator and shows the cannot-operate dialog.
 */
package shared.store.builder.page;

import com.alibaba.fastjson.JSON;
import com.sc.lazada.bean.ComponentTreeBean;
import com.sc.lazada.storebuilder.ModelManager;
import com.sc.lazada.storebuilder.ViewManager;

/**
 * Loads the store page through ModelManager and hands the parsed module tree to the ViewManager.
 */
public class StoreBuilderPresenter {

    private final ViewManager viewManager;
    private final ModelManager modelManager;

    public StoreBuilderPresenter(ViewManager viewManager) {
        this.viewManager = viewManager;
        this.modelManager = new ModelManager(this);
    }

    public void loadPage() {
        modelManager.queryDecFlag();
    }

    public void onPageDataLoaded(String result) {
        // If parsing yields no tree, nothing is rendered.
        ComponentTreeBean tree = JSON.parseObject(result, ComponentTreeBean.class);
        if (tree != null) {
            viewManager.renderPage(tree);
        }
    }

    public void onQueryFailed() {
        ((com.global.seller.center.middleware.ui.base.AbsBaseActivity) viewManager.getContext()).hideProgress();
        viewManager.showCannotOperateDialog();
    }
}
