/*
 * Drives an in-activity panel of downloadable content. The panel is fed by a catalog built from a
 * download service and a cache stored under the external cache directories. An integer type held
 * in DLCContentViewModel decides which list the panel shows and what the navigation loads; show()
 * and hide() only write that value, and the observer from initData does the work. When the
 * navigation's active node becomes a type-2 item, its file replaces the sticker track in the
 * project document and the compositor is notified. Cancel and save finish the activity with a
 * result code.
 */
package com.zalnotra.android.videoproduction.features.connector;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.Observable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotra.android.videoproduction.R;
import com.zalnotra.android.videoproduction.features.connector.vm.DLCContentViewModel;
import com.zalnotra.android.videoproduction.features.home.ControllerViewModel;
import com.zalnotra.android.videoproduction.tixel.content.CatalogNavigation;
import com.zalnotra.android.videoproduction.tixel.content.HorizontalAdapter;
import com.zalnotra.android.videoproduction.tixel.content.VerticalAdapter;
import com.zalnotra.android.videoproduction.tixel.dlc.ContentNode;
import com.zalnotra.android.videoproduction.tixel.dlc.DefaultCacheStorage;
import com.zalnotra.android.videoproduction.tixel.dlc.DefaultDownloadableContentCache;
import com.zalnotra.android.videoproduction.tixel.dlc.DownloadableContentCatalog;
import com.zalnotra.android.videoproduction.tixel.dlc.ItemContentNode;
import com.zalnotra.android.videoproduction.tixel.dlc.android.DefaultDownloadableContentService;
import com.zalnotra.android.videoproduction.tixel.io.FileSupport;
import com.zalnotra.android.videoproduction.utils.SpmUtils;
import com.zalnotra.android.videosdk.utils.UiUtils;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.stage.Compositor;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.v1.StickerTrack;

import java.io.File;
import java.util.HashMap;

public class DLCConnector extends AbstractConnector implements View.OnClickListener {

    private static final String DLC_CACHE_DIR = "dlc";

    /**
     * 素材目录项
     */
    private CatalogNavigation navigation;
    private HorizontalAdapter horizontalAdapter;
    private VerticalAdapter verticalAdapter;
    private DownloadableContentCatalog catalog;
    /**
     * 贴纸轨道
     */
    private StickerTrack stickerTrack;
    private Compositor compositor;

    /**
     * DLC content view model
     */
    private DLCContentViewModel dlcContentViewModel;
    private ControllerViewModel controllerViewModel;
    /**
     * Decides whether the controller bar is shown and which of two dimension resources sets the
     * panel height.
     */
    private final boolean isEdit;

    private TextView processName;
    private RecyclerView horizontalRecyclerView;
    private RecyclerView verticalRecyclerView;
    private View controllerView;

    public DLCConnector(FragmentActivity activity, SessionBootstrap bootstrap, SessionClient session, Compositor compositor, boolean isEdit) {
        super(activity, bootstrap, session);
        this.compositor = compositor;
        dlcContentViewModel = ViewModelProviders.of(activity).get(DLCContentViewModel.class);
        controllerViewModel = ViewModelProviders.of(activity).get(ControllerViewModel.class);
        this.isEdit = isEdit;

        DefaultDownloadableContentService service = new DefaultDownloadableContentService(activity);
        File[] dirs = ContextCompat.getExternalCacheDirs(context);
        dirs = FileSupport.addSuffix(dirs, DLC_CACHE_DIR);
        DefaultCacheStorage cacheStorage = new DefaultCacheStorage(dirs);
        DefaultDownloadableContentCache cache = new DefaultDownloadableContentCache(cacheStorage);

        catalog = new DownloadableContentCatalog(service, cache);
        navigation = new CatalogNavigation(catalog);
        // Registered before the views exist; the callback only touches the document and
        // compositor, not views.
        navigation.addOnPropertyChangedCallback(onPropertyChanged);

        // Order matters: initView needs navigation for both adapters, and the observer added in
        // initData reads the recycler views and controller that initView assigns.
        initView();
        initData(null);
    }

    /**
     * Hides the panel and publishes false through the controller view model so other screens can
     * react; innerShow does the reverse.
     */
    private void innerHide() {
        if (dlcMainView != null) {
            dlcMainView.setVisibility(View.GONE);
        }
        if (controllerViewModel != null) {
            controllerViewModel.getShwoDLC().setValue(false);
        }
    }

    private void innerShow() {
        if (dlcMainView != null) {
            dlcMainView.setVisibility(View.VISIBLE);
        }
        if (controllerViewModel != null) {
            controllerViewModel.getShwoDLC().setValue(true);
        }
    }

    /**
     * 监听当前选中项变化，选中贴纸时应用该贴纸
     */
    private final Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // property 1: active node
            if (propertyId == 1) {
                // Only ItemContentNode instances whose type is 2 lead to a change; group nodes and
                // other item types are ignored.
                final ContentNode node = navigation.getActiveNode();
                if (node instanceof ItemContentNode) {
                    final ItemContentNode itemContentNode = (ItemContentNode) node;
                    // sticker item
                    if (itemContentNode.getType() == 2) {
                        // A null local path still reaches setActiveSticker, where it only removes
                        // the current track.
                        setActiveSticker(itemContentNode.getLocalPath(), itemContentNode);
                    }
                }
            }
        }
    };

    /**
     * Removes the previously added track if it is still a child of the document root, then, given
     * a file, creates and appends a new track tagged with the item's tid and records a click
     * event. The compositor is told once, and only if a track existed or a file was given.
     */
    private void setActiveSticker(File file, ItemContentNode node) {
        // change active sticker
        boolean changed = false;
        final Project project = session.getProject();
        final Document document = project.getDocument();
        if (null != stickerTrack) {
            // Set as soon as a previous track exists, even if the loop below finds it already
            // detached from the root.
            changed = true;
            // remove sticker
            final NodeList list = document.getDocumentElement().getChildNodes();
            if (null != list) {
                // Compared by identity so removeChild is called only for a real child of the root
                // element.
                for (int i = 0; i < list.getLength(); ++i) {
                    if (list.item(i) == stickerTrack) {
                        document.getDocumentElement().removeChild(stickerTrack);
                        break;
                    }
                }
            }
        }
        if (null != file) {
            changed = true;
            HashMap<String, String> pointParams = new HashMap<>();
            // The same map becomes the track's extras and the click event's parameters, so both
            // carry the same tid.
            pointParams.put("tid", node.getMetadata().tid);
            stickerTrack = document.createNode(StickerTrack.class);
            stickerTrack.setPath(file);
            stickerTrack.setExtras(pointParams);
            document.getDocumentElement().appendChild(stickerTrack);
            SpmUtils.sendClick("sv_video_sticker_page", "sticker_apply", pointParams);
        }
        if (changed) {
            // 8: sticker content changed
            compositor.getComposition().notifyContentChanged(project, 8);
        }
    }

    /**
     * Unbinds both adapters from the navigation; the navigation callback itself stays registered.
     */
    @Override
    public void destroy() {
        if (horizontalAdapter != null) {
            horizontalAdapter.unbind();
        }
        if (verticalAdapter != null) {
            verticalAdapter.unbind();
        }
    }

    @Override
    public void hide() {
        // The value -1 falls into the observer's default branch, which loads -1 and hides the
        // panel.
        if (dlcContentViewModel != null) {
            dlcContentViewModel.getTypeData().setValue(-1);
        }
    }

    @Override
    public void initData(Bundle savedState) {
        // Bound to the activity lifecycle, so the observer runs only while the activity is
        // started. Each change first hides all three subviews and shows the panel, then turns on
        // only the parts for that type.
        dlcContentViewModel.getTypeData().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer type) {
                horizontalRecyclerView.setVisibility(View.GONE);
                verticalRecyclerView.setVisibility(View.GONE);
                controllerView.setVisibility(View.GONE);
                innerShow();
                // The switch unboxes the Integer, so a null value would throw
                // NullPointerException.
                switch (type) {
                    // Type 2, the same value the callback treats as a sticker item, shows the
                    // four-column vertical grid.
                    case 2:
                        verticalRecyclerView.setVisibility(View.VISIBLE);
                        navigation.load(type);
                        break;
                    // Type 1001 shows the controller bar with the horizontal list; any other
                    // value, for example -1, closes the panel.
                    case 1001:
                        controllerView.setVisibility(View.VISIBLE);
                        horizontalRecyclerView.setVisibility(View.VISIBLE);
                        navigation.load(type);
                        break;
                    default:
                        navigation.load(-1);
                        innerHide();
                        break;
                }
            }
        });
    }

    @Override
    public void initView() {
        horizontalAdapter = new HorizontalAdapter(navigation);
        verticalAdapter = new VerticalAdapter(navigation);

        controllerView = dlcMainView.findViewById(R.id.controller);
        // This initial visibility holds only until the first type change, since the observer
        // resets the controller for every type.
        controllerView.setVisibility(this.isEdit ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams params = dlcMainView.getLayoutParams();
        // The existing LayoutParams object is changed in place.
        params.height = isEdit ? (int) activity.getResources().getDimension(R.dimen.dlc_has_controller_height) : (int) activity.getResources().getDimension(R.dimen.dlc_not_controller_height);
        this.processName = dlcMainView.findViewById(R.id.processName);
        this.horizontalRecyclerView = dlcMainView.findViewById(R.id.horizontalRecyclerView);
        this.verticalRecyclerView = dlcMainView.findViewById(R.id.verticalRecyclerView);
        horizontalRecyclerView.setAdapter(horizontalAdapter);
        horizontalRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Only adapter position 0 gets an 18dp left inset, so the row starts indented and
                // the items touch one another.
                int dis = parent.getChildAdapterPosition(view);
                if (dis == 0) {
                    outRect.left = UiUtils.dpToPx(activity, 18);
                    outRect.right = 0;
                } else {
                    outRect.left = 0;
                    outRect.right = 0;
                }
            }
        });
        verticalRecyclerView.setAdapter(verticalAdapter);
        // Width of one gap when four 70dp cells and five equal gaps fill the screen; for example,
        // a 1080px screen with 70dp = 210px gives (1080 - 840) / 5 = 48.
        final int offset = (UiUtils.getScreenWidth(context) - UiUtils.dpToPx(70) * 4) / 5;
        verticalRecyclerView.setLayoutManager(new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false));
        verticalRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int dis = parent.getChildAdapterPosition(view);
                //一共有5个间隔，每个间隔间距为offset

                int alloffset = offset * 5 / 4; //每项分摊的总偏移
                int rest = dis % 4;//当前项是第几列

                // With offset 48 and alloffset 60, left is 48, 36, 24 and 12 and right is 12, 24,
                // 36 and 48 for columns 0 to 3. Each column's insets total 60, and adjacent insets
                // add up to 48, e.g. 12 + 36.
                outRect.left = offset * (rest + 1) - alloffset * rest;
                outRect.right = alloffset * (rest + 1) - offset * (rest + 1);
                // Positions 0 to 3 form the first grid row, so only that row gets top padding;
                // every item gets bottom padding.
                if (dis < 4) {
                    outRect.top = UiUtils.dpToPx(activity, 20);
                }
                outRect.bottom = UiUtils.dpToPx(activity, 20);
            }
        });

        // Both buttons go to onClick, which tells them apart by view id.
        dlcMainView.findViewById(R.id.cancel).setOnClickListener(this);
        dlcMainView.findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    public int mainId() {
        // The root view id that the base constructor looks up in the activity.
        return R.id.dlcMainView;
    }

    @Override
    public void onClick(View view) {
        // Cancel finishes with RESULT_CANCELED and save with RESULT_OK. context is the activity
        // given to the base constructor, so the instanceof check holds.
        if (view.getId() == R.id.cancel) {
            //用户点击了取消
            if (context != null && context instanceof Activity) {
                ((Activity) context).setResult(Activity.RESULT_CANCELED);
                ((Activity) context).finish();
            }
        } else if (view.getId() == R.id.save) {
            //用户点击保存
            if (context != null && context instanceof Activity) {
                ((Activity) context).setResult(Activity.RESULT_OK);
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Only writes the type; the observer registered in initData applies it to the views and the
     * navigation.
     */
    @Override
    public void show(int type) {
        if (dlcContentViewModel != null) {
            dlcContentViewModel.getTypeData().setValue(type);
        }
    }

}
