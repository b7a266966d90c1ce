package com.global.seller.center.dx.container.widget;

import com.global.seller.center.dx.viewmodel.DXBasicViewModel;
import com.taobao.android.dinamicx.AbsDXEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;

import d.x.h.h0.x0.k.b_2;
import dxmodel.ComponentModel;
import dxmodel.ComponentUserContext;

/**
 * Container-level widgets of DX pages.
 */
public class DXContainerWidgets {

    /**
     * Page events a template fires at its container: args[0] is "refresh", "reload" or "loadMore",
     * run on the view model of the component the event came from.
     */
    public static class ContainerWidgetHandler extends AbsDXEventHandler {
        /**
         * Only "refresh", "reload" and "loadMore" do anything. Other actions, and events from a
         * component with no view model, are dropped without any effect.
         */
        @Override
        public void handleEvent(b_2 event, Object[] args, DXRuntimeContext runtimeContext) {
            DXBasicViewModel viewModel = viewModelOf(runtimeContext);
            if (viewModel == null || args == null || args.length == 0) {
                return;
            }
            // A null first argument becomes the text "null", which matches no action, so it is
            // ignored.
            String action = String.valueOf(args[0]);
            if ("refresh".equals(action)) {
                viewModel.refresh();
            } else if ("reload".equals(action)) {
                viewModel.reload();
            } else if ("loadMore".equals(action)) {
                viewModel.loadMore();
            }
        }
    }

    /** The view model of the component an event came from, or null. */
    public static DXBasicViewModel viewModelOf(DXRuntimeContext runtimeContext) {
        // Only a ComponentUserContext leads back to a component. Its reference may no longer hold
        // one, and then the result is null.
        if (runtimeContext != null && runtimeContext.I() instanceof ComponentUserContext) {
            ComponentModel model = ((ComponentUserContext) runtimeContext.I()).componentRef.get();
            return model == null ? null : model.viewModel;
        }
        return null;
    }
}
