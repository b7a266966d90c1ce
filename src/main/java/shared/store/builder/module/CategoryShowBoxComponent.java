/*
 * Turns the seller's catList entries into category beans and shows them in a category navigation
 * view, with no-content status when there are none.
 */
package shared.store.builder.module;

import android.content.Context;
import android.view.View;

import com.sc.lazada.bean.CatList;
import com.sc.lazada.bean.CategoryBean;
import com.sc.lazada.bean.ComponentBean;
import com.sc.lazada.component.BaseComponent;
import com.sc.lazada.widget.BaseView;
import com.sc.lazada.widget.SmartCategoryNavigationView;

import java.util.ArrayList;

/**
 * Category show box module: the categories the seller listed in the module (catList).
 */
public class CategoryShowBoxComponent extends BaseComponent<ComponentBean> {

    public CategoryShowBoxComponent(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        SmartCategoryNavigationView view = new SmartCategoryNavigationView(context);
        // Each entry becomes one bean holding its id and English name, in list order. An entry
        // without a name gets a null name and is still kept.
        ArrayList<CategoryBean> categories = new ArrayList<>();
        if (data.moduleData != null && data.moduleData.catList != null) {
            for (CatList cat : data.moduleData.catList) {
                CategoryBean bean = new CategoryBean();
                bean.id = cat.id;
                bean.name = cat.name != null ? cat.name.en : null;
                categories.add(bean);
            }
        }
        // The status follows the count. Three entries give SHOW_MODE, while missing module data or
        // a missing catList leaves the list empty and gives SHOW_NO_CONTENT_MODE; initData still
        // receives the empty list.
        view.setStatus(categories.isEmpty() ? BaseView.STATUS.SHOW_NO_CONTENT_MODE : BaseView.STATUS.SHOW_MODE);
        view.initData(categories);
        return view;
    }
}
