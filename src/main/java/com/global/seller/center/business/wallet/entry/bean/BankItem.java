/*
 * Public serializable fields for one card; with no initialisers, each stays null until set.
 */
package com.global.seller.center.business.wallet.entry.bean;

import java.io.Serializable;

public class BankItem implements Serializable {
    public String cardBrand;
    public String cardIssuer;
    public String cardOwner;
    public String cardToken;
    public String maskedCardNo;
}
