/*
 * Shows a modal list of choices for a JS caller and reports which one was picked through the
 * stored invoke context. showActionSheet resets the selection flag and stores the context. It then
 * inflates the layout, fills the title, cancel text and list from the params, sizes and shows a
 * popup, and wires the listeners. A tap on an item reports its position, and any dismissal without
 * a tap reports index -1. The callback and the flag are fields, so each new call replaces the
 * previous sheet's state.
 */
package com.taobao.windmill.api.basic.actionsheet;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import common.windmill.framework.api.basic.R;

import com.alibaba.fastjson.JSONArray;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionSheetBridge extends JSBridge {

  public WMLPopupLayout mPopupLayout;
  public View mActionSheetLayout;
  public TextView mActionSheetTitle;
  public TextView mActionSheetCancle;
  /**
   * Context of the latest call; cleared in onDestroy so listeners that fire later send nothing.
   */
  public JSInvokeContext mCallBack;
  /**
   * Set on an item tap so that the dismiss listener, which runs when that tap dismisses the popup,
   * does not send a second result of -1.
   */
  public boolean mIsSelectSucceed;
  // 用于处理创建actionSheet的高度
  public int mItemsLength;

  private void _showActionSheet(
      JSInvokeContext jsInvokeContext, Map<String, Object> jsParamObj) {

    this.mCallBack = jsInvokeContext;
    Context mContext = jsInvokeContext.getContext();
    initActionSheet(mContext, jsParamObj);
  }

  /** 获取数据 */
  private List<String> getDataList(Map<String, Object> paramObj) {
    List<String> jsonArray = new ArrayList<>();
    // Expects "items" to be a JSONArray whose elements are strings, since each element is cast to
    // String below.
    JSONArray array = (JSONArray) paramObj.get("items");
    // Kept in a field because initActionSheet reads it after initListView returns to size the
    // dialog.
    mItemsLength = array.size();
    for (int i = 0; i < array.size(); i++) {
      jsonArray.add((String) array.get(i));
    }
    return jsonArray;
  }

  /** 初始化模态actionSheet */
  private void initActionSheet(Context mContext, Map<String, Object> paramObj) {
    mActionSheetLayout =
        View.inflate(mContext, R.layout.action_sheet_layout, null);
    mActionSheetTitle = (TextView) mActionSheetLayout.findViewById(R.id.action_sheet_title);
    mActionSheetCancle = (TextView) mActionSheetLayout.findViewById(R.id.action_sheet_cancle);

    String title = (String) paramObj.get("title");
    if (title != null) {
      mActionSheetTitle.setText(title);
    }

    String cancelText = (String) paramObj.get("cancelButtonText");
    if (cancelText != null) {
      mActionSheetCancle.setText(cancelText);
    } else {
      mActionSheetCancle.setText("取消");
    }

    // Must run before the height is computed, because getDataList, called from here, sets
    // mItemsLength.
    initListView(mActionSheetLayout, mContext, paramObj);

    // popup layout
    mPopupLayout = WMLPopupLayout.create(mContext, mActionSheetLayout);
    /**
     * 注意：
     * 1、每个item的高度为50，item之间的分割线各为1
     * 2、114为title和取消选项的高度
     */
    int dialogHeight = 50 * mItemsLength + 114 + (mItemsLength - 1);
    // Example: 3 items give 50*3 + 114 + 2 = 266 dp; setHeight converts this dp value to pixels.
    mPopupLayout.setHeight(dialogHeight);
    mPopupLayout.show();

    // 监听WMLPopupLayout的消失
    mPopupLayout.setDismissListener(new WMLPopupLayout.DismissListener() {

          @Override
          public void onDismiss() {
            // Runs on every dismissal, whether from the cancel button, an item tap or other means;
            // only when no item was tapped does the caller get index -1.
            if (mCallBack != null && !mIsSelectSucceed) {

              Map<String, Object> result = new HashMap<>();
              result.put("index", -1);
              if (mCallBack != null) {
                mCallBack.success((Object) result);
              }
            }
          }
        });

    mActionSheetCancle.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            if (mPopupLayout != null) {
              // The caller is not answered here; dismissing fires the dismiss listener, which
              // sends index -1.
              mPopupLayout.dismiss();
            }
          }
        });
  }

  /** 初始化item列表 */
  private void initListView(View actionSheetParent, Context mContext, Map<String, Object> param) {
    ListView listView = (ListView) actionSheetParent.findViewById(R.id.action_sheet_content);
    listView.setAdapter(
        new ArrayAdapter<String>(
            mContext, R.layout.action_sheet_item, getDataList(param)));

    listView.setOnItemClickListener(
        new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mCallBack != null) {
              Map<String, Object> result = new HashMap<>();
              // Position is zero-based, so tapping the second item reports index 1.
              result.put("index", (position));
              if (mCallBack != null) {
                mCallBack.success((Object) result);
              }
              // Set before the dismiss() call below so the dismiss listener skips the -1 result.
              mIsSelectSucceed = true;
            }
            if (mPopupLayout != null) {
              mPopupLayout.dismiss();
            }
          }
        });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // With the callback gone, any later tap or dismissal reports nothing.
    mCallBack = null;
  }

  @JSBridgeMethod
  public void showActionSheet(Map<String, Object> param, JSInvokeContext context) {
    // Reset so a tap on an earlier sheet does not suppress the -1 result for this one.
    mIsSelectSucceed = false;
    _showActionSheet(context, param);
  }
}
