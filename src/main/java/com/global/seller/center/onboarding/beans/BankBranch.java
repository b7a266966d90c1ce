/*
 * Serializable bank branch entry: an alias name with either one value or a list of UIEntity.Option
 * choices; bankName and disabled are set directly on the public fields.
 */
package com.global.seller.center.onboarding.beans;

import java.io.Serializable;
import java.util.List;

public class BankBranch implements Serializable {
    public String aliasName;
    public String value;
    public String bankName;
    public boolean disabled;
    public List<UIEntity.Option> options;

    public BankBranch() {
    }

    public BankBranch(String name, String value) {
        this.aliasName = name;
        this.value = value;
    }

    public BankBranch(String name, List<UIEntity.Option> option) {
        this.aliasName = name;
        this.options = option;
    }
}
