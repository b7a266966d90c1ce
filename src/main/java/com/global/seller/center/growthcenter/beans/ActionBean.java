/*
 * Serializable guidance entry holding a title, a destination page address, and an mtop API name
 * with its parameters.
 */
package com.global.seller.center.growthcenter.beans;

import java.io.Serializable;

public class ActionBean implements Serializable{
    public String title;    //引导项目标题
    public String actionUrl;    //引导项去向页地址
    public String mtopApi;  //业务mtop
    public String mtopParams;   //业务mtop的参数
}
