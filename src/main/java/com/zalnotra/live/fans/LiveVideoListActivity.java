/*
 * Loads a list of live rooms with one network request when the screen is created, drops rooms
 * whose stream status is "Offline", and shows each remaining room's title in a ListView. The
 * activity and its LiveAdapter share the same liveList instance, so the success callback only has
 * to append to it and call notifyDataSetChanged. Tapping a row opens that room's shareUrl through
 * Nav. The progress bar is hidden when the request ends, whether it succeeded or failed.
 */
package com.zalnotra.live.fans;

import android.widget.Toast;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnotra.nav.Nav;
import com.zalnotra.android.widgets.ui.LazToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.common.network.LazAbsRemoteListener;
import com.zalnotra.live.common.network.LazMtopClient;
import com.zalnotra.live.common.network.LazMtopRequest;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class LiveVideoListActivity extends Activity {

    public static final boolean IS_TEST = false;
    public static final String TEST_URL = "https://www.shop.example/wow/i/th/LandingPage/liveroom?liveuuid=00000000-0000-0000-0000-000000000000&record=true";

    public ProgressBar mProgressBar;
    /**
     * Backs both the click handler and LiveAdapter, so a row's position indexes this list
     * directly.
     */
    public ArrayList<LiveItem> liveList;
    public LiveAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_Lazada_Material2);
        setContentView(R.layout.activity_live_list);

        liveList = new ArrayList<>();
        ListView listView = findViewById(R.id.sample_list);
        mProgressBar = findViewById(R.id.progressbar);

        // The adapter keeps a reference to liveList rather than its own list, so later addAll
        // calls on liveList show up once notifyDataSetChanged is called.
        adapter = new LiveAdapter(this, liveList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into liveList because the adapter adds no header rows
                // and reads this same list.
                LiveItem live = liveList.get(position);
                Nav.from(view.getContext(), live.shareUrl).start();
            }
        });

        // Started at the end of onCreate, after the adapter is attached, so the callbacks fill a
        // list that is already on screen.
        getLazadaLiveListByMtop();
    }

    public void getLazadaLiveListByMtop() {

        LazMtopRequest request = new LazMtopRequest("mtop.lazada.live.querylist", "1.0");

        JSONObject mtopParams = new JSONObject();
        mtopParams.put("roomStatus", 1);

        request.setRequestParams(mtopParams);

        LazMtopClient mtopClient = new LazMtopClient(request, new LazAbsRemoteListener() {
            @Override
            public void onResultError(MtopResponse response, String msg) {
                // Hides the spinner and shows a short toast with the error message appended to a
                // fixed failure prefix.
                mProgressBar.setVisibility(View.GONE);
                LazToast.makeText(LiveVideoListActivity.this, "加载失败" + msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResultSuccess(JSONObject data) {

                // Takes the "data" array from the response, serialises it back to a string and has
                // fastjson map each element to a LiveItem.
                List<LiveItem> list = JSON.parseArray(data.getJSONArray("data").toJSONString(),
                        LiveItem.class);

                // 过滤 status 为 Offline 的数据
                if (list != null) {
                    // 1.创建集合列表
                    List<LiveItem> delList = new ArrayList<>();
                    for (LiveItem liveItem : list) {

                        // 2. 判断是否 isOffline
                        String status = liveItem.streamInfo.status;
                        // Calling equals on the constant means a null status is kept rather than
                        // matched.
                        if ("Offline".equals(status)) {
                            delList.add(liveItem);
                        }
                    }

                    // 3. 从 list  中移除 delList

                    if (delList.size() > 0) {
                        // Removal is collected during the loop and applied afterwards because
                        // removing from list inside its own for-each loop would throw
                        // ConcurrentModificationException.
                        list.removeAll(delList);
                    }
                }


                // Appends to the shared list, and notifyDataSetChanged then makes the ListView
                // redraw from it.
                liveList.addAll(list);
                adapter.notifyDataSetChanged();
                mProgressBar.setVisibility(View.GONE);

            }
        });
        mtopClient.startRequest();
    }

    /**
     * ListView adapter over a List it does not create, where each row shows the title of one
     * LiveItem.
     */
    public static final class LiveAdapter extends BaseAdapter {

        public final List<LiveItem> liveList;
        public final Context context;

        public LiveAdapter(Context context, List<LiveItem> liveList) {
            this.context = context;
            this.liveList = liveList;
        }

        @Override
        public int getCount() {
            return liveList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Reuses the recycled view when the ListView supplies one, and the inflated
                // layout's root must be a TextView because it is cast below.
                view = LayoutInflater.from(context).inflate(R.layout.live_list_inline_header, viewGroup, false);
            }
            TextView title = (TextView) view;
            title.setText(liveList.get(position).title);
            return view;
        }
    }


}
