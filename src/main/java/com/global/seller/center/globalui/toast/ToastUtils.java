package com.global.seller.center.globalui.toast;

/**
 * The app's toasts under the name ToastUtils (see ToastUtil).
 */
public class ToastUtils extends ToastUtil {
}
