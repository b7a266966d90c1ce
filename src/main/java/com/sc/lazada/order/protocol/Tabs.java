/*
 * Serializable tab state: an active key plus a list of DataSource nodes, any of which may nest
 * children. Nothing checks that activeKey matches the key of any node.
 */
package com.sc.lazada.order.protocol;

import java.io.Serializable;
import java.util.ArrayList;

public class Tabs implements Serializable {
    private String activeKey;
    private ArrayList<DataSource> dataSource;

    public String getActiveKey() {
        return activeKey;
    }

    public ArrayList<DataSource> getDataSource() {
        return dataSource;
    }

    public void setActiveKey(String activeKey) {
        this.activeKey = activeKey;
    }

    public void setDataSource(ArrayList<DataSource> dataSource) {
        this.dataSource = dataSource;
    }
}
