package com.global.seller.center.foundation.login.multi_account;

/**
 * One signed-in account of the multi-account list (its fields are the login part's).
 */
public class AccountInfo {
}
