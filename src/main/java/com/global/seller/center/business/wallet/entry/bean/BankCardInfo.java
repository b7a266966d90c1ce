/*
 * Holds one bank card's name, tail and owner name as serializable strings that start empty, and
 * derives a masked short form of the tail for display.
 */
package com.global.seller.center.business.wallet.entry.bean;

import java.io.Serializable;

public class BankCardInfo implements Serializable {

    public String bankName = "";
    public String bankTail = "";
    public String bankcardOwnerName = "";

    public String getBankName() {
        return bankName;
    }

    public String getBankTail() {
        return bankTail;
    }

    public String getBankcardOwnerName() {
        return bankcardOwnerName;
    }

    /**
     * A tail of five or more characters becomes four asterisks, a space and its last four
     * characters, so "1234567890" gives "**** 7890"; a shorter tail or null is returned unchanged.
     */
    public String getShortBankTail(){
        if(this.bankTail!=null&&this.bankTail.length()>=5){
            return "****"+" "+this.bankTail.substring(this.bankTail.length()-4,this.bankTail.length());
        }
        return this.bankTail;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankTail(String bankTail) {
        this.bankTail = bankTail;
    }

    public void setBankcardOwnerName(String bankcardOwnerName) {
        this.bankcardOwnerName = bankcardOwnerName;
    }

}
