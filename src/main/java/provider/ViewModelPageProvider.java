/*
 * Maps the state name in the first template argument to the matching view model getter and returns
 * that value unchanged.
 */
package provider;

import com.global.seller.center.dx.viewmodel.DXBasicViewModel;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.IDXDataParser;

/**
 * Template function giving the page state: args[0] is "pageKey", "pageNo" or "hasMore".
 */
public class ViewModelPageProvider<T extends DXBasicViewModel> implements IDXDataParser {

    private final T viewModel;

    public ViewModelPageProvider(T viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
        // Missing arguments become "" rather than null, because a switch on a null String throws;
        // "" then falls to default.
        String name = args != null && args.length > 0 ? String.valueOf(args[0]) : "";
        switch (name) {
            case "pageKey":
                return viewModel.getPageKey();
            case "pageNo":
                return viewModel.getPageNo();
            case "hasMore":
                return viewModel.hasMore();
            // Names are case-sensitive, so "PageNo" or any other name returns null.
            default:
                return null;
        }
    }
}
