/*
 * Shows the settings screen for one chat partner: a profile header plus rows for color tag,
 * transfer, report, translate and block. The caller passes a JSON string through newInstance.
 * onCreate reads it back from the arguments, and onViewCreated binds the views, decodes the string
 * into intentData, sets up the rows and the presenter, then asks the presenter for the profile.
 * The fragment registers itself as the presenter's view and receives results through refreshView
 * and onUserBlack, which fill the header and the block switch. intentData, tagInfo and profileInfo
 * are shared by setup, click handling and those callbacks, and every use of intentData checks it
 * for null.
 */
package com.zalnotra.msg.ui.chatsetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import im.message.kit.ui.R;
import im.message.kit.ui.chatsetting.ChatSettingPresenter;
import im.message.kit.ui.chatsetting.colortags.ColorTagManager;
import im.message.kit.ui.util.PlaceholderUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.msg.ui.bases.CommonIntentData;
import com.zalnotra.msg.ui.chatsetting.bean.ProfileInfo;
import com.zalnotra.msg.ui.chatsetting.colortags.SelectStarsDialog;
import com.zalnotra.msg.ui.view.common.SingleLineItem;
import com.zalnotra.msg.ui.view.common.WarningDialog;
import com.zalnotra.msg.ui.view.viewwraper.MessageUrlImageView;
import com.taobao.message.common.inter.service.model.pdo.ColorTagInfo;
import com.taobao.message.platform.util.SessionTagsUtil;

import java.util.List;

public class ChatSettingFragment extends Fragment implements View.OnClickListener, IChatSetting.IChatSettingView {

    /**
     * Called at the end of onViewCreated, once the profile request has been sent, not when the
     * profile arrives.
     */
    public interface OnFragmentInitListener{
        void onInitSuccess();
    }

    public MessageUrlImageView userIcon; //头像
    public TextView userName; //名字
    public MessageUrlImageView memberIcon; //等级logo
    public TextView memberContent; //等级内容
    public MessageUrlImageView countryIcon; //国家icon
    public TextView countryContent; //国家内容
    public TextView translationTip; //翻译提示

    public SingleLineItem starItem; //色标
    public SingleLineItem dispatchItem; //转接
    public SingleLineItem reportItem; //投诉
    public SingleLineItem translateItem; //翻译
    public SingleLineItem blackItem; //黑名单

    public ProfileInfo profileInfo; //用户信息

    /**
     * Decoded from intentStr in parseIntentData; stays null when the string is null or empty or
     * parses to null.
     */
    public CommonIntentData intentData;
    public ColorTagInfo tagInfo; //色标信息
    public SelectStarsDialog starDialog; //色标选择弹框

    public String intentStr; //传入fragment的intent信息
    /**
     * Created in initItems, so it is null until onViewCreated has run that step.
     */
    public IChatSetting.IChatSettingPresenter presenter;
    public OnFragmentInitListener initListener;

    //init
    private void initItems() {
        // The presenter is created here, so initItems must run before presenter.setView in
        // onViewCreated.
        presenter = new ChatSettingPresenter();
        // By default the star row shows the "none" text with an arrow; it switches to an icon
        // below only when the session's tag color maps to a known tag.
        starItem.setLeftTextValue(getString(R.string.global_im_chatting_setting_star));
        starItem.setRightTextValue(getString(R.string.global_im_chatting_setting_none));
        starItem.setRightTextViewVisible(View.VISIBLE);
        starItem.setRightIconVisible(View.GONE);
        starItem.setRightArrowVisible(View.VISIBLE);
        dispatchItem.setLeftTextValue(getString(R.string.global_im_chatting_setting_transfer));
        dispatchItem.setRightArrowVisible(View.VISIBLE);
        dispatchItem.setRightTextViewVisible(View.GONE);
        reportItem.setLeftTextValue(getString(R.string.ae_im_report_complaint));
        reportItem.setRightArrowVisible(View.VISIBLE);
        reportItem.setRightTextViewVisible(View.GONE);
        translateItem.setLeftTextValue(getString(R.string.global_im_chatting_setting_translate));
        translateItem.setRightSwitchBtnVisible(View.VISIBLE);
        translateItem.setRightContainerVisible(View.GONE);

        //星标
        if (intentData != null) {
            // Reads the tag color from the session data and maps it through matchTagInfo.
            // parseIntentData must have run first, otherwise intentData is null and the row keeps
            // its default.
            tagInfo = matchTagInfo(SessionTagsUtil
                .geConversationTagColorBySessionData(intentData.getSessionData()));
            if (tagInfo != null) {
                starItem.setRightTextViewVisible(View.GONE);
                starItem.setRightIconVisible(View.VISIBLE);
                starItem.setRightIconBackground(tagInfo.getTagIconId());
            }
        }
    }

    /**
     * Turns intentStr into intentData with fastjson; a null or empty string leaves intentData
     * untouched.
     */
    private void parseIntentData() {
        if (!TextUtils.isEmpty(intentStr)) {
            JSONObject intentJSON = JSON.parseObject(intentStr);
            if (intentJSON != null) {
                intentData = JSON.toJavaObject(intentJSON, CommonIntentData.class);
            }
        }
    }

    /**
     * Only the star and block rows get this listener here; dispatch, report and translate are only
     * handed out through getters.
     */
    private void bindClickListeners() {
        starItem.setOnClickListener(this);
        blackItem.setOnClickListener(this);
    }

    /**
     * Stores dataStr under the "intentStr" argument key that onCreate reads back; fragment
     * arguments are kept when the system recreates the fragment.
     */
    public static ChatSettingFragment newInstance(String dataStr) {
        ChatSettingFragment fragment = new ChatSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("intentStr", dataStr);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, which matches the ids looked up in bindViews.
        if(v.getId()==R.id.chat_setting_star) {
            // The dialog is built once and reused, but its profile, intent data, current tag and
            // listener are rebound on every click, so it always starts from the latest tagInfo.
            if (starDialog == null) {
                starDialog = new SelectStarsDialog(getActivity());
            }
            starDialog.bindProfile(profileInfo, intentData, tagInfo);
            starDialog.setOnSelectDialogListener(new SelectStarsDialog.OnSelectDialogListener() {
                @Override
                public void onSuccess(ColorTagInfo newTagInfo) {
                    //更新色标展示
                    tagInfo = newTagInfo;
                    if (tagInfo != null) {
                        // The "star-empty" id means no tag, so the row goes back to the "none"
                        // text. A null result still clears tagInfo but leaves the row as it was.
                        if (TextUtils.equals(tagInfo.getTagId(), "star-empty")) {
                            starItem.setRightTextViewVisible(View.VISIBLE);
                            starItem.setRightIconVisible(View.GONE);
                            starItem.setRightTextValue(getString(R.string.global_im_chatting_setting_none));
                        } else {
                            starItem.setRightTextViewVisible(View.GONE);
                            starItem.setRightIconVisible(View.VISIBLE);
                            starItem.setRightIconBackground(tagInfo.getTagIconId());
                        }
                    }
                }

                @Override
                public void onError() {

                }
            });
            starDialog.show();
            return;
        }
        if(v.getId()==R.id.chat_setting_translate) {
            return;
        }
        // The switch state picks the action: checked means already blocked, so a tap unblocks at
        // once, while unchecked asks for confirmation first. This method never sets the switch
        // itself; onUserBlack and refreshView do.
        if(v.getId()==R.id.chat_setting_black) {
            //加入黑名单
            if (blackItem.isCheck()) {
                //取消黑名单
                if (intentData != null) {
                    presenter.remoteSetUserBlackOff(intentData.getAccountId(), intentData.getAccountType());
                }
            } else {
                //显示警告
                WarningDialog warningDialog = new WarningDialog(getActivity());
                warningDialog.setTitle(getActivity().getResources().getString(R.string.global_im_chat_setting_make_black_list));
                warningDialog.setMessage(getActivity().getResources().getString(R.string.global_im_chat_setting_make_black_tips));
                warningDialog.show();
                warningDialog.setDialogBtnClickedListener(new WarningDialog.DialogBtnClickedListener() {
                    @Override
                    public void onSendBtnClicked() {
                        // Blocking is requested only from the confirm button; the other button
                        // does nothing.
                        if (intentData != null) {
                            presenter.remoteSetUserBlackOn(intentData.getAccountId(), intentData.getAccountType());
                        }
                    }

                    @Override
                    public void onNotSendBtnClicked() {

                    }
                });
            }
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when the fragment is built without newInstance, intentStr
        // stays null and parseIntentData skips decoding.
        if (getArguments() != null) {
            if (getArguments().containsKey("intentStr")) {
                intentStr = getArguments().getString("intentStr");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStatex) {
        // Inflated without attaching to the container; all view lookups happen in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_chatting_setting, container, false);
        return view;
    }
    /**
     * A null profile is ignored, so the data already on screen stays.
     */
    @Override
    public void refreshView(ProfileInfo profileInfo) {
        if(profileInfo == null) {
            return;
        }
        this.profileInfo = profileInfo;
        //userId置为会话对方id
        if (intentData != null) {
            this.profileInfo.setUserId(intentData.getAccountId());
        }
        userIcon.setPlaceHoldImageResId(PlaceholderUtils.getResId(1));
        userIcon.setImageUrl(profileInfo.getProfileIcon());
        memberIcon.setImageUrl(profileInfo.getProfileMemberIcon());
        // The flag is passed as a drawable resource id; 0 or less keeps the current background.
        if(profileInfo.getProfileFlag() > 0) {
            countryIcon.setBackgroundResource(profileInfo.getProfileFlag());
        }
        blackItem.setCheck(profileInfo.isBlocked());
        setTextOrHide(userName, profileInfo.getProfileName());
        setTextOrHide(countryContent, profileInfo.getProfileCountry());
        setTextOrHide(memberContent, profileInfo.getProfileMemberContent());
    }

    /**
     * Sets the block switch to the state passed in, for example after a block or unblock request.
     */
    @Override
    public void onUserBlack(boolean isTrue) {
        blackItem.setCheck(isTrue);
    }

    /**
     * Order matters: the views must exist before initItems touches them, intentData must be
     * decoded before initItems looks up the tag, and initItems creates the presenter used below.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        parseIntentData();
        initItems();
        bindClickListeners();
        // A fresh profile holding only the partner's id is what remoteGetProfileInfo receives;
        // refreshView later replaces this field with the profile it is given.
        profileInfo = new ProfileInfo();
        if(intentData != null) {
            profileInfo.setUserId(intentData.getAccountId());
        }


        presenter.setView(this);
        presenter.remoteGetProfileInfo(profileInfo);
        if(initListener != null) {
            initListener.onInitSuccess();
        }
    }

    //获取投诉Item
    public SingleLineItem getReportItem() {
        return reportItem;
    }

    //获取翻译Item
    public SingleLineItem getTranslateItem() {
        return translateItem;
    }

    /**
     * bindViews reassigns this field from the layout, so a value set before onViewCreated is
     * overwritten.
     */
    public void setTranslateItem(SingleLineItem translateItem) {
        this.translateItem = translateItem;
    }

    //获取翻译提示
    public TextView getTranslationTip() {
        return translationTip;
    }

    //获取转接Item
    public SingleLineItem getDispatchItem() {
        return dispatchItem;
    }

    /**
     * Must be set before onViewCreated runs, or the single notification is missed.
     */
    public void setInitListener(OnFragmentInitListener initListener) {
        this.initListener = initListener;
    }

    private void bindViews(View layout) {
        //profile 信息
        userIcon = (MessageUrlImageView) layout.findViewById(R.id.chat_setting_user_icon);
        //默认头像
        userIcon.setPlaceHoldImageResId(PlaceholderUtils.getResId(1));
        // Starts with no URL, so only the placeholder shows until refreshView sets the real
        // avatar.
        userIcon.setImageUrl(null);
        userName = (TextView) layout.findViewById(R.id.chat_setting_user_name);
        memberIcon = (MessageUrlImageView) layout.findViewById(R.id.chat_setting_member_icon);
        memberContent = (TextView) layout.findViewById(R.id.chat_setting_member_content);
        countryIcon = (MessageUrlImageView) layout.findViewById(R.id.chat_setting_country_icon);
        countryContent = (TextView) layout.findViewById(R.id.chat_setting_country_content);
        //开关列表
        starItem = (SingleLineItem) layout.findViewById(R.id.chat_setting_star);
        dispatchItem = (SingleLineItem) layout.findViewById(R.id.chat_setting_dispatch);
        reportItem = (SingleLineItem) layout.findViewById(R.id.chat_setting_report);
        translateItem = (SingleLineItem) layout.findViewById(R.id.chat_setting_translate);
        blackItem = (SingleLineItem) layout.findViewById(R.id.chat_setting_black);
        // 加入黑名单
        blackItem.setLeftTextValue(getString(R.string.global_im_chatting_setting_add_black));
        blackItem.setRightContainerVisible(View.GONE);
        blackItem.setRightSwitchBtnVisible(View.VISIBLE);
        blackItem.setCheck(false);
        translationTip = (TextView) layout.findViewById(R.id.chat_setting_translation_tip);
    }

    //判断是哪款色标
    private ColorTagInfo matchTagInfo(String originTagIconColor) {
        // Returns null for an empty color string, a missing or empty tag list, or no match.
        if (TextUtils.isEmpty(originTagIconColor)) {
            return null;
        }
        List<ColorTagInfo> colorTagInfoList = ColorTagManager.getColorTags();
        if (colorTagInfoList == null || colorTagInfoList.isEmpty()) {
            return null;
        }
        // The first tag in list order whose id occurs anywhere inside the color string wins. For
        // example, a tag id "bc" matches the string "abc" because indexOf returns 1.
        for (int i = 0; i < colorTagInfoList.size(); i++) {
            ColorTagInfo tagInfo = colorTagInfoList.get(i);
            if (originTagIconColor.indexOf(tagInfo.getTagId()) >= 0) {
                return tagInfo;
            }
        }
        return null;
    }

    /**
     * Hides the view for null or empty content rather than showing a blank line, and makes it
     * visible again when content arrives later.
     */
    private void setTextOrHide(TextView text, String content) {
        if(TextUtils.isEmpty(content)) {
            text.setVisibility(View.GONE);
        } else {
            text.setVisibility(View.VISIBLE);
            text.setText(content);
        }
    }

}
