package com.sc.lazada.fulltodo.old;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.service.core.manager.ServiceManager;
import com.global.seller.center.middleware.core.env.UrlConfig;
import com.seller.app.base.middleware.kit.utils.AppUtils;
import com.global.seller.center.middleware.kit.utils.DimenUtils;
import com.global.seller.center.middleware.kit.utils.StringUtils;
import com.global.seller.center.middleware.image.loader.ImageLoader;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.middleware.core.nav.Dragon;
import com.global.seller.center.middleware.core.nav.NavUri;
import com.global.seller.center.foundation.plugin.QAPInstance;
import com.global.seller.center.router.api.INavigatorService;
import com.sc.lazada.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoCard extends FrameLayout {
    private ImageView cover;
    private TextView title;

    private View mCompleteView;
    private View mTryMore;
    private TextView mBtnTryNow;
    private TextView desc;
    /**
     * Set in setData; when it is null or empty, openWebsite and openNative do nothing.
     */
    public String pageUrl;
    public String eventName;
    public String clickableTips;
    public String extra;
    private String appkey;
    private String todoTypeId;
    private int curType;
    public boolean clickable;
    /**
     * Starts false, is set from hasCompeleted and later by updateCompleteState, and is read by the
     * adapter's allCardsFinished.
     */
    private boolean finished = false;
    private LinearLayout indicatorLayout;

    public boolean isFinished() {
        return finished;
    }

    public TodoCard(Context context) {
        this(context, null);
    }

    public TodoCard(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TodoCard(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);
        // attachToRoot true places the layout's views inside this card, so the findViewById calls
        // below search them.
        LayoutInflater.from(context).inflate(R.layout.layout_todo_card, this, true);

        cover = findViewById(R.id.cover);
        title = findViewById(R.id.todo_title);

        mTryMore = findViewById(R.id.tv_add_more_product);
        desc = findViewById(R.id.tv_desc);
        mBtnTryNow = findViewById(R.id.btn_try_now);
        mCompleteView = findViewById(R.id.container_todo_complete);
        indicatorLayout = findViewById(R.id.layout_indicator);
    }

    public void setData(NewTodoModule.TodoItem model, int len, int index) {
        ImageLoader.load(cover, model.icon, 1f);
        title.setText(model.title);
        desc.setText(model.detail);

        // biz data
        if (model.bizData != null && !TextUtils.isEmpty(model.bizData.page)) {
            try {
                // Only the url field of the page JSON is used, and appkey and extraData are copied
                // only when that JSON parses.
                JSONObject jsonObject = new JSONObject(model.bizData.page);
                pageUrl = jsonObject.optString("url");
                appkey = model.bizData.appkey;
                extra = model.bizData.extraData;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Falls back to the plain url when page was absent, unparsable or had no url; optString
        // returns an empty string for a missing key, which isEmpty also treats as missing.
        if (TextUtils.isEmpty(pageUrl) && model.bizData != null) {
            pageUrl = model.bizData.url;
        }
        eventName = model.eventName;

        todoTypeId = model.type;
        clickable = model.clickable;
        clickableTips = model.appClickableTips;
        finished = model.hasCompeleted;

        mBtnTryNow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable) {
                    // The constant-first comparisons tolerate a null eventName; null or unknown
                    // names match no branch, so the click does nothing.
                    if ("openPlugin".equals(eventName)) {
                        // The extra data goes to the plugin page as its page params; extra data
                        // that is not a JSON object opens the page without params.
                        com.alibaba.fastjson.JSONObject obj;
                        if (!TextUtils.isEmpty(extra)) {
                            try {
                                obj = JSON.parseObject(extra);
                            } catch (com.alibaba.fastjson.JSONException e) {
                                e.printStackTrace();
                                obj = null;
                            }
                        } else {
                            // An empty extra sends an empty params object rather than null.
                            obj = new com.alibaba.fastjson.JSONObject();
                        }
                        QAPInstance.getInstance().openCommonUrlPageWithParams(AppUtils.getTopActivity(), pageUrl, obj);
                    } else if ("openWebsite".equals(eventName)) {
                        if (!TextUtils.isEmpty(pageUrl)) {
                            ServiceManager.get().getService(INavigatorService.class).navigate(AppUtils.getTopActivity(), pageUrl);
                        }
                    } else if (StringUtils.isEqual(eventName, "openNative")) {
                        if (!TextUtils.isEmpty(pageUrl)) {
                            NavUri navUri = NavUri.get();
                            // A pageUrl that already starts with the app scheme is used whole;
                            // otherwise it becomes the path of a URI built from the configured
                            // scheme and host.
                            if (pageUrl.startsWith(UrlConfig.getScheme())) {
                                navUri.url(pageUrl);
                            } else {
                                navUri.scheme(UrlConfig.getScheme()).host(UrlConfig.getHost()).path(pageUrl);
                            }
                            // NEW_TASK allows the start from whatever activity is on top;
                            // CLEAR_TOP removes the activities above an existing instance of the
                            // target.
                            Dragon.navigation(AppUtils.getTopActivity(), navUri)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .start();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), clickableTips, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Only ever hides the button; no shown code turns a completed card back.
        if (model.hasCompeleted) {
            mCompleteView.setVisibility(View.VISIBLE);
            mBtnTryNow.setVisibility(View.GONE);
        }

        // set indicator dots
        for (int i = 0; i < len; i++) {
            View dot = new View(indicatorLayout.getContext());
            // Dots are 6dp square with 6dp gaps, and the current one stretches to 28dp, e.g. index
            // 1 of 3 gives widths 6, 28, 6.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtils.dp(6), DimenUtils.dp(6));
            if (i == index) {
                lp.width = DimenUtils.dp(28);
                dot.setBackground(getResources().getDrawable(R.drawable.dot_todo_card_selected));
            } else {
                lp.width = DimenUtils.dp(6);
                dot.setBackground(getResources().getDrawable(R.drawable.dot_todo_card_normal));
            }
            // The first dot has no left margin, so the row starts flush.
            if (i > 0) {
                lp.leftMargin = DimenUtils.dp(6);
            }
            dot.setLayoutParams(lp);
            indicatorLayout.addView(dot);
        }
    }

    public void updateCompleteState(int id) {
        // Compares the decimal text of id with the item's type, e.g. 12 matches "12" but not
        // "012"; a null type never matches.
        if (String.valueOf(id).equals(todoTypeId)) {
            mCompleteView.setVisibility(View.VISIBLE);
            mBtnTryNow.setVisibility(View.GONE);
            finished = true;
        }
    }

}
