/*
 * Serializable header data: coin count, coin record and redeem page addresses, and the level list
 * that DXGrowthBaseFragment fills.
 */
package com.global.seller.center.growthcenter.beans;

import java.io.Serializable;
import java.util.List;

public class GrowthCenterBean implements Serializable{

    public String coinsCount;   //用户星币数量
    public String coinsRecordUrl;   //星币流水地址
    public String redeemUrl;    //爵位等级兑换页地址
    public List<LevelBean> levels; //爵位等级数据
}
