/*
 * Callback for recoloring the title bar and optionally replacing its title.
 */
package com.global.seller.center.business.wallet.entry;

public interface OnTextColorAnimation {
    void onTextAnimation(int color, String title);
}
