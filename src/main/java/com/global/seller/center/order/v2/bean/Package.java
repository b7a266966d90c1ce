/*
 * Carries the data of one package as a mutable, serializable bean: identifiers, status texts,
 * print and SLA flags, timing values, price strings, and lists of Sku and Action entries. Each
 * getter returns one field and each setter overwrites one field, with no checks, conversion or
 * derived values, so calls may come in any order. Fields never set keep Java defaults: false for
 * booleans, 0 for numbers and null for strings and lists. The two lists are held by reference, so
 * a caller that changes a list it passed in or got back also changes this package.
 */
package com.global.seller.center.order.v2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding,
 * removing or retyping a field changes it, and serialized forms written before such a change then
 * fail to deserialize.
 */
public class Package implements Serializable {

    // print vs reprint
    private boolean needReprint;
    /**
     * The printed flags and needReprint are independent fields; setting one, such as printedAwb to
     * true, leaves the others as they were.
     */
    private boolean printedInvoice;
    private boolean printedAwb;
    private boolean printedCheckList;
    private String invoice;
    /**
     * invoiceTitle here and invoiceName and printInvoiceTitle below are separate strings; none is
     * copied from another.
     */
    private String invoiceTitle;
    // 单号
    private String packageId;
    private boolean sof;
    private boolean packed;
    private String trackingNumber;
    /**
     * Kept apart from deliveryType below; neither is filled from the other, so a caller that needs
     * both must set both.
     */
    private String appDeliveryType;

    // 物流模式
    private String deliveryType;



    private boolean enableSFPGraySeller;
    private boolean enableSotWhiteList;

    /**
     * The three status fields are set separately; changing packageStatus does not refresh
     * packageStatusName or packageStatusNameText.
     */
    private String packageStatusName;
    private String packageStatusNameText;
    private String packageStatus;
    // 待确认取消
    private boolean isCancelPending;

    private String warehouseName;
    // 商品数量
    private int totalQuantity;

    private String invoiceName;
    /**
     * A numeric creation time next to the string createTime and createDate fields; the bean never
     * converts between them, so they agree only if the caller sets them to agree.
     */
    private long creationTime;

    private String slaExtensionStatus;
    /**
     * The SLA flags are independent booleans; none is computed from the quota counts or the time
     * fields.
     */
    private boolean slaExtensionRequested;
    private boolean guarantee;
    private boolean slaBreached;
    private String createTime;
    private String createDate;
    /**
     * Prices are kept as strings, so the bean does no parsing, rounding or arithmetic; totals are
     * only as accurate as the text the caller supplies.
     */
    private String totalRetailPrice;
    private String totalUnitPrice;
    private boolean pickup;
    /**
     * Null until setSkus is called; an empty list and null are stored as given and stay distinct.
     */
    private List<Sku> skus;
    /**
     * The cancel trigger time, date and text are three strings set independently, like createTime
     * and createDate.
     */
    private String cancelTriggerTime;
    private String cancelTriggerDate;
    private String cancelTriggerStr;
    private boolean preOrder;
    // 是否自动取消白名单
    private boolean includeAutoCancelWhiteTag;
    /**
     * The total and used quotas are stored as given; nothing here keeps used at or below total, so
     * any remaining count, such as 3 total minus 1 used giving 2, has to be computed outside this
     * class.
     */
    private int slaExtensionTotalQuota;
    private int slaExtensionUsedQuota;
    private boolean instant;
    private String packageDeliveredTime;
    /**
     * Numeric like creationTime, unlike the string time fields; a value of 0 looks the same
     * whether it was never set or was set to 0.
     */
    private long paymentTime;
    private boolean inStoreO2O;
    private String paymentMethod;
    private boolean needCancelConfirm;

    /**
     * The delivery window bounds are plain strings; nothing checks that the minimum comes before
     * the maximum.
     */
    private String expectDeliveryMinTime;
    private String expectDeliveryMaxTime;
    private String orderNumber;
    private String printInvoiceTitle;

    private String fulfillmentOrderId;
    /**
     * Like skus, held by reference and null until setActions is called.
     */
    private List<Action> actions;

    private boolean shopPromotion;
    private boolean slaExtensionBuyerConfirmTimeout;

    private boolean gc;

    private boolean pickupFailed;

    // isCashOnDelivery
    private boolean cashOnDelivery;

    private boolean enableSotBreached;


    public List<Action> getActions() {
        return actions;
    }

    public String getAppDeliveryType() {
        return appDeliveryType;
    }

    public String getCancelTriggerDate() {
        return cancelTriggerDate;
    }

    public String getCancelTriggerStr() {
        return cancelTriggerStr;
    }

    public String getCancelTriggerTime() {
        return cancelTriggerTime;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public String getExpectDeliveryMaxTime() {
        return expectDeliveryMaxTime;
    }

    public String getExpectDeliveryMinTime() {
        return expectDeliveryMinTime;
    }

    public String getFulfillmentOrderId() {
        return fulfillmentOrderId;
    }

    public String getInvoice() {
        return invoice;
    }

    public String getInvoiceName() {
        return invoiceName;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPackageDeliveredTime() {
        return packageDeliveredTime;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPackageStatus() {
        return packageStatus;
    }

    public String getPackageStatusName() {
        return packageStatusName;
    }

    public String getPackageStatusNameText() {
        return packageStatusNameText;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public long getPaymentTime() {
        return paymentTime;
    }

    public String getPrintInvoiceTitle() {
        return printInvoiceTitle;
    }

    /**
     * Returns the stored list itself, not a copy, so it may be null and edits made through it
     * reach this package.
     */
    public List<Sku> getSkus() {
        return skus;
    }

    public String getSlaExtensionStatus() {
        return slaExtensionStatus;
    }

    public int getSlaExtensionTotalQuota() {
        return slaExtensionTotalQuota;
    }

    public int getSlaExtensionUsedQuota() {
        return slaExtensionUsedQuota;
    }

    /**
     * Returns only the stored count; it is not summed from skus, so it can differ from the list
     * when the two are set apart.
     */
    public int getTotalQuantity() {
        return totalQuantity;
    }

    public String getTotalRetailPrice() {
        return totalRetailPrice;
    }

    public String getTotalUnitPrice() {
        return totalUnitPrice;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    /**
     * The field is named isCancelPending, but this getter together with setCancelPending gives the
     * bean property cancelPending; tools that bind through accessors use that name, while tools
     * that read fields see isCancelPending.
     */
    public boolean isCancelPending() {
        return isCancelPending;
    }

    public boolean isCashOnDelivery() {
        return cashOnDelivery;
    }

    public boolean isEnableSFPGraySeller() {
        return enableSFPGraySeller;
    }

    public boolean isEnableSotBreached() {
        return enableSotBreached;
    }

    public boolean isEnableSotWhiteList() {
        return enableSotWhiteList;
    }

    /**
     * Reads express, which is declared at the end of the class; Java allows a method body to use a
     * field declared later.
     */
    public boolean isExpress() {
        return express;
    }

    public boolean isGc() {
        return gc;
    }

    public boolean isGuarantee() {
        return guarantee;
    }

    public boolean isInStoreO2O() {
        return inStoreO2O;
    }

    public boolean isIncludeAutoCancelWhiteTag() {
        return includeAutoCancelWhiteTag;
    }

    public boolean isInstant() {
        return instant;
    }

    public boolean isNeedCancelConfirm() {
        return needCancelConfirm;
    }

    public boolean isNeedReprint() {
        return needReprint;
    }

    public boolean isPacked() {
        return packed;
    }

    public boolean isPickup() {
        return pickup;
    }

    public boolean isPickupFailed() {
        return pickupFailed;
    }

    public boolean isPreOrder() {
        return preOrder;
    }

    public boolean isPrintedAwb() {
        return printedAwb;
    }

    public boolean isPrintedCheckList() {
        return printedCheckList;
    }

    public boolean isPrintedInvoice() {
        return printedInvoice;
    }

    public boolean isShopPromotion() {
        return shopPromotion;
    }

    public boolean isSlaBreached() {
        return slaBreached;
    }

    public boolean isSlaExtensionBuyerConfirmTimeout() {
        return slaExtensionBuyerConfirmTimeout;
    }

    public boolean isSlaExtensionRequested() {
        return slaExtensionRequested;
    }

    public boolean isSof() {
        return sof;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public void setAppDeliveryType(String appDeliveryType) {
        this.appDeliveryType = appDeliveryType;
    }

    /**
     * Assigns without this. because the parameter name cancelPending does not shadow the field
     * isCancelPending.
     */
    public void setCancelPending(boolean cancelPending) {
        isCancelPending = cancelPending;
    }

    public void setCancelTriggerDate(String cancelTriggerDate) {
        this.cancelTriggerDate = cancelTriggerDate;
    }

    public void setCancelTriggerStr(String cancelTriggerStr) {
        this.cancelTriggerStr = cancelTriggerStr;
    }

    public void setCancelTriggerTime(String cancelTriggerTime) {
        this.cancelTriggerTime = cancelTriggerTime;
    }

    public void setCashOnDelivery(boolean cashOnDelivery) {
        this.cashOnDelivery = cashOnDelivery;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setEnableSFPGraySeller(boolean enableSFPGraySeller) {
        this.enableSFPGraySeller = enableSFPGraySeller;
    }

    public void setEnableSotBreached(boolean enableSotBreached) {
        this.enableSotBreached = enableSotBreached;
    }

    public void setEnableSotWhiteList(boolean enableSotWhiteList) {
        this.enableSotWhiteList = enableSotWhiteList;
    }

    public void setExpectDeliveryMaxTime(String expectDeliveryMaxTime) {
        this.expectDeliveryMaxTime = expectDeliveryMaxTime;
    }

    public void setExpectDeliveryMinTime(String expectDeliveryMinTime) {
        this.expectDeliveryMinTime = expectDeliveryMinTime;
    }

    public void setExpress(boolean express) {
        this.express = express;
    }

    public void setFulfillmentOrderId(String fulfillmentOrderId) {
        this.fulfillmentOrderId = fulfillmentOrderId;
    }

    public void setGc(boolean gc) {
        this.gc = gc;
    }

    public void setGuarantee(boolean guarantee) {
        this.guarantee = guarantee;
    }

    public void setInStoreO2O(boolean inStoreO2O) {
        this.inStoreO2O = inStoreO2O;
    }

    public void setIncludeAutoCancelWhiteTag(boolean includeAutoCancelWhiteTag) {
        this.includeAutoCancelWhiteTag = includeAutoCancelWhiteTag;
    }

    public void setInstant(boolean instant) {
        this.instant = instant;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public void setInvoiceName(String invoiceName) {
        this.invoiceName = invoiceName;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public void setNeedCancelConfirm(boolean needCancelConfirm) {
        this.needCancelConfirm = needCancelConfirm;
    }

    public void setNeedReprint(boolean needReprint) {
        this.needReprint = needReprint;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setPackageDeliveredTime(String packageDeliveredTime) {
        this.packageDeliveredTime = packageDeliveredTime;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPackageStatus(String packageStatus) {
        this.packageStatus = packageStatus;
    }

    public void setPackageStatusName(String packageStatusName) {
        this.packageStatusName = packageStatusName;
    }

    public void setPackageStatusNameText(String packageStatusNameText) {
        this.packageStatusNameText = packageStatusNameText;
    }

    public void setPacked(boolean packed) {
        this.packed = packed;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentTime(long paymentTime) {
        this.paymentTime = paymentTime;
    }

    public void setPickup(boolean pickup) {
        this.pickup = pickup;
    }

    public void setPickupFailed(boolean pickupFailed) {
        this.pickupFailed = pickupFailed;
    }

    public void setPreOrder(boolean preOrder) {
        this.preOrder = preOrder;
    }

    public void setPrintInvoiceTitle(String printInvoiceTitle) {
        this.printInvoiceTitle = printInvoiceTitle;
    }

    public void setPrintedAwb(boolean printedAwb) {
        this.printedAwb = printedAwb;
    }

    public void setPrintedCheckList(boolean printedCheckList) {
        this.printedCheckList = printedCheckList;
    }

    public void setPrintedInvoice(boolean printedInvoice) {
        this.printedInvoice = printedInvoice;
    }

    public void setShopPromotion(boolean shopPromotion) {
        this.shopPromotion = shopPromotion;
    }

    /**
     * Passing null clears the SKUs, and later changes made to the passed list show through
     * getSkus.
     */
    public void setSkus(List<Sku> skus) {
        this.skus = skus;
    }

    public void setSlaBreached(boolean slaBreached) {
        this.slaBreached = slaBreached;
    }

    public void setSlaExtensionBuyerConfirmTimeout(boolean slaExtensionBuyerConfirmTimeout) {
        this.slaExtensionBuyerConfirmTimeout = slaExtensionBuyerConfirmTimeout;
    }

    public void setSlaExtensionRequested(boolean slaExtensionRequested) {
        this.slaExtensionRequested = slaExtensionRequested;
    }

    public void setSlaExtensionStatus(String slaExtensionStatus) {
        this.slaExtensionStatus = slaExtensionStatus;
    }

    public void setSlaExtensionTotalQuota(int slaExtensionTotalQuota) {
        this.slaExtensionTotalQuota = slaExtensionTotalQuota;
    }

    /**
     * Accepts any int, including negative values or values above the total quota.
     */
    public void setSlaExtensionUsedQuota(int slaExtensionUsedQuota) {
        this.slaExtensionUsedQuota = slaExtensionUsedQuota;
    }

    public void setSof(boolean sof) {
        this.sof = sof;
    }

    /**
     * Does not touch skus; keep both in step if anything relies on them matching.
     */
    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public void setTotalRetailPrice(String totalRetailPrice) {
        this.totalRetailPrice = totalRetailPrice;
    }

    public void setTotalUnitPrice(String totalUnitPrice) {
        this.totalUnitPrice = totalUnitPrice;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    /**
     * Backs isExpress and setExpress; like the other booleans it starts false until set.
     */
    private boolean express;


}
