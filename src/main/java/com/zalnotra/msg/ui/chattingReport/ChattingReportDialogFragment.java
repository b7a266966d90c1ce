/*
 * Bottom-sheet dialog that lets the user pick a report reason for a chat, add optional text and
 * submit it, with loading and submission delegated to a presenter. showReportDialog passes the
 * conversation, seller and buyer ids as arguments. onCreate binds the presenter to this view, and
 * onCreateView builds the reason list, hooks up the buttons and text field, then starts the
 * presenter with those ids. The presenter answers through the view callbacks, which fill the list,
 * show error toasts or close the dialog on success. The submit button follows the current
 * selection, is disabled when pressed and is turned back on after a failed submission.
 */
package com.zalnotra.msg.ui.chattingReport;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import common.chat.report.ChattingReportPresenter;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zalnotra.msg.ui.chattingReport.adapter.ChattingReportAdapter;
import com.zalnotra.msg.ui.chattingReport.bean.ChattingReport;
import com.sc.lazada.R;

import java.util.List;

public class ChattingReportDialogFragment extends BottomSheetDialogFragment implements IChattingReportContract.IChattingReportView, View.OnClickListener,ChattingReportAdapter.OnSelectChangeListener {

    private ChattingReportAdapter adapter;

    private View submitButton;

    public static void showReportDialog(FragmentActivity fragmentActivity, String conversationId,String sellerId,String buyerId){
        ChattingReportDialogFragment fragment = new ChattingReportDialogFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreateView; arguments survive fragment
        // recreation, which constructor parameters would not.
        args.putString("key_extra_buyer_id", buyerId);
        args.putString("key_extra_seller_id", sellerId);
        args.putString("key_extra_session_id", conversationId);
        fragment.setArguments(args);
        fragment.show(fragmentActivity.getSupportFragmentManager(), "ChattingReportDialogFragment");
    }


    public interface Callback{
        void onSubmit(ChattingReport chattingReport);
    }

    public final IChattingReportContract.IChattingReportPresenter presenter = new ChattingReportPresenter();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chatting_dialog_report, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view_reports);
        if (recyclerView != null) {
            adapter = new ChattingReportAdapter();
            adapter.setOnSelectChangeListener(this);
            recyclerView.setAdapter(adapter);
        }

        submitButton = root.findViewById(R.id.btn_submit);
        if(submitButton != null)  submitButton.setOnClickListener(this);
        View close =root.findViewById(R.id.iv_close);
        if(close!=null){
            close.setOnClickListener(this);
        }
        EditText etExtra = root.findViewById(R.id.et_extra);
        if (etExtra != null) {
            etExtra.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit pushes the full current text, so the presenter holds the latest
                    // extra note when submitReport runs.
                    presenter.setExtra(s.toString());
                }
            });
        }
        // Without arguments all three ids stay null and are handed to the presenter that way.
        String conversationId = null,sellerId=null,buyerId=null;
        Bundle bundle = getArguments();
        if(bundle != null){
            sellerId = bundle.getString("key_extra_seller_id");
            conversationId = bundle.getString("key_extra_session_id");
            buyerId = bundle.getString("key_extra_buyer_id");
        }
        presenter.onStart(conversationId,sellerId,buyerId);
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is bound here, before onCreateView calls presenter.onStart, so results of that
        // start can reach the view callbacks.
        presenter.setView(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the sheet do not close it, which leaves the close icon as the on-screen
        // way out.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_submit){
            if(adapter != null){
                ChattingReport chattingReport = adapter.getSelectedReport();
                presenter.submitReport(chattingReport);
            }
            // Disabled straight after submitting to block repeated submissions; onSubmitFailed
            // enables it again, and success dismisses the dialog.
            v.setEnabled(false);
        }else if(v.getId() == R.id.iv_close){
            dismiss();
        }
    }

    @Override
    public void onDataLoaded(List<ChattingReport> reports) {
        // The adapter is null when the layout has no report list, and in that case the loaded
        // reasons are dropped.
        if(adapter != null){
            adapter.setReports(reports);
        }
    }

    @Override
    public void onDataLoadFailed(String error) {
        if(!TextUtils.isEmpty(error)){
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbound in onDestroy so that late presenter results do not call into a destroyed
        // fragment.
        presenter.setView(null);
    }

    @Override
    public void onSubmitFailed(String error) {
        if(!TextUtils.isEmpty(error)){
            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
        }
        if(submitButton != null) submitButton.setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with onStart in onCreateView, so each created view starts the presenter and stops
        // it when the view goes away.
        presenter.onStop();
    }

    @Override
    public void onSelectChanged(ChattingReport report) {
        if(submitButton != null){
            // Enabled exactly while the adapter reports a selected reason.
            submitButton.setEnabled(report != null);
        }
    }

    @Override
    public void onSubmitSuccess() {
        // A custom-view toast is shown before the dismiss because it is independent of the dialog
        // window. The result may come after the state is saved, so the dismiss allows state loss.
        Toast toast = new Toast(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.toast_chatting_report_success,null);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        dismissAllowingStateLoss();
    }
}
