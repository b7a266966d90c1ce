/*
 * Hosts one template-driven child view inside a frame layout. setEngineRouter must be called
 * first, because the other calls use the router without checking it. setTemplateInfo then resolves
 * the template, asking for a load when it is missing, and builds and adds the child. renderView
 * binds a JSON model to that child, rebuilding it first if the last build failed. viewCreated
 * records whether the current child was built from curItem, and layout params set here apply to
 * every child added later.
 */
package com.global.seller.center.home.widgets.eticket;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.global.seller.center.home.dinamicx.init.DinamicXInitializer;
import c.w.i.g0.h0;
import c.w.i.g0.t0.f.e_2;
import c.w.i.g0.w;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRootView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个子View的动态数据模板类型，外部可以直接使用
 */

public class DinamicXView extends FrameLayout {
    public static final String TAG = "DinamicXView";
    public DXRootView dxRootView;
    public e_2 curItem;
    public h0 engineRouter;
    public boolean viewAdded = false;
    public boolean viewCreated = false;
    public LayoutParams innerLayoutParams;

    public DinamicXView(Context context) {
        super(context);
        init();
    }

    public DinamicXView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DinamicXView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        DinamicXInitializer.init();
    }

    private void resetData() {
        viewAdded = false;
        viewCreated = false;
    }

    public void renderView(JSONObject dxDataModel) {
        // Nothing is bound until setTemplateInfo has stored a template and built a view once. A
        // later failed setTemplateInfo leaves the older dxRootView in place, so this check passes
        // and the rebuild below runs.
        if (dxRootView == null || curItem == null) {
            Log.e(TAG, "error, dxRootView: " + dxRootView + ", curItem: " + curItem);
            return;
        }
        if (!viewCreated) {
            // Built from the template the engine resolved, and added to this layout in place of
            // any earlier child.
            e_2 resolved = engineRouter.a(curItem);
            dxRootView = resolved == null ? null : createDxView(resolved);
            if (dxRootView != null) {
                removeAllViews();
                if (innerLayoutParams != null) {
                    addView(dxRootView, innerLayoutParams);
                } else {
                    addView(dxRootView);
                }
            }
        }
        if (dxRootView == null) {
            Log.e(TAG, "create view error, dxRootView null");
            return;
        }
        viewAdded = false;
        viewCreated = true;
        try {
            w<DXRootView> renderResult = engineRouter.a(dxRootView, dxDataModel);
            // When b() on the result is true, field c of a() goes to the error log; the method
            // takes no other action.
            if (renderResult != null && renderResult.b()) {
                Log.e(TAG, renderResult.a().c.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "bind failed", e);
        }
    }

    private DXRootView createDxView(e_2 item) {
        DXRootView dxRootView = null;
        try {
            w dxViewContext = engineRouter.a(getContext(), this, item);
            DXRootView rootView = null;
            // Null comes back both when the engine gives no object or no view and when creation
            // throws, so callers only test for null.
            if (dxViewContext != null && dxViewContext.a != null) {
                rootView = (DXRootView) dxViewContext.a;
                return rootView;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dxRootView;
    }

    /**
     * The params go on the current child now and are kept so that later children added by
     * renderView or setTemplateInfo get the same params.
     */
    public void setDinamicXLayoutParams(LayoutParams layoutParams) {
        if (dxRootView != null) {
            dxRootView.setLayoutParams(layoutParams);
        }
        innerLayoutParams = layoutParams;
    }

    public void setEngineRouter(h0 engineRouter) {
        this.engineRouter = engineRouter;
    }

    /**
     * A repeat call with an equal template returns early and keeps the current view once one was created.
     */
    public void setTemplateInfo(String templateName, String templateUrl, long templateVersion) {
        e_2 getTemplate = new e_2();
        getTemplate.a = templateName;
        getTemplate.b = templateVersion;
        getTemplate.c = templateUrl;
        if (curItem != null && curItem.equals(getTemplate) && viewCreated) {
            return;
        }
        // curItem is set before resolving; a later equal call tries again if this one fails
        // to create a view.
        curItem = getTemplate;
        getTemplate = engineRouter.a(getTemplate);

        // When the template is not available, a load is requested and the view is left unbuilt. A
        // later call with an equal template builds it.
        if (getTemplate == null) {
            List<e_2> loadTemplates = new ArrayList<e_2>(1);
            loadTemplates.add(curItem);

            engineRouter.a(loadTemplates);
            resetData();
            return;
        }

        // Reached only once the template resolved; a failed build clears both flags so that an
        // equal call or renderView tries again.
        dxRootView = createDxView(getTemplate);
        if (dxRootView == null) {
            resetData();
            viewAdded = false;
            viewCreated = false;
            return;
        }
        viewAdded = false;
        viewCreated = true;
        // viewAdded was just cleared, so this branch always runs and replaces any previous child.
        if (!viewAdded) {
            removeAllViews();
            if (innerLayoutParams != null) {
                addView(dxRootView, innerLayoutParams);
            } else {
                addView(dxRootView);
            }
        }
    }

}
