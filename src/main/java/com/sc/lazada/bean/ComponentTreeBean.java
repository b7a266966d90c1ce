/*
 * Whole page layout: shared GlobalDataBean settings plus separate header and body component lists.
 */
package com.sc.lazada.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ComponentTreeBean implements Serializable {
    public GlobalDataBean globalData;
    public ArrayList<ComponentBean> headList;
    public ArrayList<ComponentBean> moduleList;
}
