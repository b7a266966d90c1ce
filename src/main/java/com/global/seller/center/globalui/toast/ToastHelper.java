package com.global.seller.center.globalui.toast;

/**
 * The app's toasts under the name ToastHelper (see ToastUtil).
 */
public class ToastHelper extends ToastUtil {
}
