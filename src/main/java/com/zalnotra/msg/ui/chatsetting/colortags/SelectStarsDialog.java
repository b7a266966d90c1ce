/*
 * Shows a dialog where the user picks one colour tag for a chat session and submits it.
 * initContentView finds the views and fills a list from ColorTagManager; bindProfile uses those
 * views, so it must run afterwards to fill the header and check the initial tag. A tap on a row
 * records selectedTag and moves the check to it. The complete button closes the dialog when
 * nothing is picked, or else sends one asynchronous request that adds the selected tag and deletes
 * the initial one. The reply closes the dialog and reports the outcome through
 * OnSelectDialogListener.
 */
package com.zalnotra.msg.ui.chatsetting.colortags;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.messaging.chat.ui.R;
import com.messaging.chat.ui.dialog.BaseDialog;

import im.message.kit.ui.chatsetting.colortags.ColorTagManager;
import im.message.kit.ui.util.PlaceholderUtils;

import com.zalnotra.msg.ui.bases.CommonIntentData;
import com.zalnotra.msg.ui.chatsetting.bean.ProfileInfo;
import com.zalnotra.msg.ui.chatsetting.colortags.mtopreq.ColorTagForBuyerRequest;
import com.zalnotra.msg.ui.view.viewwraper.MessageUrlImageView;
import com.taobao.message.common.inter.service.model.pdo.ColorTagInfo;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.kit.util.Env;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectStarsDialog extends BaseDialog {


    public TextView userName ;
    public MessageUrlImageView userIcon ;

    public MessageUrlImageView userImage1 ;
    public MessageUrlImageView userImage2 ;
    public RecyclerView recyclerView ;

    public SelectStarsAdapter adapter ;
    /**
     * This is the same list object the adapter renders. Check flags are changed in place here, and
     * the adapter is then notified.
     */
    public List<ColorTagInfo> colorTags ;
    public ProfileInfo profileInfo ;

    public TextView completeButton ;

    /**
     * selectedTag stays null until a row is tapped. initialTag is the tag passed to bindProfile,
     * and its id is sent as the tag to delete.
     */
    public ColorTagInfo selectedTag ;
    public ColorTagInfo initialTag;
    public String sessionId ;
    public CommonIntentData intentData;


    public OnSelectDialogListener listener;

    public SelectStarsDialog(Context context) {
        super(context);
    }

    public SelectStarsDialog(Context context, int theme) {
        super(context, theme);
    }

    public SelectStarsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.chatting_dialog_select_color_tags);

        recyclerView = (RecyclerView) findViewById(R.id.dialog_recyclerview) ;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        completeButton = (TextView) findViewById(R.id.dialog_complete_btn) ;

        userIcon = (MessageUrlImageView) findViewById(R.id.dialog_user_icon);

        userName = (TextView) findViewById(R.id.dialog_user_name) ;

        userImage1 = (MessageUrlImageView) findViewById(R.id.dialog_user_img1) ;
        userImage2 = (MessageUrlImageView) findViewById(R.id.dialog_user_img2) ;

        initAdapter() ;


    }

    /**
     * The adapter is handed the list before it is filled. It still sees the tags because it holds
     * the same list object.
     */
    private void initAdapter(){
        colorTags = new ArrayList<ColorTagInfo>() ;
        adapter = new SelectStarsAdapter(colorTags, getContext());
        adapter.setOnItemClickListener(new SelectStarsAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(ColorTagInfo colorTag) {
                selectedTag = colorTag;
                checkTag(colorTag);
            }
        });
        recyclerView.setAdapter(adapter);

        colorTags.addAll(ColorTagManager.getColorTags());

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing picked: just close the dialog
                if(getSelectedTag() == null){
                    if(isShowing()){
                        dismiss();
                    }
                    return;
                }

                // bindProfile must have stored a non-null intentData before this button is
                // pressed. The delete code is null when there was no initial tag.
                sendColorTagRequest(getIntentData().getSessionId(), getSelectedTag().getTagId(),
                        getInitialTag()==null?null:getInitialTag().getTagId());
            }
        });
    }


    public void setSessionId(String sessionId){
        this.sessionId = sessionId ;
    }

    public void setOnSelectDialogListener(OnSelectDialogListener listener){
        this.listener = listener ;
    }

    /**
     * Any exception while filling the header is caught and ignored, so the check marks below are
     * still applied and the list is redrawn.
     */
    public void bindProfile(ProfileInfo profile,CommonIntentData intentData, ColorTagInfo initialTag){
        this.profileInfo = profile ;
        this.intentData = intentData;
        this.initialTag  = initialTag;

        try{
            if(profileInfo != null){

                userName.setText(profileInfo.getProfileName());
                userIcon.setPlaceHoldImageResId(PlaceholderUtils.getResId(1));
                userIcon.setImageUrl(profileInfo.getProfileIcon());


                // profileFlag is used directly as a drawable resource id and is shown only when it
                // is positive.
                if(profileInfo.getProfileFlag() > 0){
                    userImage2.setVisibility(View.VISIBLE);
                    userImage2.setBackgroundResource(profileInfo.getProfileFlag());
                }else{
                    userImage2.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(profileInfo.getProfileMemberIcon())){
                    userImage1.setVisibility(View.VISIBLE);
                    userImage1.setImageUrl(profileInfo.getProfileMemberIcon());
                }else{
                    userImage1.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){

        }

        // Matching here uses ColorTagInfo.equals, whereas checkTag compares tag ids. With a null
        // initialTag the existing check flags are left unchanged.
        if(initialTag != null){
            for(int i = 0 ; i < colorTags.size() ; i++){
                if(colorTags.get(i).equals(this.initialTag)){
                    colorTags.get(i).setCheck(true);
                }else{
                    colorTags.get(i).setCheck(false);
                }
            }
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Checks every row whose tag id equals the tapped tag's id, clears all others, and then
     * redraws. TextUtils.equals treats two null ids as equal.
     */
    private void checkTag(ColorTagInfo colorTag){
        if(colorTag == null){
            return;
        }
        if(colorTags == null || colorTags.isEmpty()){
            return;
        }

        for(int i = 0 ; i < colorTags.size() ; i++){
            if(TextUtils.equals(colorTags.get(i).getTagId(), colorTag.getTagId())){
                colorTags.get(i).setCheck(true);
            }else{
                colorTags.get(i).setCheck(false);
            }
        }

        adapter.notifyDataSetChanged();

    }


    /**
     * Only reached with a non-null selected tag. The star-empty entry is turned into a null add
     * code. For example, with an initial tag id A and star-empty picked, the request carries
     * addTagCode null and delTagCode A.
     */
    private void sendColorTagRequest(String sessionId, String addTagCode, String delTagCode){
        // An exception anywhere before the request is handed off is caught here. In that case the
        // dialog stays open and no listener method is called.
        try{
            if(addTagCode.equals("star-empty")){
                addTagCode = null ;
            }
            ColorTagForBuyerRequest colorTagForBuyerRequest = new ColorTagForBuyerRequest();

            colorTagForBuyerRequest.setAccessKey(Env.getMtopAccessKey());
            colorTagForBuyerRequest.setAccessToken(Env.getMtopAccessToken());

            // Reads the API name from the remote API config under
            // chatting_setting_colortag_api_key. A missing or empty value falls back to the
            // built-in name.
            String apiName = (String) ConfigManager.getInstance().getEnvParamsProvider().getRemoteApis().get("chatting_setting_colortag_api_key") ;
            if(TextUtils.isEmpty(apiName)){
                apiName = "mtop.im.ae.receiver.app.seller.sessionview.colortag";
            }

            colorTagForBuyerRequest.setAPI_NAME(apiName);
            colorTagForBuyerRequest.setAddTagCode(addTagCode);
            colorTagForBuyerRequest.setSessionId(sessionId);

            colorTagForBuyerRequest.setDelTagCode(delTagCode);


            ConnectionAdapterManager.instance().getConnection(1).asyncRequest(colorTagForBuyerRequest.toRequestMap(), new IResultListener() {
                @Override
                public void onResult(int statusCode, Map<String, Object> resultMap) {
                    // The dialog is dismissed on every reply, before any listener method runs.
                    if(isShowing()){
                        dismiss();
                    }
                    // Success requires both HTTP 200 and a non-null result map. A 200 reply with a
                    // null map calls neither onSuccess nor onError.
                    if (HttpURLConnection.HTTP_OK == statusCode) {
                        if (resultMap != null) {
                            if(getListener() != null){
                                // Passes the tag that is selected when the reply arrives. If
                                // star-empty was picked, that entry itself is passed, not null.
                                getListener().onSuccess(getSelectedTag());
                            }
                        }
                    } else {
                        if(getListener() != null){
                            getListener().onError();
                        }
                    }
                }
            });
        }catch (Exception e){

        }
    }


    private OnSelectDialogListener getListener(){
        return listener ;
    }

    private ColorTagInfo getSelectedTag() {
        return selectedTag;
    }

    private ColorTagInfo getInitialTag() {
        return initialTag;
    }

    private CommonIntentData getIntentData() {
        return intentData;
    }

    public interface OnSelectDialogListener{
        void onSuccess(ColorTagInfo colorTagInfo);
        void onError() ;
    }


}
