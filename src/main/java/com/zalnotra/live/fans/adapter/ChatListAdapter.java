/*
 * Holds the chat messages of a live room in one list capped at MAX_SIZE and binds each to a single
 * TextView row styled by its type. Only FOLLOW, TXT and ENTER messages are accepted, and an ENTER
 * passed to addItem is merged into the last row when that row is also an ENTER, so a burst of
 * arrivals takes one line. addItem refreshes the whole list, while addItems diffs against a
 * snapshot with ItemDiffCallback. For the bottom ENTER row, EnterRunnable cycles through the
 * entering users' names every 150 ms, and each holder cancels its runnable when it is rebound.
 */
package com.zalnotra.live.fans.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.live.R;
import com.zalnotra.live.model.UserAvatar;
import com.zalnotra.live.model.ChatMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.MsgItemViewHolder> {
    /**
     * Oldest messages are dropped from the front once the list grows past this. For example, with
     * 200 held, adding one more removes index 0.
     */
    public static final int MAX_SIZE = 200;

    public ArrayList<ChatMessage> mMessageList;
    public Context mContext;

    public ChatListAdapter(Context context) {
        mContext = context;
        mMessageList = new ArrayList<>();
    }

    public class MsgItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mContent;
        /**
         * Name-cycling task currently posted on mContent, kept so a rebind can cancel it before
         * the view shows another message.
         */
        public EnterRunnable mRunnable;

        public MsgItemViewHolder(View itemView) {
            super(itemView);
            mContent = itemView.findViewById(R.id.taolive_chat_item_content);
        }

        public void bindData(ChatMessage item) {
            if (null == item) {
                return;
            }

            if (null != mRunnable) {
                //进入消息
                mContent.removeCallbacks(mRunnable);
                // Both steps end the old task: removeCallbacks drops the queued post, and stop()
                // makes any later run() stop reposting.
                mRunnable.stop();
                mRunnable = null;
            }

            switch (item.mType) {
                case FOLLOW: {
                    mContent.setTextColor(mContext.getResources().getColor(R.color.taolive_chat_follow_text));
                    mContent.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_chat_msg_follow_bg));
                    // Formats the follow string resource with the user's nick.
                    mContent.setText(mContext.getResources().getString(R.string.taolive_follow_hint, item.mUserNick));
                    break;
                }
                // TXT messages set the layout's white text and text background so a recycled view does
                // not keep an earlier bind's styling. Only the nick plus two spaces gets the nick color, e.g. nick
                // "ab" colors characters 0 to 3 of "ab  hi".
                case TXT: {
                    mContent.setTextColor(Color.WHITE);
                    mContent.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_chat_msg_text_bg));
                    String content = item.mUserNick + "  ";

                    String txt = content + item.mContent;
                    SpannableString span = new SpannableString(txt);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(item.mNickColor));
                    span.setSpan(colorSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mContent.setText(span);
                    break;
                }
                case ENTER: {
                    mContent.setTextColor(mContext.getResources().getColor(R.color.taolive_text_color_gray));
                    mContent.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_chat_msg_text_bg));
                    if (getAdapterPosition() == getItemCount() - 1) { // 最底部的一条消息才做快速进入动画，其他消息不需要
                        mRunnable = new EnterRunnable(mContent, item.mEnterUsers);
                        // run() is called directly so the first name appears during the bind and
                        // later names follow through postDelayed. For example, with 5 messages
                        // only the ENTER row at position 4 animates.
                        mRunnable.run();
                    } else {
                        // Shows the last name in the list, which is also where the animation ends.
                        String enterMsg = item.mEnterUsers.get(item.mEnterUsers.size() - 1).name + " 进入直播间";
                        mContent.setText(enterMsg);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Rejects null and any type that bindData has no case for.
     */
    private boolean isValid(ChatMessage item) {
        if (null != item) {
            if (item.mType == ChatMessage.MessageType.ENTER
                    || item.mType == ChatMessage.MessageType.FOLLOW
                    || item.mType == ChatMessage.MessageType.TXT) {
                return true;
            }
        }
        return false;
    }

    public void addItem(ChatMessage item) {
        if (null != item && null != mMessageList) {

            if (!isValid(item)) {
                return;
            }

            boolean isEnter = false;
            // When the newest row is already ENTER, its user list is replaced with the incoming
            // one and the incoming message itself is not stored. For example, a last row of
            // ENTER[A] plus a new ENTER[B, C] leaves one row, ENTER[B, C], and the count
            // unchanged.
            if (item.mType == ChatMessage.MessageType.ENTER && mMessageList.size() > 0) {
                ChatMessage message = mMessageList.get(mMessageList.size() - 1);
                if (message.mType == ChatMessage.MessageType.ENTER) {
                    message.mEnterUsers.clear();
                    message.mEnterUsers.addAll(item.mEnterUsers);
                    isEnter = true;
                }
            }

            if (isEnter) {
                // A full refresh rebinds the bottom row, which restarts its animation over the new
                // users.
                notifyDataSetChanged();
            } else {
                mMessageList.add(item);

                int size = mMessageList.size();
                if (size > MAX_SIZE) {
                    // One removal is enough here because exactly one item was just appended.
                    mMessageList.remove(0);
                }
                notifyDataSetChanged();

            }
        }
    }

    public void addItems(ArrayList<ChatMessage> itemList) {
        if (null != itemList && itemList.size() > 0) {

            // Unlike addItem, this path does no ENTER merging, so each valid message becomes its
            // own row.
            ArrayList<ChatMessage> addItems = new ArrayList<>();

            Iterator<ChatMessage> iterator = itemList.iterator();
            while (iterator.hasNext()) {
                ChatMessage item = iterator.next();
                if (!isValid(item)) {
                    continue;
                }
                addItems.add(item);
            }

            int len = addItems.size();
            if (len <= 0) {
                return;
            }

            // Copied before mutation because DiffUtil needs the old and new contents side by side,
            // and passing mMessageList itself would compare the list with itself.
            List<ChatMessage> oldMsgList = new ArrayList<>(mMessageList);

            mMessageList.addAll(addItems);
            int size = mMessageList.size();
            if (size > MAX_SIZE) {
                // Trims the oldest first. For example, 190 held plus 20 added gives 210, so 10 are
                // removed from the front.
                while (mMessageList.size() > MAX_SIZE) {
                    mMessageList.remove(0);
                }
            }

            try {
                // Rows are matched by mMessageId, so a trimmed front shows up as removals and the
                // new tail as insertions.
                DiffUtil.calculateDiff(new ItemDiffCallback(oldMsgList, mMessageList))
                        .dispatchUpdatesTo(this);
            } catch (Exception e) {
                // Falls back to a full refresh if the diff or its dispatch throws.
                notifyDataSetChanged();
            }
        }
    }

    public void clear() {
        if (null != mMessageList) {
            mMessageList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return (null != mMessageList) ? mMessageList.size() : 0;
    }

    public void removeItem(ChatMessage item) {
        if (null != mMessageList) {
            // indexOf matches by equals and removes only the first occurrence, and
            // notifyItemRemoved lets the RecyclerView animate just that row.
            int index = mMessageList.indexOf(item);
            if (index >= 0) {
                mMessageList.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    public void removeItem() {
        if (null != mMessageList && mMessageList.size() > 0) {
            // Drops the oldest message, the same end that the size cap trims.
            mMessageList.remove(0);
            this.notifyItemRemoved(0);
        }
    }

    @Override
    public void onBindViewHolder(MsgItemViewHolder holder, int position) {
        holder.bindData(mMessageList.get(position));
    }

    @Override
    public MsgItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.taolive_msg_item, parent, false);

        return new MsgItemViewHolder(view);
    }

    /**
     * Tells DiffUtil how the list changed between two snapshots.
     */
    public static class ItemDiffCallback extends DiffUtil.Callback {
        public List<ChatMessage> news;
        public List<ChatMessage> olds;

        public ItemDiffCallback(List<ChatMessage> oldChatMessages, List<ChatMessage> newChatMessages) {
            this.olds = oldChatMessages;
            this.news = newChatMessages;
        }

        @Override
        public int getOldListSize() {
            return olds.size();
        }

        @Override
        public int getNewListSize() {
            return news.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return olds.get(oldItemPosition).mMessageId == news.get(newItemPosition).mMessageId;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Because every matched item is reported unchanged, the diff never rebinds a row whose
            // id survived and dispatches only insertions and removals.
            return true;
        }
    }

    /**
     * 进入房间动画任务
     */
    public static class EnterRunnable implements Runnable {


        public TextView mTextView;
        /**
         * Position of the next name to show, advanced on each run.
         */
        public int mIndex = 0;
        public boolean mStop = false;
        /**
         * Holds the caller's list itself, so a refill of that list by addItem's merge is what
         * later runs read. An empty list is used when null is passed.
         */
        public ArrayList<UserAvatar> mAvatars = new ArrayList<UserAvatar>();

        public EnterRunnable(TextView view, ArrayList<UserAvatar> list) {
            mTextView = view;
            if (null != list) {
                mAvatars = list;
            }
        }

        @Override
        public void run() {
            // Each run shows one name and reposts itself 150 ms later. For example, three users
            // show at 0, 150 and 300 ms, then the fourth run finds mIndex equal to the size and
            // ends without reposting.
            if (!mStop) {
                if (mIndex < mAvatars.size()) {
                    String enterMsg = mAvatars.get(mIndex).name + " 进入直播间";
                    mTextView.setText(enterMsg);
                    mIndex++;

                    mTextView.postDelayed(this, 150);
                }
            } else {
                // Once stopped, any queued copy of this task is removed instead of showing another
                // name.
                mTextView.removeCallbacks(this);
            }
        }

        public void stop() {
            // Only sets the flag, and the next run() sees it and unposts itself.
            mStop = true;
        }
    }
}
