/*
 * Host hooks that receive QAP app updates, either as text plus lists of new and updated apps, or
 * one app at a time.
 */
package com.taobao.qianniu.qap.adapter;

import com.taobao.qianniu.qap.plugin.QAPApp;

import java.util.List;

public interface IQAPAppUpdateAdapter {
    void updateQAPs(String text, List<QAPApp> newapps, List<QAPApp> updateapps);
    void updateSameQAP(QAPApp qapApp);
    void updateNewQAP(QAPApp qapApp);
}
