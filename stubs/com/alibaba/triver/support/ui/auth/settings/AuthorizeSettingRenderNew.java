// Stand-in for the mini-app engine (outside code): an app's permission settings page (a native render): one switch per
// scope its licenses list ({"scopes":[{scopeName, displayName, local}]}), on unless stored off (KVStorageProxy, key
// scope + "scope"); a change is sent through the permission status updater, and a refused change is switched back.
package com.alibaba.triver.support.ui.auth.settings;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.TinyApp;
import com.alibaba.triver.permission.settings.StatusItemEntity;
import com.alibaba.triver.permission.settings.StatusUpdater;

import java.util.ArrayList;
import java.util.List;

public class AuthorizeSettingRenderNew implements Render {
    private final RVEngine engine;
    private final Activity activity;
    private final App app;
    private final List<StatusItemEntity> items = new ArrayList<>();
    private final List<Switch> switches = new ArrayList<>();
    private LinearLayout list;
    private boolean reverting;

    public AuthorizeSettingRenderNew(RVEngine engine, Activity activity, Page page, CreateParams params) {
        this.engine = engine;
        this.activity = activity;
        this.app = page.getApp();
        AppModel model = app.getData(AppModel.class);
        AppInfoModel info = model == null ? null : model.getAppInfoModel();
        JSONArray scopes = info == null || info.getLicenses() == null ? null : info.getLicenses().getJSONArray("scopes");
        KVStorageProxy storage = RVProxy.get(KVStorageProxy.class);
        for (int i = 0; scopes != null && i < scopes.size(); i++) {
            JSONObject scope = scopes.getJSONObject(i);
            StatusItemEntity item = new StatusItemEntity();
            item.appId = app.getAppId();
            item.scopeName = scope.getString("scopeName");
            item.desc = scope.containsKey("displayName") ? scope.getString("displayName") : item.scopeName;
            item.isLocalApi = scope.getBooleanValue("local");
            item.hasAccess = storage == null || !"false".equals(storage.getString(app.getAppId(), item.scopeName + "scope"));
            items.add(item);
        }
    }

    /** The app as the permission updater sees it: its id, open-API key and template. */
    private TinyApp tinyApp() {
        final AppModel model = app.getData(AppModel.class);
        final AppInfoModel info = model == null ? null : model.getAppInfoModel();
        return new TinyApp() {
            @Override
            public String getAppId() {
                return app.getAppId();
            }

            @Override
            public String getAppKey() {
                return info == null ? null : info.getAppKey();
            }

            @Override
            public String getTemplateId() {
                return info == null || info.getTemplateConfig() == null ? null : info.getTemplateConfig().getTemplateId();
            }
        };
    }

    public Activity getActivity() {
        return activity;
    }

    public View getView() {
        if (list != null) {
            return (View) list.getParent();
        }
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        AppModel model = app.getData(AppModel.class);
        TextView title = new TextView(activity);
        title.setText(model == null || model.getAppInfoModel() == null ? app.getAppId() : model.getAppInfoModel().getName());
        title.setTextSize(18);
        list.addView(title);
        for (final StatusItemEntity item : items) {
            final Switch toggle = new Switch(activity);
            toggle.setText(item.desc);
            toggle.setChecked(item.hasAccess);
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (!reverting) {
                        change(item, toggle, isChecked);
                    }
                }
            });
            switches.add(toggle);
            list.addView(toggle);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        return scroll;
    }

    private void change(final StatusItemEntity item, final Switch toggle, final boolean allowed) {
        item.hasAccess = allowed;
        new StatusUpdater(tinyApp()).updateStatuses(items, new StatusUpdater.Callback() {
            @Override
            public void onResult(boolean isSuccess, String errorMsg) {
                if (isSuccess) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        item.hasAccess = !allowed;
                        reverting = true;
                        toggle.setChecked(!allowed);
                        reverting = false;
                    }
                });
            }
        });
    }

    @Override
    public RVEngine getEngine() {
        return engine;
    }

    @Override
    public String getWorkerId() {
        return null;
    }

    @Override
    public void sendToRender(String action, JSONObject data, SendToRenderCallback callback) {
    }
}
