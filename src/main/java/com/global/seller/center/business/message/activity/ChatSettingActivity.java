/*
 * Shows the chat settings screen: it reads a JSON parameter string from the launching URI, hands
 * it to a ChatSettingFragment, and wires up two rows once that fragment reports it is initialised.
 * The dispatch row turns the same parameter into a chat-dispatch route, and a remote switch
 * decides whether the row is visible. The translation row starts hidden and is shown or hidden by
 * an asynchronous permission check on the message service. That service also supplies the row's
 * red dot, its checked state and the toggle saved on click. Both setups need the fragment's views,
 * so they run only from the fragment's init callback.
 */
package com.global.seller.center.business.message.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.framework.service.core.manager.ServiceRouter;
import common.kit.android.app.business.message.R;
import com.global.seller.center.globalui.nav.router.Navigator;
import common.kit.android.app.middleware.core.utils.SwitchUtils;
import com.global.seller.center.middleware.log.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.foundation.router.service.im.IMessageService;
import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.router.api.IServiceResultListener;
import com.zalnotra.msg.ui.chatsetting.ChatSettingFragment;

import java.net.URLEncoder;

public class ChatSettingActivity extends AbsBaseActivity {

    public String logTag = "ChatSettingActivity";
    public ChatSettingFragment chatSettingFragment;
    public IMessageService messageService;
    /**
     * Raw query value from the launching URI, expected to be a JSON object. It is passed unparsed
     * to the fragment and parsed again on each dispatch click.
     */
    public String activityParamValue;


    /**
     * Needs the fragment's views to exist, so it is called only after the fragment's init
     * callback.
     */
    private void setupDispatchChat() {
        LinearLayout itemLayout = chatSettingFragment.getDispatchItem();
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The parameter is re-read on every click, so parse failures surface here. A
                    // missing accountId or sessionId makes the UTF-8 encoding throw; the catch
                    // below logs that, and no navigation happens.
                    JSONObject param = JSON.parseObject(activityParamValue);
                    String buyerAccountId = param.getString("accountId");
                    String sessionId = param.getString("sessionId");
                    JSONObject sessionData = param.getJSONObject("sessionData");
                    // Defaults to an empty string so that sessions without sessionData, or without
                    // a shuntedUserId, still yield a route with an empty shuntedUserId value.
                    String shuntedUserId = "";
                    if (sessionData != null && sessionData.getString("shuntedUserId") != null) {
                        shuntedUserId = sessionData.getString("shuntedUserId");
                    }
                    String jumpUrl = "message/chatdispatch?sessionId="
                            + URLEncoder.encode(sessionId, "UTF-8")
                            + "&buyerId="
                            + URLEncoder.encode(buyerAccountId, "UTF-8")
                            + "&shuntedUserId="
                            + URLEncoder.encode(shuntedUserId, "UTF-8");
                    // Each value is URL-encoded, so ids containing '&' or '=' cannot break the
                    // query; e.g. sessionId "a b" is sent as "a+b".
                    Navigator.navigate(ChatSettingActivity.this, jumpUrl, 0);
                } catch (Exception e) {
                    Logger.logThrowable(logTag, e);
                }

            }
        });
        // The listener is attached even when the switch hides the row, so turning the switch on
        // only changes visibility.
        itemLayout.setVisibility(SwitchUtils.isEnabled(getString(R.string.im_enable_dispatch_chat)) ? View.VISIBLE : View.GONE);
    }

    private void readActivityParam() {
        Uri uri = getIntent().getData();
        activityParamValue = uri.getQueryParameter("activity_param_value");
    }

    private void initTitleBar() {
        initStatusBar();
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.global_im_chatting_setting_title));
    }

    /**
     * All translation UI starts hidden and only the permission callback reveals it. The return
     * below skips everything after it when translation is not open.
     */
    private void setupTranslation() {
        chatSettingFragment.getTranslateItem().setRightRecDotVisible(View.GONE);
        chatSettingFragment.getTranslateItem().setVisibility(View.GONE);
        chatSettingFragment.getTranslationTip().setVisibility(View.GONE);
        if (messageService != null) {
            messageService.checnTranslationPermission(new IServiceResultListener<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean) {
                        chatSettingFragment.getTranslateItem().setVisibility(View.VISIBLE);
                        chatSettingFragment.getTranslationTip().setVisibility(View.VISIBLE);
                    } else {
                        chatSettingFragment.getTranslateItem().setVisibility(View.GONE);
                        chatSettingFragment.getTranslationTip().setVisibility(View.GONE);
                    }
                }

                // On a failed permission check the row and tip are shown rather than kept hidden.
                @Override
                public void onError(String errorCode, String errorMessage) {
                    chatSettingFragment.getTranslateItem().setVisibility(View.VISIBLE);
                    chatSettingFragment.getTranslationTip().setVisibility(View.VISIBLE);
                }
            });

            // When translation is not open, the red dot, checked state, label text and click
            // listener below are never set, leaving the row without a click action.
            if (!messageService.isOpenTranslation()) {
                return;
            }

            // The dot is shown only while the service reports false, and the click handler below
            // records "1". After one tap the dot stays hidden on later visits.
            if (!messageService.translationSettingRedPointShow()) {
                chatSettingFragment.getTranslateItem().setRightRecDotVisible(View.VISIBLE);
            } else {
                chatSettingFragment.getTranslateItem().setRightRecDotVisible(View.GONE);
            }
            chatSettingFragment.getTranslateItem().setCheck(messageService.getTranslationSwitchStatus());
        }
        chatSettingFragment.getTranslateItem().setLeftTextValue(getResources().getString(R.string.lazada_chat_setting_translation_switch_title));
        chatSettingFragment.getTranslateItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageService != null) {
                    // Sends the opposite of the current status ("0" when on, "1" when off) and
                    // passes the row itself so the service can update it.
                    messageService.saveTranslationSwitch(ChatSettingActivity.this, messageService.getTranslationSwitchStatus() ? "0" : "1", chatSettingFragment.getTranslateItem());
                    chatSettingFragment.getTranslateItem().setRightRecDotVisible(View.GONE);
                    messageService.setTranslationSettingRedPointShow("1");
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);

        initTitleBar();

        readActivityParam();
        // The fragment is built from the same parameter string, so readActivityParam must run
        // before this line.
        chatSettingFragment = ChatSettingFragment.newInstance(activityParamValue);
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatSettingFragment).commitAllowingStateLoss();
        // The service lookup and both row setups are deferred to this callback, so none of them
        // run if the fragment never reports success.
        chatSettingFragment.setInitListener(new ChatSettingFragment.OnFragmentInitListener() {
            @Override
            public void onInitSuccess() {
                messageService = ServiceRouter.getInstance().getService(IMessageService.class);
                setupDispatchChat();
                setupTranslation();
            }
        });
    }
}
