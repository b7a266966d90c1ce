/*
 * Routes DX event callbacks of the growth-centre pages: the first argument picks an action, and
 * the remaining arguments are passed on unchanged. Two actions are posted on the default EventBus
 * as a RedeemEvent and need no view model. All other actions reach only a GrowthBaseViewModel
 * found from the runtime context, and they are dropped when none is found. No state is kept
 * between events.
 */
package com.global.seller.center.growthcenter.widget;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.dx.container.widget.DXContainerWidgets;
import com.global.seller.center.dx.viewmodel.DXBasicViewModel;
import com.global.seller.center.growthcenter.beans.SeriesTab;
import com.global.seller.center.growthcenter.viewmodel.GrowthBaseViewModel;
import com.taobao.android.dinamicx.AbsDXEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

import d.x.h.h0.x0.k.b_2;
import dxevent.EventAction;
import event.RedeemEvent;

/**
 * Widgets of the growth-centre DX pages.
 */
public class GrowthWidgetHolder {

    /**
     * Growth-centre events. args[0] names the action (a EventAction or its name); the rest are
     * its arguments. Page actions go to the view model of the component that fired them;
     * "selectSeries" (series JSON) and "redeemed" tell the growth tabs to reload.
     */
    public static class GrowthWidgetHandler extends AbsDXEventHandler {
        @Override
        public void handleEvent(b_2 event, Object[] args, DXRuntimeContext runtimeContext) {
            // With no arguments there is no action name, so the event is ignored instead of
            // reading args[0].
            if (args == null || args.length == 0) {
                return;
            }
            // Any other first argument is wrapped by its string form, so the String "openPage" and
            // an object whose toString gives "openPage" act the same.
            EventAction params = args[0] instanceof EventAction ? (EventAction) args[0] : new EventAction(String.valueOf(args[0]));
            // Drops the action. For args of length 1 this gives an empty array, which the handlers
            // below receive as it is.
            Object[] rest = Arrays.copyOfRange(args, 1, args.length);
            if ("selectSeries".equals(params.action)) {
                // The argument goes through String.valueOf before parsing. With no series
                // argument, the event is posted with a null tab.
                SeriesTab tab = rest.length > 0 ? JSON.parseObject(String.valueOf(rest[0]), SeriesTab.class) : null;
                EventBus.getDefault().post(new RedeemEvent(1, tab));
                return;
            }
            if ("redeemed".equals(params.action)) {
                EventBus.getDefault().post(new RedeemEvent(2, null));
                return;
            }
            // The bus actions above are handled before this lookup, so they work even when the
            // component has no growth view model.
            DXBasicViewModel viewModel = DXContainerWidgets.viewModelOf(runtimeContext);
            if (!(viewModel instanceof GrowthBaseViewModel)) {
                return;
            }
            GrowthBaseViewModel growth = (GrowthBaseViewModel) viewModel;
            // Unknown action names fall to default and do nothing.
            switch (params.action) {
                case "openPage":
                    growth.onOpenPageEvent(params, rest, runtimeContext);
                    break;
                case "navigate":
                    growth.onNavigateEvent(params, rest, runtimeContext);
                    break;
                case "showPicker":
                    growth.onShowPickerEvent(params, rest, runtimeContext);
                    break;
                case "showSubActions":
                    growth.onShowSubActionsEvent(params, rest, runtimeContext);
                    break;
                case "toggleExpand":
                    growth.onToggleExpandEvent(params, rest, runtimeContext);
                    break;
                case "mainAction":
                    growth.onMainActionEvent(params, rest, runtimeContext);
                    break;
                default:
                    break;
            }
        }
    }
}
