/*
 * Describes one store-page component: numeric id and type, module identifiers and titles, a
 * default image, two flags, and its ModuleData payload.
 */
package com.sc.lazada.bean;

import java.io.Serializable;

public class ComponentBean implements Serializable {
    public int componentId;
    public int componentType;
    public String defaultImage;
    public boolean isEmpty;
    public boolean isMultiEnd;
    public String moduleType;
    public String moduleName;
    public String moduleTitle;
    public String widgetId;
    public ModuleData moduleData;
}
