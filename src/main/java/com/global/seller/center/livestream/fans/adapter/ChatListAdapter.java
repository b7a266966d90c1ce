/*
 * Feeds a RecyclerView from a list of chat messages capped at 200, keeping only ENTER, FOLLOW and
 * TXT messages and dropping the oldest first. addMessage appends one message and folds a new ENTER
 * into a preceding ENTER row. addMessages appends a batch and dispatches a DiffUtil diff against a
 * snapshot of the old list. Each MsgItemViewHolder styles its row by message type. When the bound
 * row is an ENTER row in the last position, the holder starts an EnterAnimationRunnable that steps
 * through the entering users, and it cancels that runnable before any rebind.
 */
package com.global.seller.center.livestream.fans.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.livestream.LivestreamResources;
import com.zalnotra.live.model.ChatMessage;
import com.zalnotra.live.model.UserAvatar;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.MsgItemViewHolder> {

    /**
     * Upper bound on retained messages; both add paths trim from index 0 to stay within it.
     */
    public static final int MAX_MESSAGE_COUNT = 200;
    public Context mContext;
    /**
     * getMessages returns this same list, so outside changes to it bypass the notify calls and the
     * cap.
     */
    public ArrayList<ChatMessage> messages;

    public ChatListAdapter(Context context) {
        mContext = context;
        messages = new ArrayList<ChatMessage>();
    }

    public static Context getContext(ChatListAdapter adapter) {
        return adapter.mContext;
    }

    public void addMessage(ChatMessage message) {
        if (message == null || messages == null) {
            return;
        }

        if (!isDisplayable(message)) {
            return;
        }
        // Consecutive ENTER messages are merged into the last one
        if (message.mType == ChatMessage.MessageType.ENTER && messages.size() > 0) {
            // The incoming ENTER message is not stored; its users replace the contents of the last
            // row's user list, and the whole list is refreshed.
            ChatMessage lastmsg = messages.get(messages.size() - 1);
            if (lastmsg.mType == ChatMessage.MessageType.ENTER) {
                lastmsg.mEnterUsers.clear();
                lastmsg.mEnterUsers.addAll(message.mEnterUsers);
                notifyDataSetChanged();
                return;
            }
        }

        messages.add(message);
        // A single add can exceed the cap by at most one, so one removal suffices: 200 becomes
        // 201, and removing index 0 brings it back to 200.
        if (messages.size() > MAX_MESSAGE_COUNT) {
            messages.remove(0);
        }
        notifyDataSetChanged();
    }

    public void addMessages(List<ChatMessage> msgs) {
        if (msgs != null && msgs.size() > 0) {
            ArrayList<ChatMessage> toaddList = new ArrayList<ChatMessage>();
            for (ChatMessage msg : msgs) {
                if (isDisplayable(msg)) {
                    toaddList.add(msg);
                }
            }
            if (toaddList.size() > 0) {
                // The copy is taken before mutation so DiffUtil can compare the list as the view
                // last saw it with the trimmed result; ENTER merging is not applied on this batch
                // path.
                ArrayList<ChatMessage> oldmsgs = new ArrayList<ChatMessage>(messages);
                messages.addAll(toaddList);
                // For example, 190 existing plus 25 new gives 215, and the loop removes 15 from
                // the front.
                if(messages.size() > MAX_MESSAGE_COUNT){
                    do{
                        messages.remove(0);
                    }while (messages.size() > MAX_MESSAGE_COUNT);
                }
                try {
                    // The diff runs synchronously on the calling thread; if it throws, a full
                    // refresh keeps the view consistent.
                    DiffUtil.calculateDiff(new MessageDiffCallback(oldmsgs,messages)).dispatchUpdatesTo(this);
                }catch (Exception e){
                    notifyDataSetChanged();
                }
            }
        }
    }


    public void clear() {
        if (messages != null) {
            messages.clear();
            notifyDataSetChanged();
        }
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    /**
     * A null message or any other type returns false, so it never reaches the list.
     */
    public final boolean isDisplayable(ChatMessage message) {
        if (message != null && (message.mType == ChatMessage.MessageType.ENTER ||
                message.mType == ChatMessage.MessageType.FOLLOW ||
                message.mType == ChatMessage.MessageType.TXT)) {
            return true;
        }

        return false;
    }

    @Override
    public void onBindViewHolder(final MsgItemViewHolder holder, int position) {
        holder.bindMessage(messages.get(position));
    }

    @Override
    public MsgItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(LivestreamResources.Layout.taolive_msg_item,
                parent, false);

        return new MsgItemViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }


    public class MsgItemViewHolder extends RecyclerView.ViewHolder {

        public TextView contentView;
        /**
         * Held per holder so a recycled view can stop an animation still posted from its previous
         * binding.
         */
        public EnterAnimationRunnable enterTask;

        public MsgItemViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(LivestreamResources.Id.taolive_chat_item_content);
        }

        public void bindMessage(ChatMessage message) {
            if (message == null) {
                return;
            }
            // Without this, stale posts from an earlier binding would keep overwriting the text of
            // the recycled view.
            if (enterTask != null) {
                contentView.removeCallbacks(enterTask);
                enterTask.cancel();
                enterTask = null;
            }
            switch (message.mType) {
                case FOLLOW: {
                    contentView.setTextColor(getContext(ChatListAdapter.this).getResources().getColor(LivestreamResources.Color.taolive_chat_follow_text));
                    contentView.setBackgroundDrawable(getContext(ChatListAdapter.this).getResources().getDrawable(LivestreamResources.Drawable.taolive_chat_msg_follow_bg));
                    contentView.setText(getContext(ChatListAdapter.this).getResources().getString(LivestreamResources.Str.taolive_follow_hint, message.mUserNick));
                }
                break;
                case ENTER: {
                    contentView.setTextColor(getContext(ChatListAdapter.this).getResources().getColor(LivestreamResources.Color.taolive_text_color_gray));
                    contentView.setBackgroundDrawable(getContext(ChatListAdapter.this).getResources().getDrawable(LivestreamResources.Drawable.taolive_chat_msg_text_bg));
                    // Only the row in the last position animates; earlier ENTER rows show just the
                    // last user in the list.
                    if (getAdapterPosition() == (getItemCount() - 1)) {
                        enterTask = new EnterAnimationRunnable(contentView, message.mEnterUsers);
                        enterTask.run();
                    } else {

                        contentView.setText(message.mEnterUsers.get(message.mEnterUsers.size() - 1).name + " 进入直播间");
                    }
                }
                break;
                case TXT: {
                    // The two trailing spaces are part of the coloured span. For the nick "Ann",
                    // userhr is "Ann  " with length 5, so the span colours positions 0 to 5 with
                    // the mNickColor resource.
                    String userhr = message.mUserNick + "  ";
                    String content = userhr + message.mContent;
                    SpannableString ss = new SpannableString(content);
                    ForegroundColorSpan fcsRed = new ForegroundColorSpan(getContext(ChatListAdapter.this).getResources().getColor(message.mNickColor));
                    ss.setSpan(fcsRed, 0, userhr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentView.setText(ss);
                }
                break;
            }

        }
    }

    public void removeOldest() {
        if (messages != null && messages.size() > 0) {
            messages.remove(0);
            // Only the first position is notified, so the view animates a single removal instead
            // of rebinding everything.
            notifyItemRemoved(0);
        }
    }

    public void removeMessage(ChatMessage msg) {

        if (messages != null) {
            // The lookup uses ChatMessage.equals, and only the first matching entry is removed.
            int index = messages.indexOf(msg);
            if (index >= 0) {
                messages.remove(index);
                notifyItemRemoved(index);
            }
        }

    }

    // Shows each entering user in turn, 150 ms apart
    public static class EnterAnimationRunnable implements Runnable {


        public TextView textView;
        /**
         * Index of the next user to show; it is never reset, so a finished runnable stays on the
         * last user.
         */
        public int index = 0;
        public ArrayList<UserAvatar> users = new ArrayList<UserAvatar>();
        public boolean cancelled = false;

        public EnterAnimationRunnable(TextView tv, ArrayList<UserAvatar> users) {
            this.textView = tv;
            // The caller's list is kept by reference rather than copied; with null, the empty
            // default makes run do nothing.
            if (users != null) {
                this.users = users;
            }
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            // Covers a run already taken off the queue after cancel, and removeCallbacks drops any
            // repost still pending.
            if (cancelled) {
                textView.removeCallbacks(this);
                return;
            }
            // With 3 users, names appear at 0, 150 and 300 ms; at 450 ms index equals 3, so
            // nothing is reposted.
            if (index < users.size()) {
                String contentHint;
                if (textView.getContext() != null) {
                    // Uses the localized suffix when a Context is available and falls back to the
                    // literal text otherwise.
                    contentHint = textView.getContext().getString(LivestreamResources.Str.lazada_livestream_enter_streaming_room);
                } else {
                    contentHint = " 进入直播间";
                }
                textView.setText(users.get(index).name + contentHint);
                index++;
                textView.postDelayed(this, 150);
            }

        }
    }


    public static class MessageDiffCallback extends DiffUtil.Callback{

        public List<ChatMessage> oldMessages;
        public List<ChatMessage> newMessages;

        public MessageDiffCallback(List<ChatMessage> oldMessages, List<ChatMessage> newMessages) {
            this.oldMessages = oldMessages;
            this.newMessages = newMessages;
        }

        @Override
        public int getOldListSize() {
            return oldMessages.size();
        }

        @Override
        public int getNewListSize() {
            return newMessages.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows are matched by message id, so the same message shifted by front trimming
            // registers as a move or removal rather than a change.
            return oldMessages.get(oldItemPosition).mMessageId == (newMessages.get(newItemPosition).mMessageId);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Returning true means matched rows are never rebound by the diff; only insertions and
            // removals are dispatched.
            return true;
        }
    }

}
