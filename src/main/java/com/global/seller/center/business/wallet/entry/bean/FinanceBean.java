/*
 * Records one transaction as serializable strings plus an int status, read and written through
 * plain getters and setters. Amounts, fee and time are kept as text that the class neither parses
 * nor checks. The amount, dateTime, transactionId and transactionType fields start as empty
 * strings and status as 1; every other field stays null until set.
 */
package com.global.seller.center.business.wallet.entry.bean;

import java.io.Serializable;

/**
 * 某笔交易的记录
 */
public class FinanceBean implements Serializable {
    public String amount = "";//金额
    public String bankAccount;//收款账户
    public String bizOrderId;//订单Id
    public String creditAmount; //收入金额
    public String currency;//币种
    public String dateTime = "";//时间
    /**
     * debitAmount, fee and memo have no initialiser, so unlike amount they are null when never
     * set.
     */
    public String debitAmount;
    public String fee;
    public String memo;
    /**
     * Starts at 1 rather than the int default of 0; no range is enforced on later values.
     */
    public int status = 1;//状态
    public String transactionId = "";//交易单ID
    public String transactionType = "";
    /**
     * Unlike transactionType above, this label has no default and is null until set.
     */
    public String transactionTypeLabel;
    public String withdrawId;

    public String getAmount() {
        return this.amount;
    }

    public String getBankAccount() {
        return this.bankAccount;
    }

    public String getBizOrderId() {
        return this.bizOrderId;
    }

    public String getCreditAmount() {
        return this.creditAmount;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getDateTime() {
        return this.dateTime;
    }

    public String getDebitAmount() {
        return this.debitAmount;
    }

    public String getFee() {
        return this.fee;
    }

    public String getMemo() {
        return this.memo;
    }

    public int getStatus() {
        return this.status;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public String getTransactionType() {
        return this.transactionType;
    }

    public String getTransactionTypeLabel() {
        return this.transactionTypeLabel;
    }

    public String getWithdrawId() {
        return this.withdrawId;
    }

    /**
     * Each setter stores its argument as given, so passing null replaces an empty-string default
     * with null.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setBizOrderId(String bizOrderId) {
        this.bizOrderId = bizOrderId;
    }

    public void setCreditAmount(String creditAmount) {
        this.creditAmount = creditAmount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDebitAmount(String debitAmount) {
        this.debitAmount = debitAmount;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setMemo(String memo) {
        this.memo = memo;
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

    public void setTransactionTypeLabel(String transactionTypeLabel) {
        this.transactionTypeLabel = transactionTypeLabel;
    }

    public void setWithdrawId(String withdrawId) {
        this.withdrawId = withdrawId;
    }
}
