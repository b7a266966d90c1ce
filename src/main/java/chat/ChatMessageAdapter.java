package chat;

import android.content.Context;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.livestream.fans.adapter.ChatListAdapter;

/**
 * The livestream room's chat list: the chat adapter, shown in the list its view stub inflates, which
 * keeps the newest message in sight.
 */
public class ChatMessageAdapter extends ChatListAdapter {

    public ChatMessageAdapter(Context context) {
        super(context);
    }

    public void bindViewStub(ViewStub viewStub) {
        final RecyclerView list = (RecyclerView) viewStub.inflate();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Items fill from the bottom, so a short chat is anchored at the end of the list.
        layoutManager.setStackFromEnd(true);
        list.setLayoutManager(layoutManager);
        list.setAdapter(this);
        // A view stub inflates only once, so this is bound once per adapter. The observer holds
        // the list for as long as it is registered.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // On any change or insert, the list jumps to the last item.
                list.scrollToPosition(getItemCount() - 1);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                list.scrollToPosition(getItemCount() - 1);
            }
        });
    }
}
