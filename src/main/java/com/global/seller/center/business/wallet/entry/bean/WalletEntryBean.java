/*
 * Gathers a seller's wallet state: balance figures, withdrawal limits and fee, flags, contact
 * fields and optional nested card beans, all serializable. Money values are kept as strings that
 * are never parsed here. The two withdrawal status fields hold raw text, and their getters turn it
 * into booleans by comparing it with "enable", ignoring case. Strings start empty except poundage;
 * the nested beans start null, the booleans false and the count 0.
 */
package com.global.seller.center.business.wallet.entry.bean;

import java.io.Serializable;

public class WalletEntryBean implements Serializable {
    public String available = "";
    public String balance = "";
    /**
     * Both card beans stay null until their setters run, so callers must check for null before
     * reading their fields.
     */
    public BankCardInfo bankCardInfo;
    public BankItem bankItem;
    public String currency = "";
    public String faqsUrl = "";
    public boolean hasManualWithdraw;
    public boolean isActivated;
    public boolean isAutoWithDraw;
    /**
     * Limits are kept as text and never compared with an amount in this class.
     */
    public String maxAmount = "";
    public String minAmount = "";
    public String nationCode = "";
    public int payOutRemainCount;
    public String phone = "";
    /**
     * Defaults to "0.00" rather than an empty string, so an unset fee still reads as a number-like
     * value.
     */
    public String poundage = "0.00";//提现手续费
    public String processing = "";
    public String tutorialsUrl = "";
    /**
     * Raw status text; its getter below returns a boolean rather than this string.
     */
    public String withdrawFrozenStatus = "";
    public String withdrawStatus = "";

    public String getAvailable() {
        return available;
    }

    public String getBalance() {
        return balance;
    }

    public BankCardInfo getBankCardInfo() {
        return bankCardInfo;
    }

    public BankItem getBankItem() {
        return this.bankItem;
    }

    public String getCurrency() {
        return currency;
    }

    public String getFaqsUrl() {
        return faqsUrl;
    }

    public boolean getIsActivated() {
        return isActivated;
    }

    public boolean getIsAutoWithDraw() {
        return isAutoWithDraw;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public String getNationCode() {
        return nationCode;
    }

    public int getPayOutRemainCount() {
        return this.payOutRemainCount;
    }

    public String getPhone() {
        return phone;
    }

    public String getPoundage() {
        return poundage;
    }

    public String getProcessing() {
        return processing;
    }

    public String getTutorialsUrl() {
        return tutorialsUrl;
    }

    /**
     * Returns true for any value other than "enable" in any case, so "ENABLE" gives false while
     * the empty default and null both give true.
     */
    public boolean getWithdrawFrozenStatus() {
        return !"enable".equalsIgnoreCase(this.withdrawFrozenStatus);
    }

    /**
     * True only for "enable" in any case; the empty default and null give false, the opposite of
     * the frozen check above for the same input.
     */
    public boolean getWithdrawStatus() {
        return "enable".equalsIgnoreCase(this.withdrawStatus);
    }

    public boolean isHasManualWithdraw() {
        return this.hasManualWithdraw;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBankCardInfo(BankCardInfo bankCardInfo) {
        this.bankCardInfo = bankCardInfo;
    }

    public void setBankItem(BankItem bankItem) {
        this.bankItem = bankItem;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setFaqsUrl(String faqsUrl) {
        this.faqsUrl = faqsUrl;
    }

    public void setHasManualWithdraw(boolean hasManualWithdraw) {
        this.hasManualWithdraw = hasManualWithdraw;
    }

    public void setIsActivated(boolean isActivated) {
        this.isActivated = isActivated;
    }

    public void setIsAutoWithDraw(boolean isAutoWithDraw) {
        this.isAutoWithDraw = isAutoWithDraw;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public void setPayOutRemainCount(int payOutRemainCount) {
        this.payOutRemainCount = payOutRemainCount;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPoundage(String poundage) {
        this.poundage = poundage;
    }

    public void setProcessing(String processing) {
        this.processing = processing;
    }

    public void setTutorialsUrl(String tutorialsUrl) {
        this.tutorialsUrl = tutorialsUrl;
    }

    /**
     * The string is stored unchanged and is read only through the boolean getter above.
     */
    public void setWithdrawFrozenStatus(String withdrawFrozenStatus) {
        this.withdrawFrozenStatus = withdrawFrozenStatus;
    }

    /**
     * Any value other than "enable" in some case makes getWithdrawStatus return false.
     */
    public void setWithdrawStatus(String withdrawStatus) {
        this.withdrawStatus = withdrawStatus;
    }
}
