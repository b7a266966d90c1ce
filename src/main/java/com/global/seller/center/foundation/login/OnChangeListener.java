package com.global.seller.center.foundation.login;

/**
 * Told when an input of a sign-up form changed.
 */
public interface OnChangeListener {
    /**
     * It carries no value; which field changed is not passed.
     */
    void onChanged();
}
