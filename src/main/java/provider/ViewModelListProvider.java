/*
 * Builds a new JSONArray of component field objects from the view model on each call, filtered by
 * section key when a first argument is given.
 */
package provider;

import com.alibaba.fastjson.JSONArray;
import com.global.seller.center.dx.viewmodel.DXBasicViewModel;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.IDXDataParser;

import dxmodel.ComponentModel;

/**
 * Template function giving the fields of the page's components, all of them or (args[0]) those of
 * one section.
 */
public class ViewModelListProvider<T extends DXBasicViewModel> implements IDXDataParser {

    private final T viewModel;

    public ViewModelListProvider(T viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
        // With no argument the key is null and every component is taken; a null args[0] becomes
        // the string "null", which matches only a component keyed "null".
        String key = args != null && args.length > 0 ? String.valueOf(args[0]) : null;
        JSONArray list = new JSONArray();
        for (ComponentModel model : viewModel.getComponents()) {
            // Output keeps the order of getComponents(): components keyed A, B, A with args ["A"]
            // give the fields of the first and third.
            if (key == null || key.equals(model.key)) {
                list.add(model.getFields());
            }
        }
        return list;
    }
}
