/*
 * Renders a server-configured DX template as a home widget. onCreateView builds a full-width,
 * content-height DinamicXView, wires it to the shared engine router and makes it the widget's
 * root. bindData later reads the entity's model as JSON, sets the template's name, url and
 * version, then renders the template with the model's data object.
 */
package com.global.seller.center.home.widgets.eticket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.business.dynamic.framework.base.BaseWidget;
import com.global.seller.center.home.dinamicx.init.DinamicXInitializer;

/**
 * Home widget "e-ticket": a DX card. The model names its template ("templateName",
 * "templateUrl", "templateVersion") and carries the template's "data".
 */
public class ETicketWidget extends BaseWidget {

    public DinamicXView dinamicXView;

    public ETicketWidget(Context context, WidgetClickListener clickListener) {
        super(context, "e-ticket", clickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        dinamicXView = new DinamicXView(context);
        dinamicXView.setEngineRouter(DinamicXInitializer.getEngineRouter());
        dinamicXView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView = dinamicXView;
        return super.onCreateView(inflater, container);
    }

    @Override
    public void bindData() {
        // JSON.toJSON turns a bean or map into a JSONObject. A null model, or one that maps to a
        // non-object value, stops here and leaves the view as last rendered.
        Object json = JSON.toJSON(widgetEntity.data.model);
        if (!(json instanceof JSONObject)) {
            return;
        }
        JSONObject model = (JSONObject) json;
        Long version = model.getLong("templateVersion");
        // Template info is set before rendering; a missing version is passed as 0.
        dinamicXView.setTemplateInfo(model.getString("templateName"), model.getString("templateUrl"), version == null ? 0L : version);
        JSONObject data = model.getJSONObject("data");
        // A missing data object is rendered as an empty JSONObject rather than null.
        dinamicXView.renderView(data == null ? new JSONObject() : data);
    }
}
