package com.seller.app.common.foundation.plugin.handler;

/**
 * The "sendVouchers" event: hands the picked vouchers to the chat screen (see SendCardHandler).
 */
public class SendVouchersHandler extends SendCardHandler {
    public SendVouchersHandler() {
        // The chat screen must listen for this exact action.
        super("REQUEST_TYPE_SEND_VOUCHERS");
    }
}
