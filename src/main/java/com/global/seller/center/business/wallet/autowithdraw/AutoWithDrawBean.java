/*
 * Serializable holder for the auto-withdraw info response: display-ready amount and frequency
 * strings, a manual-withdraw flag, and the bank card under bankCardDO.
 * AutoWithDrawActivity.updateInfo reads the card, amount and frequency, while its manual-withdraw
 * gate comes from the entry bean instead of this flag. Amount and frequency are shown as received,
 * with no formatting.
 */
package com.global.seller.center.business.wallet.autowithdraw;

import com.global.seller.center.business.wallet.entry.bean.BankCardInfo;

import java.io.Serializable;

public class AutoWithDrawBean implements Serializable {
    public String withdrawAmount;
    public String withdrawFrequency;
    public boolean hasManualWithdraw;
    public BankCardInfo bankCardDO;

    public BankCardInfo getBankCardDO() {
        return bankCardDO;
    }

    public String getWithdrawAmount() {
        return withdrawAmount;
    }

    public String getWithdrawFrequency() {
        return withdrawFrequency;
    }

    public boolean isHasManualWithdraw() {
        return hasManualWithdraw;
    }

    public void setBankCardDO(BankCardInfo bankCardDO) {
        this.bankCardDO = bankCardDO;
    }

    public void setHasManualWithdraw(boolean hasManualWithdraw) {
        this.hasManualWithdraw = hasManualWithdraw;
    }

    public void setWithdrawAmount(String withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
    }

    public void setWithdrawFrequency(String withdrawFrequency) {
        this.withdrawFrequency = withdrawFrequency;
    }
}
