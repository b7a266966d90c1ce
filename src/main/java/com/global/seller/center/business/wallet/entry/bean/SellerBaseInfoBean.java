/*
 * Carries a seller's contact details, full name, account type and two URLs as serializable fields
 * with plain getters and setters. All string fields start as empty strings, while accountType
 * starts at 0. Nothing is validated or formatted.
 */
package com.global.seller.center.business.wallet.entry.bean;

import java.io.Serializable;

/**
 * 卖家基本信息
 */
public class SellerBaseInfoBean implements Serializable {

    public String email = "";//邮箱
    public String nationCode = "";
    public String phone = "";//手机号
    /**
     * No initialiser, so it reads 0 until setAccountType is called.
     */
    public int accountType;

    /**
     * Reads fullName, which is declared below; field order does not matter to methods, and the
     * field still starts as an empty string.
     */
    public String getFullName() {
        return fullName;
    }

    public String fullName = "";
    /**
     * Both URLs are stored as plain strings, with no check on their form.
     */
    public String policyUrl = "";
    public String userTermUrl = "";

    public int getAccountType() {
        return accountType;
    }

    public String getEmail() {
        return email;
    }

    public String getNationCode() {
        return nationCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public String getUserTermUrl() {
        return userTermUrl;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setNationCode(String nationCode) {
        this.nationCode = nationCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public void setUserTermUrl(String userTermUrl) {
        this.userTermUrl = userTermUrl;
    }
}
