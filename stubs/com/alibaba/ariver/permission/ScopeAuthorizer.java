// Stand-in for the mini-app engine (outside code): its permission layer for a page's actions. An action the app's
// licenses tie to a scope (AppInfoModel licenses: {scopes: [{scopeName, displayName}], licenses: {WINDMILL_API:
// [{name: action, scope}]}}) runs when the user has allowed that scope for the app; the app's choice is kept in the
// host's KVStorageProxy (group: app id, key: scope + "scope", "true" or "false"). With no choice kept yet, the host's
// open-auth dialog (AuthDialogProxy) asks the user, and the answer is kept. Without a dialog proxy it is refused.
package com.alibaba.ariver.permission;

import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.permission.api.proxy.AuthDialogProxy;
import com.alibaba.ariver.permission.view.IOpenAuthDialog;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

public class ScopeAuthorizer {
    /** The error a page gets for an action whose scope the user turned down. */
    public static final int USER_DENIED = 2001;

    public static void authorize(Page page, String action, final Runnable granted, final Runnable denied) {
        final App app = page.getApp();
        AppModel model = app == null ? null : app.getData(AppModel.class);
        AppInfoModel info = model == null ? null : model.getAppInfoModel();
        JSONObject licenses = info == null ? null : info.getLicenses();
        final String scope = scopeOf(licenses, action);
        if (scope == null) {
            granted.run();
            return;
        }
        final KVStorageProxy storage = RVProxy.get(KVStorageProxy.class);
        String choice = storage == null ? null : storage.getString(app.getAppId(), scope + "scope");
        if ("true".equals(choice)) {
            granted.run();
            return;
        }
        AuthDialogProxy dialogs = RVProxy.get(AuthDialogProxy.class);
        if ("false".equals(choice) || dialogs == null || page.getPageContext() == null) {
            denied.run();
            return;
        }
        final IOpenAuthDialog dialog = dialogs.getOpenAuthDialog(page.getPageContext().getActivity());
        dialog.setContent(info.getName(), info.getLogo(), page, Collections.singletonList(scope),
                Collections.singletonList(displayName(licenses, scope)), null, null);
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keep(storage, app, scope, "true");
                dialog.cancel();
                granted.run();
            }
        });
        dialog.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keep(storage, app, scope, "false");
                dialog.cancel();
                denied.run();
            }
        });
        dialog.show();
    }

    private static void keep(KVStorageProxy storage, App app, String scope, String choice) {
        if (storage != null) {
            storage.putString(app.getAppId(), scope + "scope", choice);
        }
    }

    private static String scopeOf(JSONObject licenses, String action) {
        JSONObject byType = licenses == null ? null : licenses.getJSONObject("licenses");
        JSONArray apis = byType == null ? null : byType.getJSONArray("WINDMILL_API");
        if (apis == null) {
            return null;
        }
        for (int i = 0; i < apis.size(); i++) {
            JSONObject api = apis.getJSONObject(i);
            String name = api.getString("name");
            if (action.equals(name) || (name != null && name.endsWith("." + action))) {
                String scope = api.getString("scope");
                return scope == null || scope.isEmpty() ? null : scope;
            }
        }
        return null;
    }

    private static String displayName(JSONObject licenses, String scope) {
        JSONArray scopes = licenses.getJSONArray("scopes");
        for (int i = 0; scopes != null && i < scopes.size(); i++) {
            JSONObject entry = scopes.getJSONObject(i);
            if (scope.equals(entry.getString("scopeName")) && entry.getString("displayName") != null) {
                return entry.getString("displayName");
            }
        }
        return scope;
    }
}
