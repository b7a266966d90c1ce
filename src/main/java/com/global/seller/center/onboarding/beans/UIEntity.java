/*
 * Serializable description of one form field shown to the user, with its name, content, uiType,
 * descriptive texts, a result string and an optional list of Option choices. Each constructor
 * fills only its own subset of fields, and every other field keeps the Java default, so options
 * may be null, flags false and groupId 0 unless set directly on the public fields. Option is a
 * nested label/value pair with isEnd and isSelect flags.
 */
package com.global.seller.center.onboarding.beans;

import java.io.Serializable;
import java.util.List;

public class UIEntity implements Serializable {
    public String name;
    public String content;
    public String uiType;
    public String description;
    public String descriptionExt;
    public String descriptionExtUrl;
    public String result;

    /**
     * The select of the options.
     */
    public boolean selected;
    public List<Option> options;
    public String targetName;
    public boolean require;
    public boolean disabled;
    public String aliasName;
    public String inputType;
    public int groupId;
    public boolean needValidate;
    
    public UIEntity() {
    }

    /**
     * Unlike the five-argument constructor below, this one also records targetName; both leave
     * selected false.
     */
    public UIEntity(String name, String content, String uiType, List<Option> options, String targetName, boolean require) {
        this.name = name;
        this.content = content;
        this.uiType = uiType;
        this.options = options;
        this.targetName = targetName;
        this.require = require;
    }

    public UIEntity(String name, String content, String uiType, boolean selected) {
        this.name = name;
        this.content = content;
        this.uiType = uiType;
        this.selected = selected;
    }

    public UIEntity(String name, String content, String uiType, List<Option> options, boolean require) {
        this.name = name;
        this.content = content;
        this.uiType = uiType;
        this.options = options;
        this.require = require;
    }

    public static class Option implements Serializable {
        public boolean isEnd;
        public boolean isSelect;
        public String label;
        public String value;

        public Option() {
        }

        public Option(String label, String value) {
            this.label = label;
            this.value = value;
        }
        
        public Option(String label, String value, boolean isEnd) {
            this.label = label;
            this.value = value;
            this.isEnd = isEnd;
        }
    }

}
