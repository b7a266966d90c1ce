/*
 * Serializable wrapper; GetLiveBizInfoRequest parses its response data into this follow-voucher
 * field.
 */
package com.zalnotra.live.fans.model;

import java.io.Serializable;

public class LiveBizInfoModel implements Serializable {
    public FollowVoucherInfo followVoucherInfo;
}
