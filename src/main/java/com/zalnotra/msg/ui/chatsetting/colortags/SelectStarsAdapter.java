/*
 * Renders a list of ColorTagInfo rows in a RecyclerView. Each row shows the tag's colour text and
 * icon, plus a check mark and background that depend on the tag's check flag. Row taps are
 * reported through OnItemClickListener. The adapter never changes check flags itself: its owner
 * flips them on the shared list and calls notifyDataSetChanged to redraw.
 */
package com.zalnotra.msg.ui.chatsetting.colortags;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.messaging.chat.ui.R;

import com.taobao.message.common.inter.service.model.pdo.ColorTagInfo;

import java.util.List;

public class SelectStarsAdapter extends RecyclerView.Adapter<SelectStarsAdapter.ViewHolder> {


    public Context context ;
    /**
     * Stored by reference from the constructor, so items added to or changed in the caller's list
     * show up after the next notify. A null list makes getItemCount throw.
     */
    public List<ColorTagInfo> items ;

    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener{
        public void onItemClicked(ColorTagInfo colorTag);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemRoot;
        public TextView content;
        public ImageView icon;
        public ImageView check ;

        public ViewHolder(View itemView) {
            super(itemView);

            itemRoot = (RelativeLayout) itemView.findViewById(R.id.item_star_root) ;
            content = (TextView) itemView.findViewById(R.id.item_star_content) ;

            icon = (ImageView) itemView.findViewById(R.id.item_star_icon) ;
            check = (ImageView) itemView.findViewById(R.id.item_star_check) ;
        }
    }



    public SelectStarsAdapter(List<ColorTagInfo> items, Context context){
        this.items = items ;
        this.context = context ;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener ;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false, so the RecyclerView attaches the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(context).inflate(R.layout.chatting_dialog_select_colors_tags_item,
                parent,false) ;

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.content.setText(items.get(position).getTagColor());
        holder.icon.setBackgroundResource(items.get(position).getTagIconId());

        // A new click listener is set on every bind. It looks the item up by the position captured
        // at bind time, and it does nothing if no listener has been registered.
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getItemClickListener() != null){
                    getItemClickListener().onItemClicked(getItems().get(position)) ;
                }
            }
        });

        // Checked rows show the check view and take the item's own background. The check icon is
        // set only for a positive resource id; otherwise the view keeps whatever background it had
        // before.
        if(items.get(position).isCheck()){
            holder.check.setVisibility(View.VISIBLE);

            if(items.get(position).getCheckIcon() > 0){
                holder.check.setBackgroundResource(items.get(position).getCheckIcon());
            }

            holder.itemRoot.setBackgroundResource(items.get(position).getBackgroundId());
        }else{
            // Every branch sets the row background explicitly, because recycled holders would
            // otherwise keep the background of the row they showed before.
            holder.check.setVisibility(View.GONE);

            // the "no star" entry gets a dotted outline instead of the grey background
            if(TextUtils.equals(items.get(position).getTagId(), "star-empty")){
                holder.itemRoot.setBackgroundResource(R.drawable.shape_item_background_dotted);
            }else{
                holder.itemRoot.setBackgroundResource(R.drawable.shape_dialog_star_tag_grey_background);
            }

        }
    }


    /**
     * These accessors are read when a click happens, not when the row is bound, so a listener
     * registered after binding is still used.
     */
    private List<ColorTagInfo> getItems(){
        return items ;
    }

    private OnItemClickListener getItemClickListener() {
        return onItemClickListener;
    }
}
