/*
 * Hosts one DinamicX card inside a FrameLayout and feeds it message data. A caller first supplies
 * engineRouter, then calls setTemplateInfo, which picks the template and attaches a DXRootView
 * built from it. renderView(MessageVO) then parses the message's templateData and templateInfo,
 * reshapes them in fillDataSet into the card's data set, and hands that to engineRouter along with
 * the root view. dxRootView, curItem and viewCreated carry state between these calls, and
 * renderView rebuilds the root view whenever viewCreated is false. Separately, dispatchTouchEvent
 * times presses and calls the extra long-click listener when a press is held past the system
 * long-press timeout.
 */
package com.zalnotra.msg.ui.component.messageflow.message.dinamicx;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import c.w.i.g0.h0;
import c.w.i.g0.t0.f.e_2;
import c.w.i.g0.w;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.msg.ui.R;
import com.zalnotra.msg.ui.util.CommonDataProvider;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.message.common.inter.service.model.pdo.MessageDO;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uicommon.model.MessageVO;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.common.util.StringUtils;

public class DinamicXView extends FrameLayout {
    public static final String TAG = "DinamicXView";

    public h0 engineRouter;
    public DXRootView dxRootView;
    public FrameLayout.LayoutParams innerLayoutParams;
    public e_2 curItem;

    public boolean viewAdded = false;
    public boolean viewCreated = false;

    /**
     * Returns null instead of throwing. Any exception, a null result, or a null a field on the
     * result all end in null. A result whose a field is not a DXRootView fails the cast inside the
     * try and is caught too.
     */
    private DXRootView createDxView(e_2 model) {
        DXRootView pipelineDXRootView = null;
        try {
            w dxGeneralResult = engineRouter.a(getContext(), this, model);
            if (dxGeneralResult != null && dxGeneralResult.a != null) {
                pipelineDXRootView = (DXRootView) dxGeneralResult.a;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pipelineDXRootView;
    }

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

    public DXRootView getDxRootView() {
        return dxRootView;
    }

    public LongPressChecker mCheckForLongPress;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down event posts the shared checker to run after the system long-press timeout, and up
        // or cancel removes it, so the extra long-click listener fires only for a press held that
        // long. Every event still goes to super, so child views handle it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mCheckForLongPress == null) {
                mCheckForLongPress = new LongPressChecker();
            }
            postDelayed(mCheckForLongPress, ViewConfiguration.getLongPressTimeout());
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(mCheckForLongPress);
        }
        return super.dispatchTouchEvent(ev);
    }

    public final class LongPressChecker implements Runnable {
        public boolean pressed;
        public float downX;
        public float downY;
        public int attachCount;

        /**
         * Runs on the UI thread through postDelayed and does nothing when no extra long-click
         * listener has been set.
         */
        @Override
        public void run() {
            if (mOnLongClickListener != null) {
                mOnLongClickListener.onLongClick(DinamicXView.this);
            }
        }
    }

    public boolean mDxHandleClick = true;
    public boolean isDxHandleClick() {
        return mDxHandleClick;
    }
    
    public void setDxHandleClick(boolean dxHandleClick) {
        mDxHandleClick = dxHandleClick;
    }


    public View.OnClickListener mOnClickListener;
    public void setExtraOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public View.OnLongClickListener mOnLongClickListener;
    public void setExtraOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.mOnLongClickListener = onLongClickListener;
    }

    public void setEngineRouter(h0 engineRouter){
        this.engineRouter = engineRouter;
    }

    /**
     * The params are stored as well as applied, so params set before a root view exists are used
     * when setTemplateInfo or renderView later adds one.
     */
    public void setDinamicXLayoutParams(FrameLayout.LayoutParams layoutParams) {
        if (null != dxRootView) {
            dxRootView.setLayoutParams(layoutParams);
        }

        this.innerLayoutParams = layoutParams;
    }

    /**
     * engineRouter must be set first, since it is used without a null check. When the new template
     * equals curItem the method returns at once, so binding the same template again keeps the
     * current root view.
     */
    public void setTemplateInfo(String templateName, String templateVersion, long bizType) {
        e_2 newItem = new e_2();
        newItem.a = templateName;
        newItem.b = bizType;
        newItem.c = templateVersion;
        if (curItem != null && curItem.equals(newItem)) {
            return;
        }
        // curItem is replaced before the lookup, so a later call with the same values returns
        // early even when this call ends in one of the failure branches below.
        curItem = newItem;

        e_2 currentItem = engineRouter.a(newItem);
        if (currentItem == null) {
            List<e_2> l = new ArrayList<>(1);
            l.add(newItem);

            // On a miss, the item is passed to engineRouter in a one-element list and the flags
            // are cleared. dxRootView is left as it was, so an older root view can stay attached,
            // and renderView then rebuilds from curItem because viewCreated is false.
            engineRouter.a(l);
            resetData();
            return;
        }

        dxRootView = createDxView(currentItem);
        if (dxRootView == null) {
            resetData();
            viewAdded = false;
            viewCreated = false;
        } else {
            viewAdded = false;
            viewCreated = true;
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

    public void renderView(MessageVO msg) {
        renderView(msg.type, msg);
    }

    public void renderView(String cardType, MessageVO msg) {
        JSONObject data;
        JSONObject info;
        try {
            // A parse error is logged and ends binding. fastjson returns null for null text, and
            // fillDataSet passes that null back unchanged.
            data = JSON.parseObject(msg.templateData);
            info = JSON.parseObject(msg.templateInfo);
        } catch (Exception e) {
            Log.e(TAG, "bind failed", e);
            return;
        }

        // Nothing renders until setTemplateInfo has set both curItem and a root view. After a
        // lookup miss on the very first template there is no root view yet, so this path logs and
        // returns.
        if (dxRootView == null || curItem == null) {
            Log.e(TAG, "error, dxRootView: " + dxRootView + ", curItem: " + curItem);
            return;
        } else {
            // When viewCreated is false, the root view is rebuilt from curItem and swapped in. If
            // rebuilding fails, the null check below stops before rendering.
            if(!viewCreated) {
                dxRootView = createDxView(curItem);
                if (dxRootView != null) {
                    removeAllViews();
                    if (innerLayoutParams != null) {
                        addView(dxRootView, innerLayoutParams);
                    } else {
                        addView(dxRootView);
                    }
                }
            }
            if(dxRootView == null) {
                Log.e(TAG, "create view error, dxRootView null");
                return;
            }
            viewAdded = false;
            viewCreated = true;
        }

        try {
            // A card type that is not a decimal integer throws NumberFormatException here. That
            // exception, and any thrown while filling the data set, is logged by the catch below.
            JSONObject dataSet = fillDataSet(Integer.parseInt(cardType), data, info, msg);
            renderView(dataSet);
        } catch (Exception e) {
            Log.e(TAG, "bind failed", e);
        }
    }

    /**
     * Fill dataSet params of different cards with cardType/templateInfo/templateData.
     */
    private JSONObject fillDataSet(int cardType, JSONObject data, JSONObject info, MessageVO msg) {

        // can't find any data
        if (data == null || data.isEmpty()) {
            // Null or empty templateData is returned as it is, without common data or message
            // fields.
            return data;
        }

        String languageCode;

        try{
            // Any exception along this chain, such as a null provider or language, selects the
            // fallback below.
            languageCode = ConfigManager.getInstance()
                    .getMultiLanguageProvider()
                    .getCurrentLanguage()
                    .getCode();

        } catch (Exception e){
            languageCode = "en"; // default is "en"
            MessageLog.e(TAG, "languageCode provider is not working");
        }

        JSONObject dataSet = new JSONObject();
        if (info != null && !info.isEmpty()) {
            // each templateInfo value names, optionally as "${key}", the templateData key to read
            try {
                // Only keys present in both templateInfo and templateData are copied, and
                // templateData keys not named in templateInfo are dropped. For example, info
                // {title: "${name}"} with data {title: "a", name: "Bob"} gives {title: "Bob"}. A
                // value without the wrapper is used directly as the key, and a source key missing
                // from data gives a null entry.
                for (String key : info.keySet()) {
                    if (data.containsKey(key)) {
                        String sourceKey = info.getString(key);
                        if (!TextUtils.isEmpty(sourceKey) && sourceKey.startsWith("${") && sourceKey.endsWith("}")) {
                            sourceKey = sourceKey.substring(2, sourceKey.length() - 1);
                        }
                        dataSet.put(key, data.get(sourceKey));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any error the partly built set is discarded and the raw data is used instead.
                dataSet = data;
            }
        } else {
            // Here dataSet is the same object as data, so the puts below change data too.
            dataSet = data;
        }

        // Common data is added after the template fields and overwrites any that share a key.
        dataSet.putAll(CommonDataProvider.getCommonData());
        if(dataSet.containsKey("iconUrl")){
            String getString = dataSet.getString("iconUrl");
            // An iconUrl is kept only if it starts with http, which also covers https; an empty
            // value or a relative path is removed.
            if(StringUtils.isEmpty(getString) || !getString.startsWith("http")){
                dataSet.remove("iconUrl");
            }
        }

        // Message metadata is added only when tag is a MessageDO. Numbers are stored as strings,
        // and currentTime is the local clock at binding time.
        if(msg.tag != null && msg.tag instanceof MessageDO) {
            MessageDO messageDO = ((MessageDO) msg.tag);
            if(messageDO.bodyExt != null && messageDO.bodyExt.containsKey("fromAppKey")){
                dataSet.put("fromAppKey", messageDO.bodyExt.get("fromAppKey").toString());
            }
            dataSet.put("messageId", messageDO.messageCode.getId());
            dataSet.put("receiverId", messageDO.receiverId);
            dataSet.put("sendTime", messageDO.sendTime+"");
            dataSet.put("readStatus", messageDO.readStatus+"");
            dataSet.put("senderId", msg.senderId);
            dataSet.put("cardType", msg.type);
            dataSet.put("currentTime", System.currentTimeMillis()+"");
        }

        // Card-specific fields are added after the common ones; 10003 and any type not listed keep
        // the data set as built so far.
        switch (cardType) {
            case 10003:
                break;
            case 10010:
                dataSet.put("totalStr", getContext().getString(R.string.global_im_confirm_order_total_count));
                dataSet.put("nameStr", getContext().getString(R.string.global_im_confirm_order_contact_name));
                dataSet.put("phoneNumberStr", getContext().getString(R.string.global_im_confirm_order_mobile_phone));
                dataSet.put("buttonStr", getContext().getString(R.string.global_im_confirm_order_edit));
                dataSet.put("addressStr", getContext().getString(R.string.global_im_confirm_order_address));
                dataSet.put("content", getContext().getString(R.string.global_im_confirm_order_tip));
                // orderCount is read from templateData rather than from the mapped data set, and
                // is formatted into the item count string.
                if (data.containsKey("orderCount")) {
                    dataSet.put("itemStr", getContext().getString(R.string.global_im_ae_tpc_item_count, data.getString("orderCount")));
                }
                break;
            case 200005:
                parseMultiLanguageParam(dataSet, "title", languageCode);
                parseMultiLanguageParam(dataSet, "minOrderDesc", languageCode);
                break;

            case 21001:
                parseMultiLanguageParam(dataSet, "title", languageCode);
                if (data.containsKey("productListJsonStr")) {
                    JSONArray productList = JSON.parseArray(data.getString("productListJsonStr"));
                    JSONArray fullList = new JSONArray();
                    for (final JSONObject item : (Iterable<JSONObject>) (Iterable) productList) {
                        if(item.containsKey("prodUrlForAPP")){
                            if(!item.getString("prodUrlForAPP").startsWith("http")){
                                item.put("prodUrlForAPP", "https://"+item.getString("prodUrlForAPP"));
                            }
                            item.put("prodUrlForAPP", item.getString("prodUrlForAPP"));
                        }
                        fullList.add(item);
                    }
                    dataSet.put("list", fullList);
                }
                break;
            case 21002:
                parseMultiLanguageParam(dataSet, "title", languageCode);
                parseMultiLanguageParam(dataSet, "buttonLeftLabel", languageCode);
                parseMultiLanguageParam(dataSet, "buttonRightLabel", languageCode);
                parseMultiLanguageParam(dataSet, "itemStr", languageCode);
                parseMultiLanguageParam(dataSet, "priceLabel", languageCode);
                break;
            case 200006:
                parseMultiLanguageParam(dataSet, "title", languageCode);
                parseMultiLanguageParam(dataSet, "urlTxt", languageCode);
                break;
            case 10004:
                if(dataSet.containsKey("orderId")){
                    // The unprefixed order id is kept under orderIdOrigin before orderId is
                    // replaced by a localized label followed by the id.
                    dataSet.put("orderIdOrigin", dataSet.getString("orderId"));
                    dataSet.put("orderId", getContext().getString(R.string.global_im_confirm_order_orderid)+dataSet.getString("orderId"));
                }
                if(dataSet.containsKey("status")){
                    dataSet.put("status", getContext().getString(R.string.im_message_rtm_card_order_status)+dataSet.getString("status"));
                }
                if(dataSet.containsKey("iconUrl")){
                    String getString = dataSet.getString("iconUrl");
                    if(StringUtils.isEmpty(getString) || !getString.startsWith("http")){
                        dataSet.remove("iconUrl");
                    }
                }
                break;
        }
        return dataSet;
    }

    /**
     * Replaces the multi-language value of key with the text for languageCode.
     */
    private void parseMultiLanguageParam(JSONObject data, String key, String languageCode){
        parseMultiLanguageParam(data, key, languageCode, key);
    }

    /**
     * Reads the multi-language value of sourceKey and stores the text for languageCode,
     * or else the first available text, under valueKey.
     */
    private void parseMultiLanguageParam(JSONObject data, String sourceKey, String languageCode, String valueKey){
        // Accepts the multi-language value either as a JSON string or as a JSONObject. Any other
        // type, a parse failure or a missing key leaves data unchanged.
        Object getObj = data.get(sourceKey);
        JSONObject value = null;

        if(getObj instanceof String){
            try {
                value = JSON.parseObject((String) getObj);
            } catch (Exception e){
                e.printStackTrace();
            }
        } else if (getObj instanceof JSONObject){
            value = (JSONObject) getObj;
        }

        if(value == null){
            return;
        }

        // For example, {"en":"Hi","fr":"Salut"} with fr stores Salut. With de, the text of the
        // first key in the map's iteration order is stored, which need not be the first key in the
        // source text. An empty object stores nothing.
        if(!StringUtils.isEmpty(languageCode) && value.containsKey(languageCode)){
            if(value.containsKey(languageCode)) {
                data.put(valueKey, value.getString(languageCode));
            }
        } else {
            if(!value.isEmpty()) {
                data.put(valueKey, value.getString((String) value.keySet().toArray()[0]));
            }
        }
    }

    /**
     * send data params for card engine
     */
    public void renderView(JSONObject dataSet) {
        try {
            // When the result exists and its b() is true, a().c is logged and no listener is set.
            // Otherwise the result's a field is cast to DXRootView, so a null result throws and is
            // caught below.
            w dxGeneralResult = engineRouter.a(dxRootView, dataSet);
            if (dxGeneralResult != null && dxGeneralResult.b()) {
                Log.e(TAG, dxGeneralResult.a().c.toString());
            } else {
                ((DXRootView)dxGeneralResult.a).setLongClickable(true);
                ((DXRootView)dxGeneralResult.a).setOnLongClickListener(new OnLongClickListener() {
                    // This listener only logs and returns false, so the long click is not
                    // consumed. The extra long-click listener is reached separately through
                    // dispatchTouchEvent.
                    @Override
                    public boolean onLongClick(View v) {
                        Log.e(TAG, "onLong click" );
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
