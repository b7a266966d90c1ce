/*
 * Renders a page's component models with the DinamicX engine: scrolling components go into a
 * RecyclerView and fixed ones into a bottom strip below it, each view built by
 * createComponentView. Every rendered view is tagged with its model, which lets refreshComponent
 * find it and lets events carry their component. Events the base engine leaves unhandled go to the
 * event listener with a runtime context holding that component. Reaching the end of the list asks
 * the bound root container and load-more listener for more.
 */
package dxengine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.seller.center.dx.container.widget.RootContainer;
import com.taobao.android.dinamicx.AbsDXEventHandler;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.IDXDataParser;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dxcontainer.life.EngineMainLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import c.w.i.g0.x;
import dxevent.DXEventListener;
import dxmodel.ComponentModel;
import dxmodel.ComponentUserContext;

/**
 * Engine of a DX page: renders the page's components, each through the page's DX template,
 * into a list with a fixed bottom area. Handlers get the component of the view an
 * event came from as the user context; events no handler takes go to the event listener. When the
 * list reaches its end inside a bound root container, the load-more listener is asked for more.
 */
public class DXEngine extends DinamicXEngine {

    private final Context context;
    private final LinearLayout contentView;
    private final RecyclerView recyclerView;
    private final LinearLayout bottomView;
    private final ComponentAdapter adapter = new ComponentAdapter();
    private DXEventListener eventListener;
    private EngineMainLoadMoreListener loadMoreListener;
    private RootContainer rootContainer;

    public DXEngine(Context context, EngineConfig config) {
        super(new DXEngineConfig.b_2(config.bizType).r());
        this.context = context;
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Height 0 with weight 1 makes the list take only the space the wrap-content bottom strip
        // leaves, so the bottom strip stays on screen.
        contentView.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        bottomView = new LinearLayout(context);
        bottomView.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(bottomView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // canScrollVertically(1) is false once nothing is left below; RecyclerView also
                // calls onScrolled with 0,0 after a layout, so a list shorter than the screen asks
                // for more right after render.
                if (!rv.canScrollVertically(1)) {
                    requestLoadMore();
                }
            }
        });
    }

    /** Registers an event handler under its id. */
    public boolean J(long eventId, AbsDXEventHandler handler) {
        // Returns the base engine's registration result.
        return registerEventHandler(eventId, handler);
    }

    /** Registers a data parser (a provider templates call) under its id. */
    public boolean I(long parserId, IDXDataParser parser) {
        return registerDataParser(parserId, parser);
    }

    public void setEventListener(DXEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setLoadMoreListener(EngineMainLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public View getContentView() {
        return contentView;
    }

    public void bindRootContainer(RootContainer rootContainer) {
        this.rootContainer = rootContainer;
    }

    /** Shows these components in the list and these at the bottom. */
    public void render(List<ComponentModel> components, List<ComponentModel> bottom) {
        // The list is copied, so later edits to the caller's list don't change the rows;
        // refreshComponent then matches the same model objects.
        adapter.items = new ArrayList<>(components);
        adapter.notifyDataSetChanged();
        // The bottom strip is rebuilt on every render; a model whose view cannot be created is
        // skipped and not shown.
        bottomView.removeAllViews();
        for (ComponentModel model : bottom) {
            DXRootView view = createComponentView(bottomView);
            if (view != null) {
                bind(view, model);
                bottomView.addView(view);
            }
        }
    }

    /** Renders one component again after its fields changed. */
    public void refreshComponent(ComponentModel model) {
        // ComponentModel has no equals of its own, so this matches by identity; a model at
        // position 3 gives notifyItemChanged(3), which rebinds that row through onBindViewHolder.
        int index = adapter.items.indexOf(model);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
            return;
        }
        // Models not in the list are looked up in the bottom strip by tag and rebound in place; a
        // model in neither is ignored.
        for (int i = 0; i < bottomView.getChildCount(); i++) {
            View child = bottomView.getChildAt(i);
            if (child.getTag() == model) {
                bind((DXRootView) child, model);
            }
        }
    }

    void requestLoadMore() {
        // Does nothing unless a container is bound, a listener is set and both allow loading more.
        if (rootContainer == null || loadMoreListener == null || !rootContainer.canLoadMore()
                || !loadMoreListener.isEnableLoadMore()) {
            return;
        }
        rootContainer.startLoadMore();
        loadMoreListener.onLoadMore(rootContainer);
    }

    private DXRootView createComponentView(ViewGroup parent) {
        DXTemplateItem item = new DXTemplateItem();
        item.a = config.getBizType();
        item.b = 1;
        return createView(context, parent, item);
    }

    private void bind(DXRootView view, ComponentModel model) {
        // The tag is set before rendering; newRuntimeContext and refreshComponent find the model
        // through it.
        view.setTag(model);
        renderTemplate(view, model.getFields());
    }

    @Override
    public boolean postEvent(long eventId, Object[] args, Context context, View view, Object data) {
        // The listener hears only events the base engine didn't handle, and its work doesn't
        // change the returned result.
        boolean handled = super.postEvent(eventId, args, context, view, data);
        if (!handled && eventListener != null) {
            // Goes through the override below, so the listener's context carries the component
            // too.
            eventListener.onUnhandledEvent(eventId, args, newRuntimeContext(context, view, data));
        }
        return handled;
    }

    @Override
    protected x newRuntimeContext(Context context, View view, Object data) {
        x base = super.newRuntimeContext(context, view, data);
        DXRootView root = base.getRootView();
        // A view without a ComponentModel tag gets a null user context.
        ComponentUserContext userContext = root != null && root.getTag() instanceof ComponentModel
                ? new ComponentUserContext((ComponentModel) root.getTag()) : null;
        return new x(context, view, root, base.getData(), userContext);
    }

    private class ComponentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Replaced as a whole by render.
         */
        List<ComponentModel> items = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = createComponentView(parent);
            if (view == null) {
                // When the template view can't be created, a plain frame fills the row;
                // onBindViewHolder skips it because it isn't a DXRootView, so the row stays empty.
                view = new FrameLayout(parent.getContext());
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder.itemView instanceof DXRootView) {
                bind((DXRootView) holder.itemView, items.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
