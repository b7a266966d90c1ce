package com.global.seller.center.smartcem;

import shared.seller.center.base.middleware.common.environment.AppEnvironment;

/**
 * Link of the seller's voucher management page, opened from the smartcem home menu.
 */
public class VoucherParams {

    public static final String PATH_VOUCHER = "/voucher/list";

    /**
     * Uses the environment's url prefix, so the link follows the current environment.
     */
    public static String build() {
        return AppEnvironment.getUrlPrefix() + PATH_VOUCHER;
    }
}
