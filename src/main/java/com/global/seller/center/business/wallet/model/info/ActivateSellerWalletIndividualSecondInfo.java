package com.global.seller.center.business.wallet.model.info;

/**
 * What an individual's second activation step shows: the identity document and address on file.
 */
public class ActivateSellerWalletIndividualSecondInfo {
    /**
     * Public fields with no getters; read them directly.
     */
    public String idNumber;
    public String idDocument;
    public String address;
}
