/*
 * Shows a full-screen action sheet built from a fastjson parameter object and reports the chosen
 * option through resultCallback. The constructor only stores the parameters. onCreate reads
 * options, title, cancelButtonIndex and destructiveButtonIndex, drops the cancel entry and records
 * each remaining option's role in buttonTypes. It then feeds the options to a RecyclerView through
 * ActionSheetAdapter. A row tap dismisses the dialog and reports destructive, or button with the
 * option's original index; cancelling reports cancel through onCancel.
 */
package com.taobao.qianniu.qap.bridge.we.component;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vendor.qap.sdk.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionSheetPickerDialog extends AppCompatDialog implements View.OnClickListener,
        DialogInterface.OnCancelListener {
    public JSONObject params;
    public JSCallback resultCallback;
    public JSCallback failCallback;
    public String label = null;
    public List<String> options = new ArrayList<>();
    public String title = null;
    /**
     * Keyed by option text, holding "destructive" or the option's index in the original options
     * array as a string. Duplicate texts share one entry, and the last one written wins.
     */
    public Map<String, String> buttonTypes = new HashMap<>();

    public ActionSheetPickerDialog(Context context, JSONObject paramJson, JSCallback resultCallback, JSCallback failCallback) {
        super(context);
        this.params = paramJson;
        this.resultCallback = resultCallback;
        this.failCallback = failCallback;
        // Requested here because window features must be set before setContentView runs in
        // onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled, not on the dismiss() after a row tap, so a tap never
        // also reports cancel.
        HashMap<String, String> result = new HashMap<>(1);
        result.put("type", "cancel");
        if (resultCallback != null) {
            resultCallback.invoke(result);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        JSONArray array = params.getJSONArray("options");
        this.title = params.getString("title");
        // A missing cancelButtonIndex or destructiveButtonIndex is read as -1, so no option is
        // dropped or tagged for it.
        int cancelButtonIndex = params.containsKey("cancelButtonIndex") ? params.getIntValue("cancelButtonIndex") : -1;
        int destructiveButtonIndex = params.containsKey("destructiveButtonIndex") ? params.getIntValue("destructiveButtonIndex") : -1;
        // For example, options ["Save","Delete","Close"] with cancelButtonIndex 2 and
        // destructiveButtonIndex 1 show Save and Delete. buttonTypes maps Save to "0" and Delete
        // to "destructive".
        int size = array.size();
        for (int i = 0; i < size; i++) {
            if (cancelButtonIndex != i) {
                String option = array.getString(i);
                this.options.add(option);
                if (destructiveButtonIndex == i) {
                    buttonTypes.put(option, "destructive");
                }
                else {
                    buttonTypes.put(option, String.valueOf(i));
                }
            }
        }
        this.setOnCancelListener(this);
        this.setContentView(R.layout.qap_widget_action_sheet_list);
        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        TextView titleText = (TextView)findViewById(R.id.title);
        // A null or empty title hides the title view instead of leaving blank space.
        if (title != null && title.length() != 0) {
            titleText.setText(title);
        }
        else {
            titleText.setVisibility(View.GONE);

        }
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(new ActionSheetAdapter(getContext()));
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 阻止父控件拦截触摸事件
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event to the RecyclerView, so it still scrolls.
                return false;
            }
        });
    }

    public class ActionSheetAdapter extends RecyclerView.Adapter<ActionSheetAdapter.ActionSheetViewHolder> {

        public String[] items;
        public final LayoutInflater inflater;

        public ActionSheetAdapter(Context context) {
            // Copies options into an array at construction, and later additions are not shown.
            // onCreate therefore builds the adapter only after filling the list.
            items = options.toArray(new String[0]);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public void onBindViewHolder(ActionSheetViewHolder holder, int position) {
            holder.textView.setText(items[position]);
        }

        @Override
        public ActionSheetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ActionSheetViewHolder(
                    inflater.inflate(R.layout.qap_widget_action_sheet_item,
                            parent, false));
        }

        public class ActionSheetViewHolder extends RecyclerView.ViewHolder {

            public TextView textView;

            public ActionSheetViewHolder(View itemView) {
                super(itemView);
                textView = (TextView)itemView.findViewById(R.id.text_view);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the callback. The option is recovered
                        // from the row's displayed text, so buttonTypes must hold every shown
                        // text.
                        dismiss();
                        ActionSheetViewHolder holder = ActionSheetViewHolder.this;
                        if (resultCallback != null) {
                            CharSequence browser = holder.textView.getText();
                            String option = browser.toString();
                            HashMap<String, String> result = new HashMap<>(1);
                            // buttonIndex is the original array position, not the row position.
                            // With a cancel entry at index 0 removed, the first row reports "1".
                            if ("destructive".equals(buttonTypes.get(option))) {
                                result.put("type", "destructive");
                            }
                            else {
                                result.put("type", "button");
                                result.put("buttonIndex", buttonTypes.get(option));
                            }
                            resultCallback.invoke(result);
                        }
                    }
                });
            }
        }


    }
}
