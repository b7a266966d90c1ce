package com.seller.app.common.foundation.plugin.handler;

/**
 * The "sendOrders" event: hands the picked orders to the chat screen (see SendCardHandler).
 */
public class SendOrdersHandler extends SendCardHandler {
    public SendOrdersHandler() {
        // The chat screen must listen for this exact action.
        super("REQUEST_TYPE_SEND_ORDERS");
    }
}
