/*
 * One card's title, tips, amount and currency, all kept as display strings.
 */
package com.global.seller.center.business.wallet.finance.bean;

public class FinanceProfileBean implements java.io.Serializable {
    public String title;
    public String tips;
    public String amount;
    public String currency;
}
