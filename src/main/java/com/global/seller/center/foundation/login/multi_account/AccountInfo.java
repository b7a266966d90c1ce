/*
 * Holds one signed-in account with the email, country and language it signed in with; the user id,
 * shop name, nick and avatar getters read through to the wrapped Account.
 */
package com.global.seller.center.foundation.login.multi_account;

import com.global.seller.center.foundation.session.domain.Account;

/**
 * One signed-in account of the multi-account list: the account with the email, country and
 * language it signed in with.
 */
public class AccountInfo {

    /**
     * This may be null, as it is after the no-argument constructor; each read-through getter then
     * returns null instead of failing.
     */
    public Account account;

    public String email;

    public String countryName;

    public String languageName;

    public AccountInfo() {
    }

    public AccountInfo(Account account, String email, String countryName, String languageName) {
        this.account = account;
        this.email = email;
        this.countryName = countryName;
        this.languageName = languageName;
    }

    public Account getAccount() {
        return account;
    }

    public String getEmail() {
        return email;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getUserId() {
        return account == null ? null : account.userId;
    }

    public String getShopName() {
        return account == null ? null : account.shopName;
    }

    public String getShowNick() {
        return account == null ? null : account.showNick;
    }

    public String getAvatarUrl() {
        return account == null ? null : account.avatarUrl;
    }
}
