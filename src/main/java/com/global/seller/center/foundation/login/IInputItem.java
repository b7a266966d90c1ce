/*
 * Contract for a form input item: string and boolean content, a string setter, a validity flag and
 * the RegisterLayoutEntity behind it.
 */
package com.global.seller.center.foundation.login;

import com.global.seller.center.foundation.login.register.RegisterLayoutEntity;

/**
 * 输入框返回的item信息定义
 */
public interface IInputItem {

    /**
     * 获取输入框/选择框内输入的或选择的信息
     */
    public String getStringContent();

    /**
     * 获取选择框显示的信息
     */
    public boolean getBooleanContent();

    /**
     * 设置内容
     */
    public void setStringContent(String content);

    public boolean isValid();

    public RegisterLayoutEntity getEntity();

}
