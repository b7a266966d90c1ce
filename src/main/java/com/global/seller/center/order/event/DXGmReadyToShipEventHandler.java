/*
 * Confirms a ready-to-ship action before reporting it, using a reminder dialog that the user can
 * turn off. handleEvent requires at least two arguments. confirmReadyToShip then either shows the
 * dialog, whose OK button triggers the report, or reports at once when the dialog is suppressed.
 * showRemindDialog keeps the suppression flag per user id under a key the caller supplies.
 * reportReadyToShip parses arg[1] into OrderData and passes it, with the optional package id from
 * arg[2], to OrderTrackUtil.performAction.
 */
package com.global.seller.center.order.event;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;

import com.seller.base.core.dynamic.event.handler.EventHandler;
import com.seller.base.core.kit.common.account.AccountManager;
import com.seller.base.core.kit.common.SpUtil;
import com.seller.base.core.order.R;
import com.seller.base.core.order.helper.OrderTrackUtil;
import c.w.i.g0.o0.j.b_2;
import c.w.i.g0.x;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.globalui.xpopup.interfaces.OnConfirmListener;
import com.global.seller.center.order.OrderData;

public class DXGmReadyToShipEventHandler extends EventHandler {

    // Id of the event this handler is registered for
    public static final long EVENT_ID = -6653132890578371027L;

    private void confirmReadyToShip(Context context,Object[] arg) {
        // The return value picks the path: true means the report waits for OK in the dialog, false
        // means the dialog was suppressed and the report runs right away below, so each event
        // reports at most once and a cancelled dialog reports nothing.
        boolean isShowRemindDialog = showRemindDialog((Activity)context,"key_order_readytoship_remind", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                reportReadyToShip(context,arg);
            }
        },
                context.getResources().getString(R.string.order_readytoship_title),
                context.getResources().getString(R.string.order_readytoship_content),
                context.getResources().getString(R.string.order_dont_show_next),
                context.getResources().getString(R.string.order_ok_btn),
                context.getResources().getString(R.string.order_cancel_btn));

        if(!isShowRemindDialog){
            reportReadyToShip(context,arg);
        }
    }

    @Override
    public void handleEvent(b_2 componentEvent, Object[] arg, x context) {
        super.handleEvent(componentEvent, arg, context);


        Context currentContext = context.d();
        // arg[1] is read later as the order, so fewer than two arguments, or no Context from
        // context.d(), ends the event with no dialog; arg[0] is not read here.
        if (null == currentContext || arg.length < 2) {
            return;
        }
        confirmReadyToShip(currentContext,arg);
    }

    @Override
    public void prepareBindEventWithArgs(Object[] args, x dxContext) {
        super.prepareBindEventWithArgs(args, dxContext);
    }

    /**
     * Shows the remind dialog unless the user chose not to see it again for this key.
     *
     * @return true if the dialog was shown
     */
    public static boolean showRemindDialog(Activity activity,String remindKey, OnConfirmListener listener, String title, String content, String dontRemind, String ok, String cancel) {
        // The flag is read from preferences scoped to the current user id, so the choice to hide
        // the reminder applies only to that user; the false default means the dialog shows until
        // the box is checked.
        if (SpUtil.getInstance(AccountManager.getInstance().getUserId()).getBoolean(remindKey, false)) {
            return false;
        }

        DialogImp.DialogImpListener dialogImpListener = new DialogImp.DialogImpListener() {
            @Override
            public void onCancel(DialogImp dialogImp) {
                dialogImp.dismiss();
            }

            @Override
            public void onConfirm(DialogImp dialogImp) {
                // The dialog is dismissed before the listener runs, and a null listener just
                // closes it.
                dialogImp.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        };
        DialogImp.Builder builder = new DialogImp.Builder();
        builder.setTitle(title);
        builder.setContent(content);
        builder.setNegativeButton(cancel, dialogImpListener);
        builder.setPositiveButton(ok, dialogImpListener);
        builder.setCheckBox(dontRemind, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each toggle writes the flag at once, so a checked box takes effect even
                        // if the user then cancels, and unchecking writes false again.
                        SpUtil.getInstance(AccountManager.getInstance().getUserId()).putBoolean(remindKey, isChecked);
                    }
                });


        DialogImp DialogImp = builder.create(activity);
        DialogImp.setCheckBoxDrawable(R.drawable.selector_check_box_circle);
        DialogImp.show();
        return true;
    }

    private void reportReadyToShip(Context context,Object[] arg){
        // Parsed the same way as the popup menu's order argument, but from arg[1]; a null parse
        // result sends nothing, and packageId stays null unless a third argument exists.
        OrderData orderData = JSON.parseObject(arg[1] instanceof JSONObject ? ((JSONObject)arg[1]).toJSONString() : String.valueOf(arg[1]), OrderData.class);
        if (null == orderData) {
            return;
        }

        String packageId = null;
        if (arg.length >= 3) {
            packageId = String.valueOf(arg[2]);
        }
        OrderTrackUtil.performAction("readyToShip", context, orderData,packageId);
    }

}
