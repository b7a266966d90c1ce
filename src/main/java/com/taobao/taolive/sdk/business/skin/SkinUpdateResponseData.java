/*
 * Theme fetch payload, kept untyped as a plain Object.
 */
package com.taobao.taolive.sdk.business.skin;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SkinUpdateResponseData implements IMTOPDataObject {
    public Object obj;

    public SkinUpdateResponseData(){

    }
}
