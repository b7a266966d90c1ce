/*
 * Shows products the server recommends. createView builds an empty product list view, wires its
 * edit button to the product picker and asks an item presenter to load the products. The
 * presenter's success callback then fills the view.
 */
package shared.store.builder.module;

import android.content.Context;
import android.view.View;

import com.sc.lazada.R;
import com.sc.lazada.bean.ComponentBean;
import com.sc.lazada.bean.ProductResultBean;
import com.sc.lazada.business.ProductSelectedActivity;
import com.sc.lazada.component.BaseComponent;
import com.sc.lazada.presenter.ItemPresenter;
import com.sc.lazada.widget.BaseView;
import com.sc.lazada.widget.SmartProductListView;

/**
 * Just-for-you module: products the server recommends for the shop.
 */
public class JustForYouComponent extends BaseComponent<ComponentBean> implements ItemPresenter.OnGetProductCallback {

    /**
     * A field, because the presenter's callbacks update this same view.
     */
    private SmartProductListView view;

    public JustForYouComponent(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        view = new SmartProductListView(context);
        view.setStatus(BaseView.STATUS.SHOW_NO_CONTENT_MODE);
        // The edit button is found inside the product list view, so that view's layout must
        // contain btn_edit.
        view.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ProductSelectedActivity for a result, with this module's type as the
                // request code.
                ModulePicker.open(JustForYouComponent.this, ProductSelectedActivity.class);
            }
        });
        ItemPresenter presenter = new ItemPresenter();
        presenter.setProductCallback(this);
        presenter.loadJustForYouProducts();
        return view;
    }

    @Override
    public void onGetProductSuccess(ProductResultBean bean) {
        // The data is handed over first, and then the status is chosen from it. An empty list
        // keeps SHOW_NO_CONTENT_MODE.
        view.initData(bean.getData());
        view.setStatus(bean.getData().isEmpty() ? BaseView.STATUS.SHOW_NO_CONTENT_MODE : BaseView.STATUS.SHOW_MODE);
    }

    @Override
    public void onGetProductFail() {
    }
}
