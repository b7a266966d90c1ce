/*
 * Builds one tab whose presenter is picked from the "type" argument. The fragment owns the rows on
 * screen: the presenter pushes lists in through refreshData and reports selection changes through
 * its listener, and the fragment reads the cards to send from it. In onViewCreated the presenter
 * and send button are created before the listener that uses them, and the adapter is attached
 * before loadData. Row taps pass only the adapter position, and the presenter decides what
 * changes.
 */
package com.global.seller.center.business.message.component.messagepanel.dxextend.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.global.seller.center.business.message.component.messagepanel.dxextend.ExtendItemSelectedListener;
import com.global.seller.center.business.message.component.messagepanel.dxextend.presenter.IImExtendToolPresenter;
import com.global.seller.center.business.message.component.messagepanel.dxextend.presenter.IMExtendToolOrderPresenter;
import com.global.seller.center.business.message.component.messagepanel.dxextend.presenter.IMExtendToolVoucherPresenter;
import com.sc.lazada.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the chat's tool panel: the buyer's orders ("order", with the buyer's id) or the
 * shop's vouchers ("voucher", with the voucher tab). Rows come from the tab's presenter; a tap
 * selects or clears a row, the search box filters by order number, and send hands the selected
 * cards to the chat.
 */
public class ImExtendToolBaseFragment extends Fragment {

    public interface OnSendListener {
        void onSend(JSONArray cards);
    }

    public static final String TYPE_ORDER = "order";
    public static final String TYPE_VOUCHER = "voucher";
    /**
     * A row is drawn as selected only when its "checkboxImageName" equals this value. Any other
     * value, or a missing one, draws it unselected.
     */
    private static final String CHECKED = "im_message_report_reason_item_checked";

    public IImExtendToolPresenter presenter;
    /**
     * Only refreshData fills this list, and the adapter reads from it, so the list and the adapter
     * always agree after a notify.
     */
    public final List<JSONObject> rows = new ArrayList<>();
    public RecyclerView listView;
    public TextView sendButton;
    public OnSendListener sendListener;

    /**
     * The arguments go in a Bundle so a recreated fragment gets them back. The type picks the
     * presenter in onViewCreated, and param is handed to that presenter unchanged.
     */
    public static ImExtendToolBaseFragment newInstance(String type, String param) {
        ImExtendToolBaseFragment fragment = new ImExtendToolBaseFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("param", param);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnSendListener(OnSendListener sendListener) {
        this.sendListener = sendListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.im_extend_tool_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        String param = getArguments().getString("param");
        // Any type other than TYPE_VOUCHER, including a missing one, gets the order presenter.
        presenter = TYPE_VOUCHER.equals(getArguments().getString("type"))
                ? new IMExtendToolVoucherPresenter(this, param) : new IMExtendToolOrderPresenter(this, param);
        sendButton = view.findViewById(R.id.im_extend_send);
        presenter.addOnSelectedListener(new ExtendItemSelectedListener() {
            @Override
            public void onSelected() {
                // The button follows the selection: it is enabled only while getSendMessage holds
                // at least one card.
                sendButton.setEnabled(!presenter.getSendMessage().isEmpty());
            }
        });
        // The button starts disabled and stays that way until the presenter first reports a
        // selection.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendListener != null) {
                    // The cards are read at the moment of the tap, so the latest selection is what
                    // gets sent.
                    sendListener.onSend(presenter.getSendMessage());
                }
            }
        });
        final EditText search = view.findViewById(R.id.im_extend_search);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String keyword = search.getText().toString().trim();
                // A blank entry such as "  " trims to empty, so the full list is shown instead of
                // a search for nothing.
                if (TextUtils.isEmpty(keyword)) {
                    presenter.showNoFilterContent();
                } else {
                    presenter.search(keyword);
                }
                // Returning true consumes every editor action from the box, whichever action it
                // is.
                return true;
            }
        });
        listView = view.findViewById(R.id.im_extend_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.im_extend_tool_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
                JSONObject row = rows.get(position);
                TextView text = (TextView) holder.itemView;
                // A row without "content" is an order and shows its order number and id, such as
                // "12345 678". Any other row shows its content and price.
                text.setText(TextUtils.isEmpty(row.getString("content"))
                        ? row.getString("orderNumStr") + " " + row.getString("id")
                        : row.getString("content") + " " + row.getString("price"));
                text.setSelected(CHECKED.equals(row.getString("checkboxImageName")));
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, not at bind time, because the holder
                        // can be rebound to another row after this listener is set.
                        presenter.onItemClicked(holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
        // Loading starts last, once the adapter is attached, so the first list pushed in has a
        // view to show it.
        presenter.loadData();
    }

    /** Shows these rows (the presenter's current list). */
    public void refreshData(List<JSONObject> data) {
        rows.clear();
        rows.addAll(data);
        // Before onViewCreated there is no list view, but the rows are still kept, and the adapter
        // reads them once it is attached.
        if (listView != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }
}
