/*
 * Host hook that turns an encrypted QAP index list string into its decrypted form.
 */
package com.taobao.qianniu.qap.adapter;

public interface IQAPSecurityGuardAdapter {
    String decryptQAPIndexList(String minaQAPIndexList);
}
