/*
 * Inflates the shop header layout and fills it from the module data, using the English value of
 * the shop name and the logo.
 */
package shared.store.builder.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.global.seller.center.middleware.image.loader.ImageLoader;
import com.sc.lazada.R;
import com.sc.lazada.bean.ComponentBean;
import com.sc.lazada.component.BaseComponent;

/**
 * Shop header module: the shop's logo, name and follower count.
 */
public class CategoryBarComponent extends BaseComponent<ComponentBean> {

    public CategoryBarComponent(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        // Inflated with no parent, so the caller attaches the view, and the layout's root params
        // are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.store_module_category_bar, null);
        // Without module data the layout is returned unfilled. The name and logo are each skipped
        // when absent, while the follower count is set whenever module data exists.
        if (data.moduleData != null) {
            if (data.moduleData.shopName != null) {
                ((TextView) view.findViewById(R.id.tv_shop_name)).setText(data.moduleData.shopName.en);
            }
            ((TextView) view.findViewById(R.id.tv_followers)).setText(data.moduleData.followUserNumber);
            if (data.moduleData.shopLogo != null) {
                ImageLoader.load((ImageView) view.findViewById(R.id.iv_shop_logo), data.moduleData.shopLogo.en);
            }
        }
        return view;
    }
}
