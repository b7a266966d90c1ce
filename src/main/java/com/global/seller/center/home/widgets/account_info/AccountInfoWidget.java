/*
 * Fills the account card twice. onCreateView shows the signed-in shop's name and avatar from
 * LoginModule straight away. bindData then overwrites them with the model's values, falling back
 * field by field to the session values wherever the model leaves a field empty. show is the one
 * method that writes the three views.
 */
package com.global.seller.center.home.widgets.account_info;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.business.dynamic.framework.WidgetClickListener;
import com.global.seller.center.business.dynamic.framework.base.BaseWidget;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.home.HomeWidgetContext;
import com.sc.lazada.R;
import com.taobao.phenix.intf.Phenix;

/**
 * Home widget "account_info": the shop's logo, name and a line of text. Without a model it shows
 * the signed-in shop. The model's shop link ("shopUrl") becomes what the page's share button
 * sends; tapping the card opens the model's "url".
 */
public class AccountInfoWidget extends BaseWidget {

    /** Click type of the account card. */
    public static final int CLICK_ACCOUNT = 8;

    public ImageView avatarView;

    public TextView shopNameView;

    public TextView descView;

    public AccountInfoWidget(Context context, WidgetClickListener clickListener) {
        super(context, "account_info", clickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.home_widget_account_info, container, false);
        avatarView = rootView.findViewById(R.id.iv_avatar);
        shopNameView = rootView.findViewById(R.id.tv_shop_name);
        descView = rootView.findViewById(R.id.tv_shop_desc);
        // Showing the session values here gives the card content before any model arrives. Because
        // desc is null, the text line starts hidden.
        show(LoginModule.getInstance().getShopName(), LoginModule.getInstance().getAvatarUrl(), null);
        return super.onCreateView(inflater, container);
    }

    @Override
    public void bindData() {
        Object json = JSON.toJSON(widgetEntity.data.model);
        // A model that is not a JSON object keeps the session values and installs no click
        // handler.
        if (!(json instanceof JSONObject)) {
            return;
        }
        JSONObject model = (JSONObject) json;
        String shopName = model.getString("shopName");
        String avatar = model.getString("avatar");
        show(TextUtils.isEmpty(shopName) ? LoginModule.getInstance().getShopName() : shopName,
                TextUtils.isEmpty(avatar) ? LoginModule.getInstance().getAvatarUrl() : avatar,
                model.getString("desc"));
        String shopUrl = model.getString("shopUrl");
        // The share url is pushed only when the listener is a HomeWidgetContext; any other
        // listener never receives it.
        if (!TextUtils.isEmpty(shopUrl) && clickListener instanceof HomeWidgetContext) {
            ((HomeWidgetContext) clickListener).setShareUrl(shopUrl);
        }
        final String url = model.getString("url");
        // The handler is set on every bind, even when "url" is absent, in which case null is
        // passed with CLICK_ACCOUNT (8).
        rootView.setOnClickListener(v -> onItemClick(v, url, CLICK_ACCOUNT));
    }

    public void show(String shopName, String avatar, String desc) {
        shopNameView.setText(shopName);
        descView.setText(desc);
        descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        // An empty avatar leaves the previous picture in place rather than clearing it.
        if (!TextUtils.isEmpty(avatar)) {
            Phenix.instance().load(avatar).into(avatarView);
        }
    }
}
