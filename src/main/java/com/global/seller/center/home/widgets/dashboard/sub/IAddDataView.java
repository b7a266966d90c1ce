/*
 * A view contract that shows a list of DataGroup subtypes or an error message.
 */
package com.global.seller.center.home.widgets.dashboard.sub;

import com.global.seller.center.home.widgets.dashboard.model.DataGroup;

import java.util.List;

public interface IAddDataView<T extends DataGroup> {

    void showView(List<T> data);

    void showError(String error);
}
