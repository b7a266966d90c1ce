/*
 * Builds a category navigation view that starts in no-content status and asks an item presenter
 * for the categories the server picks. This component is the presenter's callback, and a non-empty
 * answer switches the view to its content status and fills it.
 */
package shared.store.builder.module;

import android.content.Context;
import android.view.View;

import com.sc.lazada.bean.ComponentBean;
import com.sc.lazada.bean.SmartCategoryResultBean;
import com.sc.lazada.component.BaseComponent;
import com.sc.lazada.presenter.ItemPresenter;
import com.sc.lazada.widget.BaseView;
import com.sc.lazada.widget.SmartCategoryNavigationView;

/**
 * Automatic categories module: the shop's categories as the server picks them.
 */
public class CategoryAutoComponent extends BaseComponent<ComponentBean> implements ItemPresenter.OnGetSmartCategoryCallback {

    private SmartCategoryNavigationView view;

    public CategoryAutoComponent(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        // Kept in a field because the callback methods write into the view built here.
        view = new SmartCategoryNavigationView(context);
        view.setStatus(BaseView.STATUS.SHOW_NO_CONTENT_MODE);
        // Each createView call makes its own presenter and starts one load.
        ItemPresenter presenter = new ItemPresenter();
        presenter.setSmartCategoryCallback(this);
        presenter.loadCategoriesAuto();
        return view;
    }

    @Override
    public void onGetSmartCategorySuccess(SmartCategoryResultBean bean) {
        // A null answer, a null list or an empty list changes nothing, so the view keeps its
        // no-content status.
        if (bean != null && bean.categories != null && !bean.categories.isEmpty()) {
            view.setStatus(BaseView.STATUS.SHOW_MODE);
            view.initData(bean.categories);
        }
    }

    @Override
    public void onGetSmartCategoryFail() {
    }
}
