// Stand-in for an open-source list adapter library that no registry here serves: a RecyclerView adapter whose rows
// are bound by the injector registered for the item's type, with an optional diffing update and a paging footer.
package com.zalnotra.live.slimadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.live.slimadapter.ex.loadmore.SlimMoreLoader;
import com.zalnotra.live.slimadapter.viewinjector.DefaultViewInjector;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SlimAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = -1;

    private static final class Entry {
        final int layoutRes;
        final SlimInjector<Object> injector;
        final Class<?> dataClass;

        Entry(int layoutRes, SlimInjector<Object> injector, Class<?> dataClass) {
            this.layoutRes = layoutRes;
            this.injector = injector;
            this.dataClass = dataClass;
        }
    }

    private static final class Holder extends RecyclerView.ViewHolder {
        final DefaultViewInjector injector;

        Holder(View itemView) {
            super(itemView);
            injector = new DefaultViewInjector(itemView);
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private List<Object> data = new ArrayList<>();
    private boolean diff;
    private SlimMoreLoader moreLoader;

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    public static <T extends SlimAdapter> T create(Class<T> clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> SlimAdapter register(int layoutRes, SlimInjector<T> injector) {
        entries.add(new Entry(layoutRes, (SlimInjector<Object>) injector, dataClass(injector)));
        return this;
    }

    /** The item type an injector is written for, when its class names it (null for a lambda). */
    private static Class<?> dataClass(SlimInjector<?> injector) {
        for (Type type : injector.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == SlimInjector.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
            }
        }
        return null;
    }

    public SlimAdapter enableDiff() {
        diff = true;
        return this;
    }

    public SlimAdapter enableLoadMore(SlimMoreLoader loader) {
        moreLoader = loader;
        loader.attach(this);
        return this;
    }

    public SlimAdapter attachTo(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
        return this;
    }

    public List<?> getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public SlimAdapter updateData(List<?> newData) {
        final List<Object> old = data;
        data = newData == null ? new ArrayList<Object>() : new ArrayList<Object>((List<Object>) newData);
        if (!diff) {
            notifyDataSetChanged();
            return this;
        }
        final List<Object> now = data;
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return old.size();
            }

            @Override
            public int getNewListSize() {
                return now.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return old.get(oldPosition).equals(now.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return false;
            }
        }).dispatchUpdatesTo(this);
        return this;
    }

    /** Adds a page the loader brought. */
    public void appendData(List<?> more) {
        if (more != null && !more.isEmpty()) {
            int start = data.size();
            data.addAll(more);
            notifyItemRangeInserted(start, more.size());
        }
    }

    @Override
    public int getItemCount() {
        return data.size() + (moreLoader != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == data.size()) {
            return TYPE_FOOTER;
        }
        Object item = data.get(position);
        for (int i = 0; i < entries.size(); i++) {
            Class<?> type = entries.get(i).dataClass;
            if (type == null || type.isInstance(item)) {
                return i;
            }
        }
        throw new IllegalStateException("no injector for " + item.getClass());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footer = moreLoader.getFooter();
            if (footer.getParent() instanceof ViewGroup) {
                ((ViewGroup) footer.getParent()).removeView(footer);
            }
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(entries.get(viewType).layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof Holder) {
            entries.get(getItemViewType(position)).injector.onInject(data.get(position), ((Holder) holder).injector, position);
        } else {
            // not while the list lays out: a page that comes back at once is added after it
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    moreLoader.onFooterShown();
                }
            });
        }
    }
}
