/*
 * Connects an add-data view to its model. The presenter creates the AddDataModel with itself as
 * the callback, loadData starts the fetch, and the model reports back through onDataLoaded or
 * onLoadFailed, each of which forwards to the view.
 */
package app.kit.shared.core.home.widgets.dashboard.adddata;

import com.global.seller.center.home.dynamic.dashboard.callback.AddDataCallback;
import com.global.seller.center.home.widgets.dashboard.model.DataGroup;
import com.global.seller.center.home.widgets.dashboard.sub.AddDataModel;
import com.global.seller.center.home.widgets.dashboard.sub.IAddDataView;

import java.util.List;

/**
 * Presenter of the add-data screen: loads the metric groups through AddDataModel and shows them,
 * or the error state.
 */
public class AddDataPresenter implements AddDataCallback {

    public final IAddDataView<DataGroup> view;

    public final AddDataModel model;

    public AddDataPresenter(IAddDataView<DataGroup> view) {
        this.view = view;
        // The model keeps this presenter as its AddDataCallback, so its results arrive in the two
        // callback methods below.
        this.model = new AddDataModel(this);
    }

    public void loadData() {
        model.loadData(true);
    }

    @Override
    public void onDataLoaded(List<DataGroup> groups) {
        view.showView(groups);
    }

    @Override
    public void onLoadFailed() {
        // The error state is shown with no message.
        view.showError(null);
    }
}
