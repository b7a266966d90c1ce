package provider;

import com.global.seller.center.dx.viewmodel.DXBasicViewModel;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.IDXDataParser;

import dxevent.EventAction;

/**
 * Template function binding an action by name (args[0]); the result is what the template passes to
 * the page's event handler.
 */
public class ViewModelActionProvider<T extends DXBasicViewModel> implements IDXDataParser {

    private final T viewModel;

    public ViewModelActionProvider(T viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
        // Null or no arguments give no action.
        if (args == null || args.length == 0) {
            return null;
        }
        // Only args[0] counts, turned to text, so a null first argument yields an action named
        // "null".
        return new EventAction(String.valueOf(args[0]));
    }
}
