/*
 * Editor for a feed post built from selected items. It keeps the chosen items in the adapter's
 * list, and has English and local-language title and content fields, an optional hashtag, and page
 * tracking. onCreate must run initData, initTitleBar, initViews and bindListeners in that order,
 * because each step uses fields set by the one before. Every text change and item change re-checks
 * isInputValid to enable the Next button. Next sends the built payload to a description check
 * request, and only on success hands the same parameters to FeedPostModel and opens
 * FeedMainActivity. Item edits happen in an embedded ItemSelectedView, and hashtag choice happens
 * in a HashTagSelectView that is scoped to the ids of the selected items.
 */
package com.global.seller.center.business.feed.newitems;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.business.feed.commonview.HashTagSelectView;
import com.global.seller.center.business.feed.feedmain.FeedMainActivity;
import com.global.seller.center.business.feed.feedmain.model.FeedPostModel;
import com.global.seller.center.business.feed.newitems.adapters.ProductItemsAdapter;
import com.global.seller.center.business.feed.newitems.beans.ItemBean;
import com.global.seller.center.business.feed.newitems.views.BottomItemSelectedView;
import com.global.seller.center.business.feed.newitems.views.ItemSelectedView;
import com.global.seller.center.business.feed.voucher.beans.HashTagItem;
import com.global.seller.center.foundation.session.LoginModule;
import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.middleware.log.LZDLogBase;
import com.global.seller.center.middleware.log.LogPrinter;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.DegradeMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.sc.lazada.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.global.seller.center.globalui.toast.ToastUtil;

import com.global.seller.center.middleware.core.app.AppContextHolder;

import com.sellerapp.core.shared.middleware.config.locale.LocaleHelper;

import com.global.seller.center.middleware.track.TrackingUtils;

public class PublishNewItemsActivity extends AbsBaseActivity implements View.OnClickListener {

    public static final String SPM_A = AppContextHolder.getSpmA();

    /**
     * Tracking id sent when this page disappears.
     */
    public static final String SPM_FEED_NEW = SPM_A + ".feed_new";

    public RecyclerView itemRecyclerView;

    public LinearLayout addItemButton;

    public ItemSelectedView itemSelectedView;

    public TextView nextButton;

    public HashTagSelectView hashTagSelectView;

    /**
     * Holds the post's items; it is never null after initData and is the list handed to
     * itemsAdapter.
     */
    public List<ItemBean> selectedItems;
    public ProductItemsAdapter itemsAdapter;

    public RelativeLayout englishTab;
    public RelativeLayout otherLanguageTab;
    public TextView localLanguageHint;
    public View englishDivider;
    public View otherDivider;

    public EditText englishTitleInput;
    public EditText englishContentInput;


    public EditText otherTitleInput;
    public EditText otherContentInput;

    //0-english,1-other
    public int currentTabIndex = 0;
    public LinearLayout englishInputRoot;
    public LinearLayout otherInputRoot;


    /**
     * Character limits for titles and contents; they apply to both languages in isInputValid and
     * in the counter hints.
     */
    public static int MAX_TITLE_NUM = 100;
    public static int MAX_CONTENT_NUM = 160;

    public TextView titleNumHint;
    public TextView contentNumHint;

    public TextView localTitleNumHint;
    public TextView localContentNumHint;

    public Button hashTagSelectButton;
    /**
     * Stays null when no hashtag is chosen, and then no hashTagId parameter is sent.
     */
    public HashTagItem selectedHashTag; //当前选中的hashtag

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_new_items);
        // Must come before initViews, which attaches itemsAdapter to the RecyclerView.
        initData();
        initTitleBar();
        initViews();
        bindListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackingUtils.trackPageDisappear(this, SPM_FEED_NEW,null);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingUtils.trackPageAppear(this, "Page_feed_new");
    }

    /**
     * Reads the items passed in by the choose screen; when the extra is absent it starts with an
     * empty list, so later size checks never see null.
     */
    public final void initData() {
        selectedItems = (List<ItemBean>) getIntent().getSerializableExtra("intent_selected_new_items");
        if(selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        itemsAdapter = new ProductItemsAdapter(selectedItems, this, true);
        itemsAdapter.setMode(1);
    }

    public final void initTitleBar() {
        setStatusBarTranslucent();
        View cancelButton = findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDiscardDialog();
            }
        });

        // nextButton is read by the item and text listeners, so it must be found before
        // bindListeners runs.
        nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same check drives the button's enabled state; this repeat guards against a
                // click while the input is invalid.
                if(!isInputValid()) {
                    ToastUtil.showToast(PublishNewItemsActivity.this, getString(R.string.lazada_feed_input_is_illegal));
                    return;
                }

                // params is final because the success callback reuses the exact same map for the
                // real post.
                final HashMap<String, String> params = new HashMap<>();
                params.put("payload", buildPublishJson());
                params.put("venture", LocaleHelper.getVenture());
                params.put("language", LocaleHelper.getLanguage());
                params.put("sellerId",LoginModule.getInstance().getRealSellerId());

                if(selectedHashTag != null) {
                    params.put("hashTagId", String.valueOf(selectedHashTag.hashTagId));
                }
                // shopId is always sent, with an empty value.
                params.put("shopId","");

                // The description is checked on the server first; posting happens only in the
                // success callback, so a rejected text never reaches FeedPostModel.
                NetUtil.sendDegradeRequest("mtop.lazada.lsms.feeds.checkDesc", params, new DegradeMtopListener() {
                    @Override
                    public void onResponseSuccess(String requestApi, String apiVersion, org.json.JSONObject responseBody) {

                        FeedPostModel.getInstance().postNewItem(params);

                        Intent intent = new Intent(PublishNewItemsActivity.this, FeedMainActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onResponseError(String requestApi, String code, org.json.JSONObject responseBody) {
                        // The failure toast shows the raw error code returned by the request.
                        ToastUtil.showToast(PublishNewItemsActivity.this, code);
                    }
                });

            }
        });
        // Next starts disabled, and only updateNextButtonState or an item selection enables it.
        nextButton.setClickable(false);
    }

    @Override
    public void onBackPressed() {
        // If the item selector is open, it is asked to slide out.
        if(itemSelectedView.getVisibility() == View.VISIBLE) {
            itemSelectedView.onItemSelectedViewOut();
        }

        // An open hashtag picker is closed instead of showing the discard prompt.
        if(hashTagSelectView.getVisibility() == View.VISIBLE) {
            hashTagSelectView.onItemSelectedViewOut();
        } else {
            showDiscardDialog();
        }

    }

    @Override
    public void onClick(View v) {

        // Switching tabs only changes visibility, so text typed in the hidden tab is kept and
        // still counts in isInputValid and buildPublishJson.
        if(v.getId() == R.id.publish_item_tab_english) {
            //导航到发英文帖子
            englishDivider.setVisibility(View.VISIBLE);
            otherDivider.setVisibility(View.GONE);
            otherInputRoot.setVisibility(View.GONE);
            englishInputRoot.setVisibility(View.VISIBLE);
            currentTabIndex = 0;
        } else if(v.getId() == R.id.publish_item_tab_other) {

            //导航到发本国语言帖子
            englishDivider.setVisibility(View.GONE);
            otherDivider.setVisibility(View.VISIBLE);
            otherInputRoot.setVisibility(View.VISIBLE);
            englishInputRoot.setVisibility(View.GONE);
            currentTabIndex = 1;
        } else if(v.getId() == R.id.publish_item_btn_add) {
            //导航到ITEM选择页面
            itemSelectedView.setVisibility(View.VISIBLE);
            // The selector is seeded with the current items so that the user edits the existing
            // selection.
            itemSelectedView.fromIntentData(selectedItems);
            itemSelectedView.onItemSelectedViewIn();
        }
    }

    public final void initViews() {
        itemRecyclerView = findViewById(R.id.publish_item_recyclerview);
        addItemButton = findViewById(R.id.publish_item_btn_add);
        itemSelectedView = findViewById(R.id.publish_item_selected_layout);
        englishTab = findViewById(R.id.publish_item_tab_english);
        otherLanguageTab = findViewById(R.id.publish_item_tab_other);
        localLanguageHint = findViewById(R.id.feed_public_local_language_hint);

        englishDivider = findViewById(R.id.divider_english);
        otherDivider = findViewById(R.id.dividier_other);


        englishTitleInput = findViewById(R.id.publish_item_input_english_title);
        englishContentInput = findViewById(R.id.publish_item_input_english_content);

        otherTitleInput = findViewById(R.id.publish_item_input_other_title);
        otherContentInput = findViewById(R.id.publish_item_input_other_content);

        englishInputRoot = findViewById(R.id.publish_item_input_english_root);
        otherInputRoot = findViewById(R.id.publish_item_input_other_root);

        titleNumHint = findViewById(R.id.tv_title_num_hint);
        contentNumHint = findViewById(R.id.tv_content_num_hint);

        localTitleNumHint = findViewById(R.id.tv_local_lang_title_num_hint);
        localContentNumHint = findViewById(R.id.tv_local_lang_content_num_hint);

        hashTagSelectView = findViewById(R.id.publish_hashtag_selected_layout);
        hashTagSelectButton = findViewById(R.id.hashtag_select_btn);

        // The item selector starts hidden and is shown only by the add button.
        itemSelectedView.setVisibility(View.GONE);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        itemRecyclerView.setLayoutManager(llm);
        itemRecyclerView.setAdapter(itemsAdapter);

        // The adapter already holds the items from the intent, so the list renders them at once.
        itemsAdapter.notifyDataSetChanged();

        // Only Vietnam, Indonesia and Thailand get a local-language tab with matching label and
        // hints; any other venture hides the tab row, leaving the English inputs.
        if(LocaleHelper.getVenture().equals("vi")){
            localLanguageHint.setText(getString(R.string.lazada_login_vietnam_language));
            otherTitleInput.setHint(getString(R.string.lazada_feed_publish_item_vi_tip_title));
            otherContentInput.setHint(getString(R.string.lazada_feed_publish_item_vi_tip_content));
        } else if(LocaleHelper.getVenture().equals("id")) {
            localLanguageHint.setText(getString(R.string.lazada_login_indonesia_language));
            otherTitleInput.setHint(getString(R.string.lazada_feed_publish_item_id_tip_title));
            otherContentInput.setHint(getString(R.string.lazada_feed_publish_item_id_tip_content));
        } else if(LocaleHelper.getVenture().equals("th")) {
            localLanguageHint.setText(getString(R.string.lazada_login_thailand_language));
            otherTitleInput.setHint(getString(R.string.lazada_feed_publish_item_th_tip_title));
            otherContentInput.setHint(getString(R.string.lazada_feed_publish_item_th_tip_content));
        } else {
            findViewById(R.id.tab_title_root).setVisibility(View.GONE);
        }
    }

    public final void bindListeners() {
        addItemButton.setOnClickListener(this);
        //编辑ITEM的时候，有可能已经添加满了item，增加按钮不可点
        if(selectedItems.size() == BottomItemSelectedView.DefaultAddCount) {
            addItemButton.setClickable(false);
            addItemButton.setBackgroundColor(getResources().getColor(R.color.feed_add_unclickable));
            addItemButton.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.icon_publish_item_add));
            ((TextView) addItemButton.getChildAt(1)).setTextColor(getResources().getColor(R.color.feed_add_text_unclickable));
        }
        otherLanguageTab.setOnClickListener(this);
        englishTab.setOnClickListener(this);

        itemSelectedView.setOnViewOperation(new ItemSelectedView.OnItemSelectedViewOperation() {
            @Override
            public void onClose() {
                itemSelectedView.setVisibility(View.GONE);
            }

            @Override
            public void onDoneClicked(List<ItemBean> data) {

                // A null result leaves the current selection untouched.
                if(data != null) {
                    // The same list object is cleared and refilled, not replaced, because it is
                    // the instance given to itemsAdapter in initData.
                    selectedItems.clear();
                    selectedItems.addAll(data);
                    itemsAdapter.notifyDataSetChanged();
                    itemSelectedView.setVisibility(View.GONE);
                    // Reaching the cap disables adding, matching the start-up check in
                    // bindListeners.
                    if(selectedItems.size() == BottomItemSelectedView.DefaultAddCount) {
                        addItemButton.setClickable(false);
                        addItemButton.setBackgroundColor(getResources().getColor(R.color.feed_add_unclickable));
                        addItemButton.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.icon_publish_item_add));
                        ((TextView)addItemButton.getChildAt(1)).setTextColor(getResources().getColor(R.color.feed_add_text_unclickable));
                    }

                    // Picking items can complete an otherwise valid form, so Next is enabled here;
                    // this branch never disables it.
                    if(isInputValid()) {
                        nextButton.setClickable(true);
                        nextButton.setTextColor(getResources().getColor(R.color.qn_454553));
                    }
                }
            }

            @Override
            public void onGetData() {

            }

            @Override
            public void onGetDataError() {

            }
        });

        itemsAdapter.setItemClickListener(new ProductItemsAdapter.OnItemClicked() {
            @Override
            public void onItemSelected(ItemBean item) {
                if(item != null) {
                    // Clicking an item in the list removes it, if it is present.
                    int index = selectedItems.indexOf(item);
                    if(index >= 0) {
                        selectedItems.remove(index);
                        // One removal puts the count below the cap, so the add button is
                        // re-enabled.
                        addItemButton.setClickable(true);
                        addItemButton.setBackgroundColor(getResources().getColor(R.color.feed_add_clickable));
                        addItemButton.getChildAt(0).setBackground(getResources().getDrawable(R.drawable.icon_publish_item_add_clickble));
                        ((TextView) addItemButton.getChildAt(1)).setTextColor(getResources().getColor(R.color.feed_add_text_clickable));
                    }
                    itemsAdapter.notifyDataSetChanged();

                    // With no items left the form cannot be valid, so Next is disabled.
                    if(selectedItems.size() == 0) {
                        nextButton.setClickable(false);
                        nextButton.setTextColor(getResources().getColor(R.color.qn_9B9B9B));
                    }

                    hashTagSelectButton.setText(getResources().getString(R.string.lazada_feed_voucher_hashtag));
                    // Any item click drops the chosen hashtag, since the hashtag list depends on
                    // the selected item ids.
                    selectedHashTag = null;
                }
            }
        });

        englishTitleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogPrinter.printModuleLog(LZDLogBase.Module.HOME,"afterTextChanged","num:" + s.length());

                updateNextButtonState();

                // When over the limit, the hint shows the negative overshoot: a 103-character
                // title gives 100 - 103 = -3. At or under the limit the hint becomes INVISIBLE,
                // which keeps its layout space.
                if (s.length() > MAX_TITLE_NUM) {
                    titleNumHint.setVisibility(View.VISIBLE);
                    titleNumHint.setText(String.valueOf(MAX_TITLE_NUM - s.length()));
                } else {
                    titleNumHint.setVisibility(View.INVISIBLE);
                }
            }
        });

        englishContentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();

                // The same overshoot hint is used for English content against the 160-character
                // limit, e.g. 165 characters shows -5.
                if (s.length() > MAX_CONTENT_NUM) {
                    contentNumHint.setVisibility(View.VISIBLE);
                    contentNumHint.setText(String.valueOf(MAX_CONTENT_NUM - s.length()));
                } else {
                    contentNumHint.setVisibility(View.INVISIBLE);
                }
            }
        });

        otherTitleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();

                // The local-language fields use their own hint views but the same limits as
                // English.
                if (s.length() > MAX_TITLE_NUM) {
                    localTitleNumHint.setVisibility(View.VISIBLE);
                    localTitleNumHint.setText(String.valueOf(MAX_TITLE_NUM - s.length()));
                } else {
                    localTitleNumHint.setVisibility(View.INVISIBLE);
                }
            }
        });

        otherContentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();

                if (s.length() > MAX_CONTENT_NUM) {
                    localContentNumHint.setVisibility(View.VISIBLE);
                    localContentNumHint.setText(String.valueOf(MAX_CONTENT_NUM - s.length()));
                } else {
                    localContentNumHint.setVisibility(View.INVISIBLE);
                }
            }
        });

        //设置Hashtag选择页面
        hashTagSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is filled from the ids of the currently selected items.
                hashTagSelectView.setVisibility(View.VISIBLE);

                //用逗号拼接所有已选ITEM的ID
                String hashTagIds = "";

                // The ids are joined with commas and no trailing comma: ids 11, 22, 33 give
                // "11,22,33", and an empty list leaves "".
                for (int i = 0; i < selectedItems.size(); i++) {

                    if(i == 0) {
                        hashTagIds = selectedItems.get(i).getItemId();
                    } else {
                        hashTagIds += ("," + selectedItems.get(i).getItemId());
                    }
                }

                LogPrinter.printLog("Feed","hashTagIds:" + hashTagIds);

                hashTagSelectView.setItenId(hashTagIds,"1");
                hashTagSelectView.onItemSelectedViewIn();
            }
        });

        hashTagSelectView.setOnViewOperation(new HashTagSelectView.OnItemSelectedViewOperation() {
            @Override
            public void onClose() {
                hashTagSelectView.setVisibility(View.GONE);
            }

            @Override
            public void onItemSelect(HashTagItem item) {
                // A hashTagId of -1 clears the selection and restores the default button label.
                if(item.hashTagId == -1) {
                    hashTagSelectButton.setText(getResources().getString(R.string.lazada_feed_voucher_hashtag));
                    selectedHashTag = null;
                } else {
                    hashTagSelectButton.setText(item.hashTagName);
                    selectedHashTag = item;
                }
            }
        });
    }

    /**
     * Valid only if all three hold: one language has both a non-empty title and content; all four
     * fields, including those on the hidden tab, are within their limits; and at least one item is
     * selected. Example: an empty English title, a local title of 3 characters, local content of 4
     * characters and one item is valid; the same input with 101 characters in the English title is
     * not.
     */
    public final boolean isInputValid() {

        boolean isValidFirst = (englishTitleInput.getText().length() > 0 && englishContentInput.length() > 0) || (otherTitleInput.getText().length() > 0 && otherContentInput.length() > 0);
        //如果超过了字数上限就不能点击
        boolean isValidSecond = englishTitleInput.getText().length() <= MAX_TITLE_NUM
                && englishContentInput.length() <= MAX_CONTENT_NUM
                && otherTitleInput.getText().length() <= MAX_TITLE_NUM
                && otherContentInput.length() <= MAX_CONTENT_NUM;

        //判断是否选了item
        boolean isValidThree = selectedItems != null && selectedItems.size() > 0;

        return isValidFirst && isValidSecond && isValidThree;
    }

    /**
     * Confirming closes the dialog and finishes the editor, dropping all input.
     */
    public final void showDiscardDialog() {
        DialogImp.DialogImpListener leftListener = new DialogImp.DialogImpListener() {
            @Override
            public void onConfirm(DialogImp dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onCancel(DialogImp dialog) {

            }
        };

        DialogImp.DialogBuilder dialogBuilder = new DialogImp.DialogBuilder();
        dialogBuilder.setMessage(getString(R.string.lazada_feed_discard_hint));
        dialogBuilder.setTitle(getString(R.string.lazada_feed_discard_post));
        dialogBuilder.setConfirmButton(getString(R.string.lazada_feed_discard), leftListener);
        // The cancel button is given the same listener object as confirm.
        dialogBuilder.setCancelButton(getString(R.string.lazada_feed_cancel), leftListener);
        dialogBuilder.create(PublishNewItemsActivity.this).show();

    }

    /**
     * Enabled and disabled states differ only in clickability and text colour.
     */
    public final void updateNextButtonState() {

        if (isInputValid()) {
            nextButton.setClickable(true);
            nextButton.setTextColor(getResources().getColor(R.color.qn_454553));
        } else {
            nextButton.setClickable(false);
            nextButton.setTextColor(getResources().getColor(R.color.qn_9B9B9B));
        }
    }


    /**
     * Returns "" when there are no items; the Next path calls this only after isInputValid, which
     * requires at least one item. Otherwise it returns
     * {"feedContent":[{skuId,itemId,picUrl},...],"feedDesc":{"en":{title,desc},...}}.
     */
    public final String buildPublishJson() {

        if(selectedItems == null || selectedItems.isEmpty()) {
            return "";
        }

        final JSONObject jsonbody = new JSONObject();
        final JSONArray feedContent = new JSONArray();
        for(int i = 0; i < selectedItems.size(); ++i){
            final JSONObject object = new JSONObject();
            object.put("skuId", selectedItems.get(i).getSkuId());
            object.put("itemId", selectedItems.get(i).getItemId());
            object.put("picUrl", selectedItems.get(i).getImageUrl());
            feedContent.add(object);
        }
        jsonbody.put("feedContent", feedContent);
        JSONObject descriptions = new JSONObject();
        // The English description is always included, even when its fields are empty.
        JSONObject enInput = new JSONObject();
        enInput.put("title", englishTitleInput.getText().toString());
        enInput.put("desc", englishContentInput.getText().toString());
        descriptions.put("en", enInput);

        // The local description is added only when the local tab's own visibility is VISIBLE. It
        // is keyed "vi" for the Vietnam venture, and by the venture code otherwise.
        if(otherLanguageTab.getVisibility() == View.VISIBLE) {
            JSONObject localInput = new JSONObject();
            localInput.put("title", otherTitleInput.getText().toString());
            localInput.put("desc", otherContentInput.getText().toString());
            if(AppContextHolder.isVietnamVenture()) {
                descriptions.put("vi", localInput);
            } else {
                descriptions.put(LocaleHelper.getVenture(), localInput);
            }
        }

        jsonbody.put("feedDesc", descriptions);
        return jsonbody.toJSONString();
    }
}
