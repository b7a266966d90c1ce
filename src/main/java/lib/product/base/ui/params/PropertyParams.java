package lib.product.base.ui.params;

import com.sc.lazada.addproduct.bean.PropertyMember;

/**
 * The package properties a product has: per-SKU switch, weight and size.
 */
public class PropertyParams {
    /**
     * Each is null until set.
     */
    public PropertyMember sku;
    public PropertyMember weight;
    public PropertyMember size;
}
