/*
 * A marker model type for the add-data screen with no members of its own beyond IModel.
 */
package com.global.seller.center.home.widgets.dashboard.sub;

import com.global.seller.center.business.dynamic.framework.base.IModel;

public interface IAddDataModel extends IModel {

}
