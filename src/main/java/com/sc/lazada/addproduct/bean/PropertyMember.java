package com.sc.lazada.addproduct.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One product property as the server describes it: its name, label and input type, its options (dataSource,
 * a JSON array), limits and units, and the value the seller entered (as text or JSON).
 */
public class PropertyMember implements Serializable {
    public String name;
    public String label;
    public String uiType;
    public boolean required;
    public boolean multiple;
    public boolean customize;
    public boolean customInput;
    /**
     * A JSON array of PropertyOptions, parsed again each time a picker or UIValueHelper reads it.
     */
    public String dataSource;
    /**
     * Plain text, or a JSON object or array for chosen options; UIValueHelper reads it.
     */
    public String value;
    public double minimum;
    public double maximum;
    public List<PropertyOptions> units;
    public String currUnit;
    public Map<String, Object> locale;
}
