/*
 * Shows each free-shipping promotion as a list row with an active switch and an inline editor for
 * its name and condition, and sends changes through two remote calls. In convertView, the switch
 * leads to onSwitchChanged. Turning it on asks for confirmation in showConfirmDialog before
 * updateActive runs, while turning it off calls updateActive at once. The edit button switches the
 * row into edit mode, where setupConditionInput sets up the amount field for the chosen condition
 * type, and save compares the edits with the model before calling updateCondition. Successful
 * server results go to the IContracts listener given through setContracts.
 */
package com.global.seller.center.business.freeshipping.freeshipping;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import core.seller.app.base.business.freeshipping.model.FreeShippingOrder;
import core.seller.app.base.global.utils.ParamUtils;
import com.global.seller.center.middleware.log.LogUtil;
import com.global.seller.center.middleware.log.Logger;

import com.global.seller.center.globalui.base.DialogImp;
import com.global.seller.center.middleware.ui.view.recyclerview.BaseRecyclerAdapter;
import com.global.seller.center.middleware.ui.view.recyclerview.RecyclerViewHolder;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.ui.view.CommonSwitchButton;
import com.sc.lazada.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import misc.encoding.text.ParamEncoder;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Adapter for FreeShipping RecyclerView
 */
public class FreeShippingRVAdapter extends BaseRecyclerAdapter<FreeShippingOrder> {

  /**
   * Receives results after a successful server update; while null, an active-status success is
   * only logged and a condition success triggers no refresh.
   */
  public IContracts contracts;
  public Context context;
  /**
   * Holds the condition type being edited (1 order value above, 2 item quantity above, 0 no
   * condition). Every row writes to it, so the last row edited wins, which is why convertView also
   * keeps a copy per row.
   */
  public int conditionType = -100;//No condition type chosen yet
  /**
   * Reused list that is refilled with three labels each time the condition picker opens; picking
   * index 0, 1 or 2 gives type 1, 2 or 0.
   */
  public ArrayList<String> conditionOptions = new ArrayList<>(3);

  /**
   * Every row uses the same item layout; the context is kept for resources, dialogs, toasts, the
   * keyboard and the main looper.
   */
  public FreeShippingRVAdapter(Context context, List<FreeShippingOrder> datas) {
    super(context, R.layout.lyt_freeshipping_order_item, datas);
    this.context = context;
  }

  /**
   * Compares the new state with the model rather than with the switch's previous state, so a
   * change that already matches shippingOrder.active sends nothing.
   */
  private void onSwitchChanged(FreeShippingOrder shippingOrder,
                               RecyclerViewHolder holder, CompoundButton buttonView, boolean isChecked){
    Logger.debug("FreeShippingRVAdapter", "switch OnCheckedChange : cur=" + shippingOrder.active
            + " to=" + isChecked);
    if (shippingOrder.active == isChecked) {
      Logger.debug( "FreeShippingRVAdapter","switch onCheckedChangeListener : same Status=" + isChecked);
      return;
    }
    Logger.debug( "FreeShippingRVAdapter","switch onCheckedChangeListener : to=" + isChecked);
    if (isChecked) {//Confirm Dialog
      showConfirmDialog(holder, shippingOrder);
    } else {//Update Directly
      updateActive(shippingOrder, false);
    }
  }

  /**
   * Only the positive button sends status 1. When DialogImp calls onCancel, the switch is turned
   * back off without firing its listener, so no deactivation request is sent and the model stays
   * inactive.
   */
  private void showConfirmDialog(RecyclerViewHolder holder, FreeShippingOrder shippingOrder) {
    Logger.debug("FreeShippingRVAdapter", "switch showConfirmDialog : shippingOrder=" + shippingOrder.toString());
    DialogImp.Builder builder = new DialogImp.Builder();
    builder.setTitle(context.getResources().getString(R.string.lazada_free_shipping_dialog_title));
    builder.setMessage(context.getResources().getString(R.string.lazada_free_shipping_dialog_content));
    builder.setNegativeButton(context.getResources().getString(R.string.lazada_feedback_cancel), null);

    builder.setPositiveButton(context.getResources().getString(R.string.lazada_feedback_confirm), new DialogImp.DialogImpListener() {
      @Override
      public void onConfirm(DialogImp dialogImp) {
        Logger.debug("FreeShippingRVAdapter", "switch confirm : onConfirm");
        dialogImp.dismiss();
        updateActive(shippingOrder, true);
      }
      @Override
      public void onCancel(DialogImp dialogImp) {
        Logger.debug("FreeShippingRVAdapter", "switch cancel : onCancel");
        dialogImp.dismiss();
        ((CommonSwitchButton) holder.getView().findViewById(R.id.is_active)).setCheckedImmediatelyNoEvent(false);
      }
    });
    builder.create(context).show();
  }

  /**
   * Sends status 1 or 0 for the promotion. The local model changes only after the server reports
   * success; on a failure the row is bound again, so its switch shows the old status.
   */
  public void updateActive(FreeShippingOrder shippingOrder, boolean active) {

    Logger.debug("FreeShippingRVAdapter", "switch update active : to=" + active + "; shippingOrder=" + shippingOrder.toString());
    Map<String, String> map = new HashMap<>();
    // The promotion id is sent as text, and the status is 1 for active or 0 for inactive.
    map.put("promotionId", shippingOrder.promotionId + "");
    map.put("status", (active ? 1 : 0) + "");

    NetUtil.request("mtop.lazada.lsms.campaign.freeshipping.active",
            ParamEncoder.encode(ParamUtils.fromMap(map)),
            false, new IRemoteBaseListener() {
              @Override
              public void onError(int retr, MtopResponse mtopResponse, Object o) {
                Logger.error("FreeShippingRVAdapter", "update active onError ret=" + retr + " response: " + mtopResponse.toString());
                // Rebinding the row makes convertView set the switch from the unchanged model,
                // which undoes the user's toggle.
                notifyItemChanged(data.indexOf(shippingOrder));
              }

              @Override
              public void onSuccess(int retr, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                Logger.debug("FreeShippingRVAdapter", "switch update active ret=" + retr + " response: " + mtopResponse.toString()
                        + " status=" + active + " current=" + shippingOrder.active);
                //Update Current Free Shipping Status
                shippingOrder.active = active;

                // The listener gets the order only after its active flag has been updated, so it
                // sees the new status.
                if (contracts != null) {
                  contracts.updateActiveStatus(shippingOrder);
                } else {
                  Logger.error("FreeShippingRVAdapter", " mContracts is null");
                }
              }

              @Override
              public void onSystemError(int retr, MtopResponse mtopResponse, Object o) {
                Logger.error("FreeShippingRVAdapter", "update active onSystemError ret=" + retr + " response: " + mtopResponse.toString());
                // A system error undoes the toggle in the same way as a business error.
                notifyItemChanged(data.indexOf(shippingOrder));
              }
            });
  }

  @Override
  public void convertView(RecyclerViewHolder holder, FreeShippingOrder shippingOrder) {
    // Every binding resets the row to display mode, because a recycled holder may still show
    // another row's edit views.
    Logger.debug("FreeShippingRVAdapter", "shippingOrder data : " + shippingOrder);
    //Bind Data
    ((TextView) holder.getView().findViewById(R.id.condition_amount)).setText(shippingOrder.getConditionAmountText());
    ((TextView) holder.getView().findViewById(R.id.condition_name)).setText(shippingOrder.getConditionName());
    ((TextView) holder.getView().findViewById(R.id.period)).setText(shippingOrder.period);
    ((TextView) holder.getView().findViewById(R.id.promo_apply_to)).setText(shippingOrder.promoApplyTo);
    ((TextView) holder.getView().findViewById(R.id.promotion_name)).setText(shippingOrder.promotionName);
    ((TextView) holder.getView().findViewById(R.id.region)).setText(shippingOrder.region);
    holder.getView().findViewById(R.id.edit).setVisibility(View.VISIBLE);
    holder.getView().findViewById(R.id.condition_for_show).setVisibility(View.VISIBLE);
    holder.getView().findViewById(R.id.promotion_name).setVisibility(View.VISIBLE);
    holder.getView().findViewById(R.id.condition_for_edit).setVisibility(View.GONE);
    holder.getView().findViewById(R.id.edit_promotion_name).setVisibility(View.GONE);
    holder.getView().findViewById(R.id.save).setVisibility(View.GONE);
    // One-element array so the listeners below can record this row's chosen type; the shared
    // conditionType field can be overwritten by edits in other rows.
    final int[] rowConditionType = {shippingOrder.conditionType};

    //Switch for the active status.
    CommonSwitchButton openSwitch = (CommonSwitchButton) holder.getView().findViewById(R.id.is_active);
    //Input for Condition Amount value.
    EditText conditionAmountEdit = (EditText) holder.getView().findViewById(R.id.condition_edittxt);
    TextView valueUnit = (TextView) holder.getView().findViewById(R.id.value_unit);//Init value.
    // Display mode uses the value_unit label; edit mode later uses value_unit_edt with the same
    // amount field.
    setupConditionInput(shippingOrder.conditionType, shippingOrder.conditionAmount, conditionAmountEdit, valueUnit);
    //CheckedImmediately without Listen.
    openSwitch.setCheckedImmediatelyNoEvent(shippingOrder.active);

    //Listen onCheckedChange Event from user without Event from setCheckedImmediatelyNoEvent()
    openSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
            onSwitchChanged(shippingOrder, holder, buttonView, isChecked));

    holder.getView().findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Swaps the display views for the edit views, then fills the name editor from the model.
        holder.getView().findViewById(R.id.edit).setVisibility(View.GONE);
        holder.getView().findViewById(R.id.condition_for_show).setVisibility(View.GONE);
        holder.getView().findViewById(R.id.promotion_name).setVisibility(View.GONE);
        holder.getView().findViewById(R.id.condition_for_edit).setVisibility(View.VISIBLE);
        EditText editText = holder.getView().findViewById(R.id.edit_promotion_name);
        editText.setVisibility(View.VISIBLE);
        editText.setText(shippingOrder.promotionName);
        ((TextView) holder.getView().findViewById(R.id.save)).setVisibility(View.VISIBLE);

        // Editing starts from the order's own type. This adapter-wide field is shared by all rows,
        // so each row also keeps its own copy, which is restored on save.
        conditionType = shippingOrder.conditionType;
        rowConditionType[0] = conditionType;
        TextView unitEdt = holder.getView().findViewById(R.id.value_unit_edt);
        // Restores the amount field to the order's saved type and amount, so any earlier unsaved
        // selection is dropped.
        setupConditionInput(shippingOrder.conditionType, shippingOrder.conditionAmount, conditionAmountEdit, unitEdt);

        final TextView conditionSelect = holder.getView().findViewById(R.id.condition_select);
        conditionSelect.setVisibility(View.VISIBLE);
        conditionSelect.setText(shippingOrder.getConditionName());
        conditionSelect.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The labels are reloaded on every open so their order always matches the index switch
            // below.
            conditionOptions.clear();
            conditionOptions.add(context.getResources().getString(R.string.lazada_free_shipping_order_value_above));
            conditionOptions.add(context.getResources().getString(R.string.lazada_free_shipping_item_quantity_above));
            conditionOptions.add(context.getResources().getString(R.string.lazada_free_shipping_no_condition));
            ConditionSelectDialog conditionSelectDialog = new ConditionSelectDialog(context);
            conditionSelectDialog.setOptions(conditionOptions, new ConditionSelectDialog.SelectListener() {
              @Override
              public void onSelected(int index) {
                // conditionDesc changes on the model at once, but conditionType and
                // conditionAmount change only when save is pressed.
                shippingOrder.conditionDesc = conditionOptions.get(index);
                // Example: the second label (index 1) gives type 2, so setupConditionInput then
                // allows digits only and hides the unit.
                switch (index) {
                  case 0:
                    conditionType = 1;
                    break;
                  case 1:
                    conditionType = 2;
                    break;
                  case 2:
                    conditionType = 0;
                    break;
                }
                rowConditionType[0] = conditionType;
                setupConditionInput(conditionType, shippingOrder.conditionAmount, conditionAmountEdit, unitEdt);
                // setupConditionInput filled in the old amount in the new type's format, but the
                // field is cleared straight after, so the user must enter a new amount.
                conditionAmountEdit.setText("");
                // The label comes from the chosen type, because the model's own conditionType is
                // still the old one.
                conditionSelect.setText(shippingOrder.getConditionNameByType(conditionType));
                Logger.debug("FreeShippingRVAdapter","After select condiion amount=" + shippingOrder.getConditionAmountText() + " condition=" + shippingOrder.getConditionName());
              }
            });
            conditionSelectDialog.show();
          }
        });
      }
    });
    ((TextView) holder.getView().findViewById(R.id.condition_edittxt)).setText(shippingOrder.getConditionAmountText());
    holder.getView().findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Logger.debug("FreeShippingRVAdapter", "save onClick shippingOrder: " + shippingOrder.toString());
        // Copies this row's type back into the shared field, which may have been changed by
        // another row; the comparison below and updateCondition's log read it.
        conditionType = rowConditionType[0];
        // Hiding the keyboard needs an Activity; any other kind of context skips this step.
        if (context != null && (context instanceof Activity)) {
          hideKeyboard((Activity) context);
        }
        holder.getView().findViewById(R.id.edit).setVisibility(View.VISIBLE);
        holder.getView().findViewById(R.id.condition_for_show).setVisibility(View.VISIBLE);
        holder.getView().findViewById(R.id.promotion_name).setVisibility(View.VISIBLE);
        EditText editText = holder.getView().findViewById(R.id.condition_edittxt);
        editText.setVisibility(View.GONE);
        holder.getView().findViewById(R.id.condition_for_edit).setVisibility(View.GONE);
        EditText editName = holder.getView().findViewById(R.id.edit_promotion_name);
        editName.setVisibility(View.GONE);
        holder.getView().findViewById(R.id.save).setVisibility(View.GONE);
        TextView conditionSelect = holder.getView().findViewById(R.id.condition_select);

        try {
          // Because && stops at the first false test, the amount is parsed only when type and name
          // are unchanged. An empty or non-numeric amount then throws NumberFormatException, which
          // is caught below, so nothing is sent.
          if (conditionType == shippingOrder.conditionType && TextUtils.equals(shippingOrder.promotionName,
                  editName.getText().toString())
                  && !shippingOrder.isConditionChanged(conditionType, Double.parseDouble(editText.getText().toString()))){
            return;//all the same with before.
          }

          // For type 0 the old amount is kept, because its input was cleared. Otherwise the typed
          // text is used, so "150" becomes 150.0.
          double amount = conditionType != 0 ? Double.parseDouble(editText.getText().toString()) : shippingOrder.conditionAmount;
          shippingOrder.promotionName = editName.getText().toString();
          shippingOrder.conditionType = conditionType;
          // The description is taken from the picker's label text, not worked out from the type.
          shippingOrder.conditionDesc = conditionSelect.getText().toString();
          if (conditionType != 0) {
            shippingOrder.conditionAmount = amount;
          }
          // The model was changed before this request, so it keeps the edited values even if the
          // server rejects them.
          updateCondition(shippingOrder);

        } catch (Exception e) {
          // Parse failures end here. The row has already gone back to display mode, and the model
          // is unchanged when the failure happens before the assignments.
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Hides the soft keyboard for the view that has focus; with a null activity or nothing focused
   * it does nothing.
   */
  public void hideKeyboard(Activity activity) {
    if (activity == null) {
      return;
    }
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    View currentFocusView = activity.getCurrentFocus();
    if (currentFocusView != null) {
      boolean result = imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(),
              InputMethodManager.RESULT_UNCHANGED_SHOWN);
      LogUtil.print("FreeShippingRVAdapter", "hideKeyboard: " + result);
    }
  }

  public void setContracts(IContracts contracts) {
    this.contracts = contracts;
  }

  /**
   * Applies a condition type's input rules to an amount field and an optional unit label. A
   * temporary order built from the type and amount is used for its formatting, so the text matches
   * the display format. Types other than 0, 1 and 2 leave both views unchanged.
   */
  public void setupConditionInput(int type, double amount, EditText conditionAmountEdit, TextView conditionUnit) {
    if (conditionAmountEdit == null) {
      Logger.error("FreeShippingRVAdapter", "SettleConditionEdit : conditionAmountEdit is null");
      return;
    }
    FreeShippingOrder shippingOrder = new FreeShippingOrder();
    shippingOrder.conditionType = type;
    shippingOrder.conditionAmount = amount;

    switch (type) {
      case 1://Order Above
        conditionAmountEdit.setVisibility(View.VISIBLE);
        conditionAmountEdit.setText(shippingOrder.getConditionAmountText());
        // Order value allows digits and a decimal point and shows the unit that getValueUnit
        // returns.
        conditionAmountEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        if (conditionUnit != null) {
          conditionUnit.setText(shippingOrder.getValueUnit(context));
          conditionUnit.setVisibility(View.VISIBLE);
        }
        break;
      case 2://Item Quantity above
        conditionAmountEdit.setVisibility(View.VISIBLE);
        conditionAmountEdit.setText(shippingOrder.getConditionAmountText());
        // Item quantity allows whole numbers only and has no unit.
        conditionAmountEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        if (conditionUnit != null) {
          conditionUnit.setText("");
          conditionUnit.setVisibility(View.GONE);
        }
        break;

      case 0://Free Shipping for all orders.
        // INVISIBLE rather than GONE keeps the field's space in the layout; no key listener is
        // set, because nothing is typed for this type.
        conditionAmountEdit.setVisibility(View.INVISIBLE);
        conditionAmountEdit.setText("");
        if (conditionUnit != null) {
          conditionUnit.setText("");
          conditionUnit.setVisibility(View.GONE);
        }
        break;
    }
  }

  /**
   * Sends the name, type and amount of the model as save has already updated it; the shared
   * conditionType field is read only for the log.
   */
  public void updateCondition(FreeShippingOrder shippingOrder) {
    Logger.debug( "FreeShippingRVAdapter","update condition : to=" + conditionType + "; shippingOrder=" + shippingOrder.toString());

    Map<String, String> map = new HashMap<>();
    map.put("promotionId", shippingOrder.promotionId + "");
    map.put("promotionName", shippingOrder.promotionName);
    map.put("conditionType", shippingOrder.conditionType + "");
    // The amount is sent as the model's formatted text, not as the raw double.
    map.put("conditionAmount", shippingOrder.getConditionAmountText());
    String content = ParamEncoder.encode(ParamUtils.fromMap(map));
    Logger.debug( "FreeShippingRVAdapter","update active : paramStr=" + content);

    NetUtil.request("mtop.lazada.lsms.campaign.freeshipping.update", content,
            false, new IRemoteBaseListener() {
              @Override
              public void onError(int retr, MtopResponse mtopResponse, Object o) {
                Logger.debug( "FreeShippingRVAdapter","update update onError: retr=" + retr + " response=" + mtopResponse.toString());
                // Business errors show the server's own message.
                Toast.makeText(context, mtopResponse.getRetMsg(), Toast.LENGTH_SHORT).show();
              }

              @Override
              public void onSuccess(int retr, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                Logger.debug( "FreeShippingRVAdapter","update update success : retr=" + retr + " response=" + mtopResponse.toString()
                        + " mConstracts=" + contracts);

                if (contracts != null) {
                  Logger.debug("FreeShippingRVAdapter", "update update success :  mConstracts.get()=" + contracts);

                  // The listener is called 800 ms later on the main looper rather than straight
                  // from the response callback.
                  new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      contracts.updateCurrentFragment(shippingOrder);
                    }
                  }, 800);
                }
              }

              @Override
              public void onSystemError(int retr, MtopResponse mtopResponse, Object o) {
                Logger.debug( "FreeShippingRVAdapter","update update onSystemError : retr=" + retr + " response=" + mtopResponse.toString());
                // System errors show a generic service-error string instead of the server's
                // message.
                Toast.makeText(context,
                        context.getResources().getString(R.string.lazada_mtop_serviceerror),
                        Toast.LENGTH_SHORT).show();
              }
            });
  }

}
