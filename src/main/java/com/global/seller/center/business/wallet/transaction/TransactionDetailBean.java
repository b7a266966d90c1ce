/*
 * Holds one transaction detail response and derives display values from its string amounts.
 * getWithdrawAmount falls back to amount when withdrawAmount is empty. The positive getters strip
 * one leading sign, the number getters parse those results through NumberUtils, and getFee
 * subtracts the parsed actual amount from the parsed amount.
 */
package com.global.seller.center.business.wallet.transaction;

import com.global.seller.center.middleware.kit.utils.NumberUtils;
import com.global.seller.center.middleware.kit.utils.StringUtils;

import com.global.seller.center.business.wallet.entry.bean.BankCardInfo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TransactionDetailBean implements Serializable {

    /**
     * String fields default to "", so their getters return empty text rather than null unless a
     * setter or deserialization stores null.
     */
    public String actualAmount = "";
    public String withdrawAmount = "";
    public String amount = "";
    public String currency = "";
    public String dateTime = "";
    public String returnTime = "";
    public String rejectReason = "";
    public String remark = "";
    public String transactionId = "";
    public String transactionType = "";
    public BankCardInfo bankCardDO;

    /**
     * Numeric status that the activity maps to labels: 1 successful, 2 processing, 3 failed, 4
     * failed and returned.
     */
    public int status;

    public String getActualAmount() {
        return actualAmount;
    }

    public String getAmount() {
        return amount;
    }

    public BankCardInfo getBankCardDO() {
        return bankCardDO;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDateTime() {
        return dateTime;
    }

    /**
     * Subtracts through BigDecimal and converts the result back to a double before formatting. For
     * example, withdrawAmount "-100.50" and actualAmount "-98.00" give 100.5 − 98.0 = 2.5,
     * returned as "2.5", not "2.50".
     */
    public String getFee() {
        return String.valueOf(BigDecimal.valueOf(getNumberAmount())
                .subtract(BigDecimal.valueOf(getNumberActualAmount())).doubleValue());
    }

    public Double getNumberActualAmount() {
        return NumberUtils.toDouble(getPositiveActualAmount());
    }

    public Double getNumberAmount() {
        return NumberUtils.toDouble(getPositiveAmount());
    }

    /**
     * Removes exactly one leading sign character, so "+12" becomes "12" and "--5" becomes "-5". An
     * empty value is returned unchanged.
     */
    public String getPositiveActualAmount() {
        if (actualAmount != null && (actualAmount.startsWith("-") || actualAmount.startsWith("+"))) {
            return actualAmount.substring(1);
        }
        return actualAmount;
    }

    /**
     * Reads through getWithdrawAmount, so the fallback to amount also applies to the fee and to
     * the displayed withdrawal amount.
     */
    public String getPositiveAmount() {
        if (getWithdrawAmount() != null && (getWithdrawAmount().startsWith("-") || getWithdrawAmount().startsWith("+"))) {
            return getWithdrawAmount().substring(1);
        }
        return getWithdrawAmount();
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public String getRemark() {
        return remark;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTransactionType() {
        return transactionType;
    }

    /**
     * For example, withdrawAmount "" and amount "-20" return "-20", which the activity then treats
     * as a withdrawal because of the leading "-".
     */
    public String getWithdrawAmount() {
        return StringUtils.isNotEmpty(withdrawAmount) ? withdrawAmount : amount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankCardDO(BankCardInfo bankCardDO) {
        this.bankCardDO = bankCardDO;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setWithdrawAmount(String withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
    }
}
