/*
 * Hosts a bare conversation-list layout whose container LinearLayout receives header views from
 * outside, and announces readiness through an optional event listener. The host sets the listener
 * first and adds views once the view exists.
 */
package com.global.seller.center.business.message.conversationlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import shared.kit.app.core.business.message.R;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uicommon.listener.EventListener;
import com.taobao.message.uicommon.model.Event;

/**
 * 精简的会话列表Fragment
 */
public class DarazConversationListFragment extends Fragment {

    /**
     * Must be set before onViewCreated runs, or the component_ready event is never sent.
     */
    private EventListener eventListener;
    /**
     * Null until onViewCreated binds it.
     */
    private LinearLayout containerLayout;

    public DarazConversationListFragment() {
        // Required empty public constructor
    }

    public static DarazConversationListFragment newInstance() {
        DarazConversationListFragment fragment = new DarazConversationListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.daraz_fragment_conversation_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MessageLog.e("ConversationListFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        if (null != eventListener) {
            // Fired once per view creation, after bindViews, so the listener can add headers in
            // response.
            Event event = new Event<>("component_ready");
            eventListener.onEvent(event);
        }
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    private void bindViews(View view) {
        containerLayout = view.findViewById(R.id.container);
    }

    /**
     * Appends below existing children; calls made before the view is created are dropped, not
     * queued.
     */
    public void addHeaderView(View view){
        if (containerLayout != null) {
            containerLayout.addView(view);
        }
    }
}
