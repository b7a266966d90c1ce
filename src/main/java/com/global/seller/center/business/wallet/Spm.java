package com.global.seller.center.business.wallet;

/**
 * The wallet's spm codes under the name its pages use (see WalletTrackConstants).
 */
public class Spm extends WalletTrackConstants {
}
