package com.sc.lazada.fulltodo.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sc.lazada.R;
import com.sc.lazada.fulltodo.widget.TodoEntity;

import java.util.ArrayList;
import java.util.List;

public class ToDoItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Owned list that only setData fills; it starts empty, so getCount returns 0 until data
     * arrives.
     */
    private List<TodoEntity> mData;
    /**
     * Holds the holder of whichever row was bound last; each row's own holder lives in its view
     * tag.
     */
    private ViewHolder viewHolder = null;

    private boolean isActivity = false;

    public ToDoItemAdapter(Context ctx) {
        this.mData = new ArrayList<TodoEntity>();
        this.mContext = ctx;
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an entity when setData reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_to_do, null);
            viewHolder.stateIcon = convertView.findViewById(R.id.tv_to_do_item_state);
            viewHolder.lineIcon = convertView.findViewById(R.id.tv_to_do_item_line);
            viewHolder.arrowIcon = convertView.findViewById(R.id.iv_todo_arrow);
            viewHolder.titleText = convertView.findViewById(R.id.title);
            viewHolder.detailText = convertView.findViewById(R.id.detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.lineIcon.setImageResource(isActivity ? R.drawable.to_do_item_line99 : R.drawable.to_do_item_line);
        viewHolder.arrowIcon.setImageResource(isActivity ? R.drawable.todo_item_arrow99 : R.drawable.todo_item_arrow);

        TodoEntity entity = mData.get(position);


        viewHolder.titleText.setText(entity.title);
        viewHolder.detailText.setText(entity.description);

        // The arrow is hidden on every bind because a recycled row may still show it from an
        // earlier entry.
        viewHolder.arrowIcon.setVisibility(View.GONE);
        if (entity.completed) {

            viewHolder.stateIcon.setImageDrawable(mContext.getResources().getDrawable(isActivity ? R.drawable.to_do_complete_tag99 : R.drawable.to_do_complete_tag));
        } else {
            viewHolder.stateIcon.setImageDrawable(mContext.getResources().getDrawable(isActivity ? R.drawable.to_do_continue_tag99 : R.drawable.to_do_continue_tag));

            if (entity.support) {
                viewHolder.arrowIcon.setVisibility(View.VISIBLE);
            }
        }

        // The last row hides its connector line. For example, with 3 items, position 2 hides the
        // line and positions 0 and 1 show it.
        if (position == mData.size() - 1) {
            viewHolder.lineIcon.setVisibility(View.GONE);
        } else {
            viewHolder.lineIcon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public void setActivity(boolean isA) {
        this.isActivity = isA;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public ImageView stateIcon;
        public ImageView lineIcon;
        public ImageView arrowIcon;

        public TextView titleText;
        public TextView detailText;


    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the items are copied into mData,
     * so later changes to the caller's list do not reach the adapter.
     */
    public void setData(List data) {
        if (data != null) {
            this.mData.clear();
            this.mData.addAll(data);
            notifyDataSetChanged();
        }
    }

}
