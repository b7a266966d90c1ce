/*
 * Serializable data holder describing one package to render: its id, title, item strings, tracking
 * and invoice data, and a SKU fold flag defaulting to false.
 */
package com.global.seller.center.order.pack;

import java.io.Serializable;
import java.util.List;

public class PackagesInfoForRender implements Serializable {
    public String packageId;
    public String title;
    public List<String> items;
    public boolean foldSku = false;
    public boolean hasTrackingId;
    public String trackingId;
    public String shipmentProvider;
    public boolean hasInvoiceNumber;
    public String invoiceNumber;
}
