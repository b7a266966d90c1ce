/*
 * Builds one ViewPager page per paster group, each page a four-column grid RecyclerView of that
 * group's stickers, spaced by dimension resources. A tap on a sticker passes from the grid's
 * StickerAdapter to the optional paster click listener. The Paster is looked up in that page's own
 * adapter. Pages are inflated anew each time they are instantiated and removed from the container
 * when destroyed.
 */
package com.taobao.android.pissarro.album.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.sc.lazada.R;
import com.taobao.android.pissarro.album.entities.Paster;
import com.taobao.android.pissarro.album.entities.PasterGroup;
import com.taobao.android.pissarro.album.view.GridItemDecoration;

import java.util.List;

public class PasterPagerAdapter extends PagerAdapter {
    private List<PasterGroup> groups;
    private Context context;
    public OnPasterClickListener pasterClickListener;

    public PasterPagerAdapter(Context context, List<PasterGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setPasterClickListener(OnPasterClickListener pasterClickListener) {
        this.pasterClickListener = pasterClickListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PasterGroup group = groups.get(position);
        // Inflated with attachToRoot false so the view gets the container's layout params but is
        // added explicitly with addView below.
        View view = LayoutInflater.from(context).inflate(R.layout.pissarro_paster_grid, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        // Tells the RecyclerView that changes in adapter content will not change its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        Resources resources = context.getResources();
        int horizontal = resources.getDimensionPixelSize(R.dimen.pissarro_paster_grid_horizontal_spacing);
        int vertical = resources.getDimensionPixelSize(R.dimen.pissarro_paster_grid_vertical_spacing);
        // The grid is freshly inflated for each page, so this decoration is added once per grid
        // and does not stack.
        recyclerView.addItemDecoration(new GridItemDecoration(horizontal, vertical));
        StickerAdapter adapter = new StickerAdapter(context, group.getList());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read at click time, so one set after pages exist still takes
                // effect.
                if (pasterClickListener != null) {
                    pasterClickListener.onPasterClick(adapter.getPaster(position));
                }
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the inflated page view as the key.
        return view == object;
    }

    public interface OnPasterClickListener {
        void onPasterClick(Paster paster);
    }
}
