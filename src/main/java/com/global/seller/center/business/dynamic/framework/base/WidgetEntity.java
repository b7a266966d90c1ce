/*
 * Holds one protocol entry: the widget name, plus data that is either an inline model or an API
 * name with its parameters. All three classes are Serializable and compare by value over every
 * field. Two entries are therefore equal when their names, models, API names and parameters all
 * match.
 */
package com.global.seller.center.business.dynamic.framework.base;

import java.io.Serializable;
import java.util.Objects;

/**
 * One entry of a page protocol: the registered widget name, and its data, either inline (model)
 * or to be loaded from a gateway API.
 */
public class WidgetEntity implements Serializable {

    public String name;

    public WidgetData data;

    public static class WidgetData implements Serializable {

        /**
         * Compared with Objects.equals, so equality here follows the model object's own equals.
         */
        public Object model;

        public ApiInfo api;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof WidgetData)) {
                return false;
            }
            WidgetData that = (WidgetData) o;
            return Objects.equals(model, that.model) && Objects.equals(api, that.api);
        }

        @Override
        public int hashCode() {
            return Objects.hash(model, api);
        }
    }

    public static class ApiInfo implements Serializable {

        public String apiName;

        public String apiParams;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ApiInfo)) {
                return false;
            }
            ApiInfo that = (ApiInfo) o;
            return Objects.equals(apiName, that.apiName) && Objects.equals(apiParams, that.apiParams);
        }

        @Override
        public int hashCode() {
            return Objects.hash(apiName, apiParams);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WidgetEntity)) {
            return false;
        }
        WidgetEntity that = (WidgetEntity) o;
        // Nested data is compared through WidgetData.equals, which in turn uses ApiInfo.equals.
        return Objects.equals(name, that.name) && Objects.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, data);
    }
}
