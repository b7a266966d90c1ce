package com.global.seller.center.globalui.toast;

/**
 * The app's toasts under the name Toaster (see ToastUtil).
 */
public class Toaster extends ToastUtil {
}
