package com.global.seller.center.business.message.component.messagepanel.dxextend;

/**
 * Told when the panel's list or its selection changed, so the host can update its send button.
 */
public interface ExtendItemSelectedListener {
    /**
     * Takes no arguments; the host asks the presenter for the current selection.
     */
    void onSelected();
}
