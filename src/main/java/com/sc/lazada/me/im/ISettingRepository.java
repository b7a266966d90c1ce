/*
 * Contract for reading and saving a status setting per business id, with results passed to an
 * AbsMtopListener.
 */
package com.sc.lazada.me.im;

import com.global.seller.center.middleware.net.mtop.AbsMtopListener;

public interface ISettingRepository {
    void getSetting(String businessId, AbsMtopListener listener);
    void saveSetting(String businessId, String status, AbsMtopListener listener);
}
