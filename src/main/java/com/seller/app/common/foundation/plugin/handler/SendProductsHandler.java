package com.seller.app.common.foundation.plugin.handler;

/**
 * The "sendProducts" event: hands the picked products to the chat screen (see SendCardHandler).
 */
public class SendProductsHandler extends SendCardHandler {
    public SendProductsHandler() {
        // The chat screen must listen for this exact action.
        super("REQUEST_TYPE_SEND_PRODUCTS");
    }
}
