package provider;

import com.global.seller.center.dx.viewmodel.DXBasicViewModel;
import com.global.seller.center.dx.viewmodel.IDXGlobalData;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.IDXDataParser;

/**
 * Template function giving a page-wide value: args[0] is its key; null while the page has no data.
 */
public class ViewModelDataProvider<T extends DXBasicViewModel> implements IDXDataParser {

    private final T viewModel;

    public ViewModelDataProvider(T viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
        IDXGlobalData data = viewModel.getGlobalData();
        // Missing page data is checked first, so without global data every key reads null. A null
        // key argument is looked up as "null".
        if (data == null || args == null || args.length == 0) {
            return null;
        }
        return data.getString(String.valueOf(args[0]));
    }
}
