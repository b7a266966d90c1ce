package core.kit.app.lib.home.plugin;

import com.global.seller.center.home.ae_store_management.AEStoreManagementContract;
import com.global.seller.center.home.ae_store_management.PluginData;

import java.util.List;

/**
 * Presenter of the seller tools widget: hands the tools to its view and tells it when a load is
 * over.
 */
public class SellerToolsPresenter {

    public final AEStoreManagementContract.AEStoreManagementView view;

    public SellerToolsPresenter(AEStoreManagementContract.AEStoreManagementView view) {
        this.view = view;
    }

    public void onToolsLoaded(List<PluginData.PluginItemData> items) {
        // Tools are handed over before the load is reported over; items is passed on as given.
        view.updateView(items);
        view.onFinishNetJob();
    }
}
