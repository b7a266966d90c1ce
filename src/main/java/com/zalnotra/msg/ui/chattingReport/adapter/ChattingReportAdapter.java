/*
 * Shows a single-choice list of report reasons. Each bound row stores its report and position as
 * view tags. The adapter is the click listener on every row: it reads those tags, clears the old
 * report's isSelected flag, sets the new one's, rebinds both rows and notifies the select
 * listener. selectedPosition and selectedReport hold the current choice between clicks.
 */
package com.zalnotra.msg.ui.chattingReport.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.msg.ui.chattingReport.bean.ChattingReport;
import com.sc.lazada.R;

import java.util.ArrayList;
import java.util.List;

public class ChattingReportAdapter extends RecyclerView.Adapter<ChattingReportAdapter.NormalViewHolder>
        implements View.OnClickListener{

    /**
     * View tag keys: bind attaches the report and its position to a row with them, and onClick
     * reads them back.
     */
    public static final int tagReportObject = R.id.key_chatting_report_object;
    public static final int tagReportPosition = R.id.key_chatting_report_object_position;

    private final List<ChattingReport> reports = new ArrayList<>();
    private LayoutInflater inflater;
    private OnSelectChangeListener selectListener;

    /**
     * Starts at NO_POSITION, so the first tap on a tagged row always counts as a change.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private ChattingReport selectedReport = null;

    public ChattingReport getSelectedReport(){
        return this.selectedReport;
    }

    @Override
    public void onBindViewHolder(NormalViewHolder holder, int position) {
        final ChattingReport reportObj = reports.get(position);
        // The last row hides its divider.
        final boolean isLastItem = position == getItemCount() - 1;
        holder.bind(position, reportObj, isLastItem);
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Created once from the first parent's context, then reused.
        if(inflater == null){
            inflater = LayoutInflater.from(parent.getContext());
        }
        final View view = inflater.inflate(R.layout.chatting_item_report, parent, false);
        final NormalViewHolder normalViewHolder = new NormalViewHolder(view);
        // One listener serves all rows; the tapped row is identified by the tags set in bind, not
        // by the holder.
        view.setOnClickListener(this);
        return normalViewHolder;
    }

    /**
     * A null argument empties the list; selectedPosition and selectedReport keep their values.
     */
    public void setReports(List<ChattingReport> newReports){
        this.reports.clear();
        if(newReports != null){
            this.reports.addAll(newReports);
        }
        notifyDataSetChanged();
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener){
        this.selectListener = listener;
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    @Override
    public void onClick(View view) {

        final Object obj = view.getTag(tagReportObject);
        final int lastSelectedPosition = selectedPosition;
        // A missing or non-Integer position tag leaves selectedPosition unchanged, which the check
        // below treats as no change.
        final Object positionObj = view.getTag(tagReportPosition);
        if(positionObj instanceof  Integer){
            selectedPosition = (Integer)positionObj;
        }
        // Tapping the selected row again does nothing, so a choice can't be toggled off; e.g.
        // tapping row 2 twice fires the listener once.
        if(lastSelectedPosition == selectedPosition){
            return;
        }
        final ChattingReport lastSelectedReport = selectedReport;
        if(obj instanceof ChattingReport){
            selectedReport = (ChattingReport) obj;
        }

        // The range checks skip positions outside the current list, such as NO_POSITION on the
        // first selection.
        if(lastSelectedPosition >= 0 && lastSelectedPosition < reports.size()){
            if(lastSelectedReport != null)lastSelectedReport.isSelected = false;
            notifyItemChanged(lastSelectedPosition);
        }
        if(selectedPosition >= 0 && selectedPosition < reports.size()){
            if(selectedReport != null) selectedReport.isSelected = true;
            notifyItemChanged(selectedPosition);
        }
        // Passes selectedReport, which keeps its previous value if the tapped row had no report
        // tag.
        if(selectListener != null){
            selectListener.onSelectChanged(selectedReport);
        }
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder{

        private final ImageView selectedIcon;
        private final View divider;
        private final TextView labelView;

        public NormalViewHolder(View itemView) {
            super(itemView);
            labelView = (TextView)itemView.findViewById(R.id.tv_content);
            selectedIcon = (ImageView)itemView.findViewById(R.id.iv_selected);
            divider = itemView.findViewById(R.id.v_divider);
        }

        public void bind(int position, ChattingReport reportObj, boolean isLastItem) {

            // Tags are reset on every bind so a recycled row view carries the report and position
            // it now shows.
            itemView.setTag(tagReportObject, reportObj);
            itemView.setTag(tagReportPosition, position);

            if(selectedIcon != null){
                // A resource id of 0 clears the image, so unselected rows show no check mark.
                int res = 0;
                if(reportObj.isSelected) res =  R.drawable.dialog_chatting_report_selected;
                selectedIcon.setImageResource(res);
            }

            if(labelView != null){
                labelView.setText(reportObj.label);
            }

            if(divider != null){
                divider.setVisibility(isLastItem? View.GONE : View.VISIBLE);
            }
        }
    }


    /**
     * 选中状态变化listener
     */
    public interface OnSelectChangeListener{
        void onSelectChanged(ChattingReport selectedReport);
    }

}
