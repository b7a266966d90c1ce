/*
 * Response wrapper for comment publishing; a SendComments result is stored by setData and returned
 * by the overridden getData.
 */
package com.taobao.taolive.sdk.business.detail;

import com.taobao.taolive.sdk.model.common.SendComments;

import mtopsdk.mtop.domain.BaseOutDo;

public class SendCommentsResponse extends BaseOutDo {
    public SendComments data;

    public void setData(SendComments data) {
        this.data = data;
    }

    @Override
    public SendComments getData() {
        return data;
    }
}
