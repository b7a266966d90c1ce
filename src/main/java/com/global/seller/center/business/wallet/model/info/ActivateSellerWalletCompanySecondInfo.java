/*
 * Holds the texts shown on a company's second activation step, one field per item on file. Each
 * field is public and has a getter that returns it unchanged, so reading the field or its getter
 * gives the same value. Nothing here checks or trims the text.
 */
package com.global.seller.center.business.wallet.model.info;

/**
 * What the company's second activation step shows; each value is the text on file, empty when
 * missing.
 */
public class ActivateSellerWalletCompanySecondInfo {
    public String taxPayerId;
    public String businessAddress;
    public String authorizedPersonDocument;
    public String registrationCertificate;
    public String secondaryLicense;
    public String articlesOfIncorporation;

    public String getTaxPayerId() {
        return taxPayerId;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public String getAuthorizedPersonDocument() {
        return authorizedPersonDocument;
    }

    public String getRegistrationCertificate() {
        return registrationCertificate;
    }

    public String getSecondaryLicense() {
        return secondaryLicense;
    }

    public String getArticlesOfIncorporation() {
        return articlesOfIncorporation;
    }
}
