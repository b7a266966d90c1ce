/*
 * A serializable holder for one order, with a plain getter and setter per field and no logic
 * beyond assignment. Nested objects such as the address, SKU and package lists and the fastjson
 * digital data are stored and returned by reference. Times appear both as display strings and as
 * numeric long values.
 */
package com.global.seller.center.order.v2.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class OrderItem implements Serializable {
    private String orderNumber;
    private String orderType;
    private String orderTypeName;
    private String sellerNote;
    private String warehouseName;
    private String slaRuleInfo;
    private String buyerId;
    private String buyerName;
    private String buyerAvatar;
    private String imChatLink;
    private String updateDate;
    private String updateTime;
    /**
     * Kept separately from the updateDate and updateTime strings; nothing here keeps them
     * consistent.
     */
    private long updatedTime;
    private String createDate;
    private String createTime;
    /**
     * Like updatedTime, independent of the string createDate and createTime.
     */
    private long creationTime;
    private boolean cashOnDelivery;
    private String shippingFee;
    private String tabStatus;
    private String paymentMethod;
    private long paymentTime;
    private boolean includeDigital;
    private boolean preOrder;
    private String countryCurrency;
    private boolean noAction;
    /**
     * The print-state flags are independent, and none of them is derived from another.
     */
    private boolean printedAwb;
    private boolean printedInvoice;
    private boolean needReprint;
    private boolean printedCheckList;
    private boolean express;
    private boolean gc;
    private boolean inStoreO2O;
    private boolean instant;
    private boolean guarantee;
    private boolean selected;//是否选中
    private boolean hasPackage;
    private boolean hasRealPackage;
    private boolean enableSFPGraySeller;
    private boolean shopPromotion;
    /**
     * Prices and the shipping fee are strings, so no arithmetic or currency formatting happens in
     * this class.
     */
    private String totalUnitPrice;
    private String totalRetailPrice;
    /**
     * Independent of totalQuantityText; setting one leaves the other as it was.
     */
    private int totalQuantity;
    private String totalQuantityText;
    private String taxCode;
    private boolean hasSLAExtensionPrivilege;
    private int maxSLAExtensionDays;
    private String slaExtensionStatus;
    /**
     * A boxed Boolean, so it can be null as well as true or false. Two accessors return it
     * unchanged.
     */
    private Boolean slaExtensionBuyerAgreed;
    /**
     * A primitive, so it is false until set and can never be null.
     */
    private boolean slaExtensionRequested;
    private boolean showSLAExtensionStatus;
    /**
     * The total and used quotas are stored apart; no remaining count is derived here.
     */
    private int slaExtensionTotalQuota;
    private int slaExtensionUsedQuota;
    private boolean enableSotBreached;
    private boolean enableSotWhiteList;
    private boolean includeAutoCancelWhiteTag;
    private String slaBreachedInfo;
    private boolean slaExtensionBuyerConfirmTimeout;
    private boolean showInvoiceInDetail;
    /**
     * Raw fastjson structures, held as given.
     */
    private JSONObject digitalInfo;
    private JSONArray digitalOptionInfo;
    /**
     * Null until set. The getters hand back the stored references, so changing a returned list
     * changes this order.
     */
    private ShippingAddress shippingAddress;
    private List<Sku> skus;
    private List<Package> packages;

    public String getBuyerAvatar() {
        return buyerAvatar;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getCountryCurrency() {
        return countryCurrency;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * 0 when never set, since it is a primitive long.
     */
    public long getCreationTime() {
        return creationTime;
    }

    public JSONObject getDigitalInfo() {
        return digitalInfo;
    }

    public JSONArray getDigitalOptionInfo() {
        return digitalOptionInfo;
    }

    public String getImChatLink() {
        return imChatLink;
    }

    public int getMaxSLAExtensionDays() {
        return maxSLAExtensionDays;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderTypeName() {
        return orderTypeName;
    }

    public List<Package> getPackages() {
        return packages;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * 0 when never set.
     */
    public long getPaymentTime() {
        return paymentTime;
    }

    public String getSellerNote() {
        return sellerNote;
    }

    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }

    public String getShippingFee() {
        return shippingFee;
    }

    public List<Sku> getSkus() {
        return skus;
    }

    public String getSlaBreachedInfo() {
        return slaBreachedInfo;
    }

    /**
     * Same field as isSlaExtensionBuyerAgreed, and may return null.
     */
    public Boolean getSlaExtensionBuyerAgreed() {
        return slaExtensionBuyerAgreed;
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

    public String getSlaRuleInfo() {
        return slaRuleInfo;
    }

    public String getTabStatus() {
        return tabStatus;
    }

    public String getTaxCode() {
        return taxCode;
    }

    /**
     * 0 when never set.
     */
    public int getTotalQuantity() {
        return totalQuantity;
    }

    public String getTotalQuantityText() {
        return totalQuantityText;
    }

    public String getTotalRetailPrice() {
        return totalRetailPrice;
    }

    public String getTotalUnitPrice() {
        return totalUnitPrice;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public String getWarehouseName() {
        return warehouseName;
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

    public boolean isExpress() {
        return express;
    }

    public boolean isGc() {
        return gc;
    }

    public boolean isGuarantee() {
        return guarantee;
    }

    public boolean isHasPackage() {
        return hasPackage;
    }

    public boolean isHasRealPackage() {
        return hasRealPackage;
    }

    public boolean isHasSLAExtensionPrivilege() {
        return hasSLAExtensionPrivilege;
    }

    public boolean isInStoreO2O() {
        return inStoreO2O;
    }

    public boolean isIncludeAutoCancelWhiteTag() {
        return includeAutoCancelWhiteTag;
    }

    public boolean isIncludeDigital() {
        return includeDigital;
    }

    public boolean isInstant() {
        return instant;
    }

    public boolean isNeedReprint() {
        return needReprint;
    }

    public boolean isNoAction() {
        return noAction;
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

    public boolean isSelected() {
        return selected;
    }

    public boolean isShopPromotion() {
        return shopPromotion;
    }

    public boolean isShowInvoiceInDetail() {
        return showInvoiceInDetail;
    }

    public boolean isShowSLAExtensionStatus() {
        return showSLAExtensionStatus;
    }

    /**
     * A second accessor for the same boxed field as getSlaExtensionBuyerAgreed.
     */
    public Boolean isSlaExtensionBuyerAgreed() {
        return slaExtensionBuyerAgreed;
    }

    public boolean isSlaExtensionBuyerConfirmTimeout() {
        return slaExtensionBuyerConfirmTimeout;
    }

    /**
     * Boxes the primitive flag, so the result is never null.
     */
    public Boolean isSlaExtensionRequested() {
        return slaExtensionRequested;
    }

    public void setBuyerAvatar(String buyerAvatar) {
        this.buyerAvatar = buyerAvatar;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public void setCashOnDelivery(boolean cashOnDelivery) {
        this.cashOnDelivery = cashOnDelivery;
    }

    public void setCountryCurrency(String countryCurrency) {
        this.countryCurrency = countryCurrency;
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

    public void setDigitalInfo(JSONObject digitalInfo) {
        this.digitalInfo = digitalInfo;
    }

    public void setDigitalOptionInfo(JSONArray digitalOptionInfo) {
        this.digitalOptionInfo = digitalOptionInfo;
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

    public void setExpress(boolean express) {
        this.express = express;
    }

    public void setGc(boolean gc) {
        this.gc = gc;
    }

    public void setGuarantee(boolean guarantee) {
        this.guarantee = guarantee;
    }

    public void setHasPackage(boolean hasPackage) {
        this.hasPackage = hasPackage;
    }

    public void setHasRealPackage(boolean hasRealPackage) {
        this.hasRealPackage = hasRealPackage;
    }

    public void setHasSLAExtensionPrivilege(boolean hasSLAExtensionPrivilege) {
        this.hasSLAExtensionPrivilege = hasSLAExtensionPrivilege;
    }

    public void setImChatLink(String imChatLink) {
        this.imChatLink = imChatLink;
    }

    public void setInStoreO2O(boolean inStoreO2O) {
        this.inStoreO2O = inStoreO2O;
    }

    public void setIncludeAutoCancelWhiteTag(boolean includeAutoCancelWhiteTag) {
        this.includeAutoCancelWhiteTag = includeAutoCancelWhiteTag;
    }

    public void setIncludeDigital(boolean includeDigital) {
        this.includeDigital = includeDigital;
    }

    public void setInstant(boolean instant) {
        this.instant = instant;
    }

    public void setMaxSLAExtensionDays(int maxSLAExtensionDays) {
        this.maxSLAExtensionDays = maxSLAExtensionDays;
    }

    public void setNeedReprint(boolean needReprint) {
        this.needReprint = needReprint;
    }

    public void setNoAction(boolean noAction) {
        this.noAction = noAction;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setOrderTypeName(String orderTypeName) {
        this.orderTypeName = orderTypeName;
    }

    /**
     * Stores the caller's list itself, so later edits to that list show through.
     */
    public void setPackages(List<Package> packages) {
        this.packages = packages;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentTime(long paymentTime) {
        this.paymentTime = paymentTime;
    }

    public void setPreOrder(boolean preOrder) {
        this.preOrder = preOrder;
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

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSellerNote(String sellerNote) {
        this.sellerNote = sellerNote;
    }

    public void setShippingAddress(ShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public void setShippingFee(String shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setShopPromotion(boolean shopPromotion) {
        this.shopPromotion = shopPromotion;
    }

    public void setShowInvoiceInDetail(boolean showInvoiceInDetail) {
        this.showInvoiceInDetail = showInvoiceInDetail;
    }

    public void setShowSLAExtensionStatus(boolean showSLAExtensionStatus) {
        this.showSLAExtensionStatus = showSLAExtensionStatus;
    }

    public void setSkus(List<Sku> skus) {
        this.skus = skus;
    }

    public void setSlaBreachedInfo(String slaBreachedInfo) {
        this.slaBreachedInfo = slaBreachedInfo;
    }

    public void setSlaExtensionBuyerAgreed(Boolean slaExtensionBuyerAgreed) {
        this.slaExtensionBuyerAgreed = slaExtensionBuyerAgreed;
    }

    public void setSlaExtensionBuyerConfirmTimeout(boolean slaExtensionBuyerConfirmTimeout) {
        this.slaExtensionBuyerConfirmTimeout = slaExtensionBuyerConfirmTimeout;
    }

    /**
     * The primitive overload. The Boolean overload below is chosen when a boxed value is passed.
     */
    public void setSlaExtensionRequested(boolean slaExtensionRequested) {
        this.slaExtensionRequested = slaExtensionRequested;
    }

    /**
     * Unboxes on assignment, so passing null throws a NullPointerException.
     */
    public void setSlaExtensionRequested(Boolean slaExtensionRequested) {
        this.slaExtensionRequested = slaExtensionRequested;
    }

    public void setSlaExtensionStatus(String slaExtensionStatus) {
        this.slaExtensionStatus = slaExtensionStatus;
    }

    public void setSlaExtensionTotalQuota(int slaExtensionTotalQuota) {
        this.slaExtensionTotalQuota = slaExtensionTotalQuota;
    }

    public void setSlaExtensionUsedQuota(int slaExtensionUsedQuota) {
        this.slaExtensionUsedQuota = slaExtensionUsedQuota;
    }

    public void setSlaRuleInfo(String slaRuleInfo) {
        this.slaRuleInfo = slaRuleInfo;
    }

    public void setTabStatus(String tabStatus) {
        this.tabStatus = tabStatus;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public void setTotalQuantityText(String totalQuantityText) {
        this.totalQuantityText = totalQuantityText;
    }

    public void setTotalRetailPrice(String totalRetailPrice) {
        this.totalRetailPrice = totalRetailPrice;
    }

    public void setTotalUnitPrice(String totalUnitPrice) {
        this.totalUnitPrice = totalUnitPrice;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }
}
