/*
 * Shows the products saved under the module's productFilter in a three-column view. The edit
 * button opens the product picker, and the picker's result is drawn through the same show method
 * that createView uses.
 */
package shared.store.builder.module;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sc.lazada.R;
import com.sc.lazada.bean.ComponentBean;
import com.sc.lazada.bean.ItemBean;
import com.sc.lazada.business.ProductSelectedActivity;
import com.sc.lazada.component.BaseComponent;
import com.sc.lazada.widget.ThreeColumnProductsView;

import java.util.List;

/**
 * Three-column products module: three chosen products (kept under productFilter), edited on
 * ProductSelectedActivity.
 */
public class ThreeColumnProductsComponent extends BaseComponent<ComponentBean> {

    /**
     * A field so that onResult can redraw the view built by createView. createView must therefore
     * run first.
     */
    private ThreeColumnProductsView view;

    public ThreeColumnProductsComponent(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        view = new ThreeColumnProductsView(context);
        // Both moduleData and productFilter must be present. If either is null, show gets null and
        // the view shows its no-content status.
        show(data.moduleData != null && data.moduleData.productFilter != null
                ? data.moduleData.productFilter.productsList : null);
        view.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModulePicker.open(ThreeColumnProductsComponent.this, ProductSelectedActivity.class);
            }
        });
        return view;
    }

    /**
     * initData receives the list even when it is null or empty. SHOW_MODE is chosen only when the
     * list holds at least one product.
     */
    private void show(List<ItemBean> products) {
        view.initData(products);
        view.setStatus(products == null || products.isEmpty() ? ThreeColumnProductsView.STATUS.SHOW_NO_CONTENT_MODE
                : ThreeColumnProductsView.STATUS.SHOW_MODE);
    }

    @Override
    public void onResult(Intent intent) {
        // Reads the picker's list from the RESULT_DATA extra as ItemBean entries and redraws with
        // it. The intent is then passed on to the base class's onResult.
        show((List<ItemBean>) intent.getSerializableExtra("RESULT_DATA"));
        super.onResult(intent);
    }
}
