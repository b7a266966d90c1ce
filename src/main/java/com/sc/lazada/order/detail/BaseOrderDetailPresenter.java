/*
 * Matches the action string without regard to case. Null, empty or "none" goes to handleNone, and
 * any action not matched goes to openRtsPage. In the default chain validateCancel leads through
 * cancelOrderItems to openRtsPage, validateRts goes straight to openRtsPage, and print goes to
 * printOrder. The end steps are empty.
 */
package com.sc.lazada.order.detail;

import android.text.TextUtils;

import com.sc.lazada.order.detail.protocol.OrderDetailModel;

/**
 * Turns a tapped order action into the step that handles it. The regional presenters override the
 * steps they handle; the default of each step hands over to the next more general one.
 */
public class BaseOrderDetailPresenter {
    public final OrderDetailActivity activity;

    public BaseOrderDetailPresenter(OrderDetailActivity activity) {
        this.activity = activity;
    }

    public void handleAction(OrderDetailModel.Actions action) {
        // The null check comes first, so handleNone can receive null and an override must allow
        // for it.
        if (action == null || TextUtils.isEmpty(action.action) || "none".equalsIgnoreCase(action.action)) {
            handleNone(action);
        } else if ("cancel".equalsIgnoreCase(action.action)) {
            validateCancel(action);
        } else if ("readyToShip".equalsIgnoreCase(action.action)) {
            validateRts(action);
        } else if ("print".equalsIgnoreCase(action.action)) {
            print(action);
        } else if (action.action.toLowerCase().contains("o2o")) {
            markO2O(action);
        } else {
            openRtsPage(action);
        }
    }

    public void handleNone(OrderDetailModel.Actions action) {
    }

    public void validateCancel(OrderDetailModel.Actions action) {
        cancelOrderItems(action);
    }

    public void validateRts(OrderDetailModel.Actions action) {
        openRtsPage(action);
    }

    public void print(OrderDetailModel.Actions action) {
        printOrder(action);
    }

    public void cancelOrderItems(OrderDetailModel.Actions action) {
        openRtsPage(action);
    }

    public void openRtsPage(OrderDetailModel.Actions action) {
    }

    public void markO2O(OrderDetailModel.Actions action) {
    }

    public void printOrder(OrderDetailModel.Actions action) {
    }
}
