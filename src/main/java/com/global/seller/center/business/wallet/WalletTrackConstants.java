package com.global.seller.center.business.wallet;

/**
 * Spm codes the wallet pages are tracked with; WalletPage, WalletConstants and Spm are the same
 * codes under the names their pages use.
 */
public class WalletTrackConstants {
    public static final String WALLET_LANDING = "wallet.landing";
    public static final String WALLET_MAIN = "wallet.main";
    /**
     * Tracks the automatic withdrawal page despite the generic name.
     */
    public static final String TRACK_PAGE = "wallet.autowithdraw";
    /**
     * Activation steps; the withdrawal flow has its own STEP codes below.
     */
    public static final String STEP1 = "wallet.activation_step1";
    public static final String STEP2 = "wallet.activation_step2";
    public static final String WITHDRAW_STEP1 = "wallet.withdraw_step1";
    public static final String WITHDRAW_STEP2 = "wallet.withdraw_step2";
    public static final String WITHDRAW_RESULT = "wallet.withdraw_result";
}
