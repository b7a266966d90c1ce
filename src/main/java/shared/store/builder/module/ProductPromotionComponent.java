/*
 * Shows the module's saved productsList in a highlight view and lets the seller replace it. The
 * edit button opens the product picker, and the list the picker returns is drawn through the same
 * show method.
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
import com.sc.lazada.widget.ProductHighLightView;

import java.util.List;

/**
 * Product highlights module: four chosen products, edited on ProductSelectedActivity.
 */
public class ProductPromotionComponent extends BaseComponent<ComponentBean> {

    /**
     * A field because onResult redraws into the view that createView built, so createView must run
     * before any result arrives.
     */
    private ProductHighLightView view;

    public ProductPromotionComponent(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        view = new ProductHighLightView(context);
        // Without module data, show gets null, which the view receives along with the no-content
        // status.
        show(data.moduleData != null ? data.moduleData.productsList : null);
        view.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModulePicker.open(ProductPromotionComponent.this, ProductSelectedActivity.class);
            }
        });
        return view;
    }

    /**
     * initData is called even for a null or empty list. Only the status depends on whether the
     * list has products.
     */
    private void show(List<ItemBean> products) {
        view.initData(products);
        view.setStatus(products == null || products.isEmpty() ? ProductHighLightView.STATUS.SHOW_NO_CONTENT_MODE
                : ProductHighLightView.STATUS.SHOW_MODE);
    }

    @Override
    public void onResult(Intent intent) {
        // The picker returns its list in the serializable extra RESULT_DATA, and the unchecked
        // cast expects ItemBean entries. The redraw happens before the base class handles the
        // intent.
        show((List<ItemBean>) intent.getSerializableExtra("RESULT_DATA"));
        super.onResult(intent);
    }
}
