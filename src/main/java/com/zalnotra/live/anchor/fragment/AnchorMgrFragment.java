/*
 * Shows a shop anchor's own live sessions as a swipe-to-refresh, paged list, with a header for the
 * shop's logo, name and follower count and buttons to create a live or a foreshow. All loading
 * goes through the presenter, which answers through the IAnchorMgrView callbacks: onShowLiveInfo
 * fills the list, onLoadLiveError ends a failed load, onShowUserInfo fills the header, and
 * onShowLiveCheckTips toggles the tips. onCreate must build the presenter before onViewCreated
 * binds the views, builds the adapter, starts the first reload and registers on the event bus.
 * onDestroyView unregisters. The hasMore flag is shared: onShowLiveInfo and the load-more callback
 * write it, and the adapter's loader reads it.
 */
package com.zalnotra.live.anchor.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalnotra.nav.Nav;

import com.zalnotra.android.base.LazLoadingFragment;
import com.zalnotra.android.share.api.ShareRequest;
import com.zalnotra.android.uikit.features.RoundFeature;
import com.zalnotra.android.uikit.view.image.TUrlImageView;
import com.zalnotra.live.R;
import com.zalnotra.live.anchor.AnchorLiveInfoActivity;
import com.zalnotra.live.anchor.base.view.MVPBaseLoadingFragment;
import com.zalnotra.live.anchor.event.LazadaEventBus;
import com.zalnotra.live.anchor.event.OnEndLiveEvent;
import com.zalnotra.live.anchor.event.OnForeshowCreatedEvent;
import com.zalnotra.live.anchor.event.OnLiveCreatedEvent;
import com.zalnotra.live.anchor.event.OnStartLiveEvent;
import com.zalnotra.live.anchor.model.LiveItem;
import com.zalnotra.live.anchor.model.user.UserInfo;
import com.zalnotra.live.anchor.presenter.manager.AnchorMgrPresenterImpl;
import com.zalnotra.live.anchor.presenter.manager.IAnchorMgrPresenter;
import com.zalnotra.live.anchor.utils.LazLoadMoreViewCreator;
import com.zalnotra.live.anchor.utils.LiveSharePreference;
import com.zalnotra.live.anchor.view.manager.IAnchorMgrView;
import com.zalnotra.live.anchor.view.widget.CommonDialogFragment;
import com.zalnotra.live.anchor.view.widget.CopyLinkDialog;
import com.zalnotra.live.common.spm.LiveSPMUtils;
import com.zalnotra.live.fans.utils.WeakHandler;
import com.zalnotra.live.slimadapter.SlimAdapter;
import com.zalnotra.live.slimadapter.SlimAdapterEx;
import com.zalnotra.live.slimadapter.SlimInjector;
import com.zalnotra.live.slimadapter.ex.loadmore.SlimMoreLoader;
import com.zalnotra.live.slimadapter.viewinjector.IViewInjector;
import com.zalnotra.live.utils.ClipboardUtils;
import com.zalnotra.live.utils.LazDialogGeneric;
import com.zalnotra.live.utils.UIUtils;
import com.zalnotra.live.fans.utils.IHandler;
import com.ut.mini.UTAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the presenter's view, as the swipe-refresh listener and as the click listener for the
 * live-check icon, the tips button and the cancel button wired in onViewCreated.
 */
public class AnchorMgrFragment extends MVPBaseLoadingFragment implements IAnchorMgrView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Assigned in onCreate through injectPresenters, so it is null before onCreate. Every row
     * action, reload, page fetch and create button goes through it.
     */
    public IAnchorMgrPresenter anchorMgrPresenter;

    /**
     * The view fields below are looked up in onViewCreated and stay null until then, so presenter
     * callbacks must not arrive earlier.
     */
    public RecyclerView anchorMgrView;
    public SlimAdapter slimAdapter;
    public View liveCheckTipsView;
    public View liveEntryIconBtn;
    public View emptyView;

    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Starts true so the first load-more request is allowed. It is overwritten by each
     * onShowLiveInfo call and by each completed page.
     */
    public boolean hasMore = true;

    public TUrlImageView avatarImageView;
    public TextView nameTextView;
    public TextView followerInfoTextView;

    /**
     * Builds the one row type, turns on diffing and paging, and attaches the adapter to the list.
     * Rows are recycled, so every status branch below must set the visibility and listeners of all
     * buttons it touches. Otherwise a row keeps the state of the item it showed before.
     */
    private SlimAdapter initAdapter(RecyclerView listView) {
        return SlimAdapter.create(SlimAdapterEx.class)
                .register(R.layout.item_live_anchor_mgr_live_list, new SlimInjector<LiveItem>() {
                    @Override
                    public void onInject(LiveItem data, IViewInjector injector, int position) {
                        injector
                                .text(R.id.titleTextView, data.title)
                                .with(R.id.stateTextView, new IViewInjector.Action<TextView>() {
                                    @Override
                                    public void action(TextView view) {
                                        // Reset first because a recycled row may still be
                                        // INVISIBLE from an unknown status.
                                        view.setVisibility(View.VISIBLE);
                                        if ("Online".equals(data.roomStatus)) {
                                            view.setText(R.string.live_state_live);
                                            view.setBackgroundResource(R.drawable.bg_live_state_live);
                                            view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_live_state_live, 0, 0, 0);
                                        } else if ("Notice".equals(data.roomStatus)) {
                                            view.setText(R.string.live_state_foreshow);
                                            view.setBackgroundResource(R.drawable.bg_live_state_foreshow);
                                            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                        } else if ("History".equals(data.roomStatus)) {
                                            view.setText(R.string.live_state_replay);
                                            view.setBackgroundResource(R.drawable.lazlive_live_state_replay);
                                            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                        } else {
                                            view.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                })
                                .text(R.id.liveTimeTextView, data.getStartTime().toLocaleString())
                                .with(R.id.avatarImageView, new IViewInjector.Action<TUrlImageView>() {
                                    @Override
                                    public void action(TUrlImageView view) {
                                        view.setImageUrl(data.ratio_1_1);
                                    }
                                });

                        // Hidden on every bind, so only rows whose item streams from PC show the
                        // copy-link button after recycling.
                        injector.visibility(R.id.copy_link_btn, View.GONE);
                        if (data.isStreamingFromPC()) {
                            injector.visibility(R.id.copy_link_btn, View.VISIBLE)
                                    .clicked(R.id.copy_link_btn, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showCopyLinkDialog(v, data);
                                        }
                                    });
                        }

                        // Notice rows are editable on tap only when features is present and
                        // liveChecked is false. Otherwise the tap listener is cleared, so a
                        // recycled row cannot edit the wrong item.
                        if ("Notice".equals(data.roomStatus)) {
                            injector.with(R.id.item, new IViewInjector.Action() {
                                @Override
                                public void action(View view) {
                                    if (data.features != null && !data.features.liveChecked) {
                                        view.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                anchorMgrPresenter.editLive(data);
                                            }
                                        });
                                    } else {
                                        view.setOnClickListener(null);
                                    }
                                }
                            })
                                    .longClicked(R.id.item, new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            // Long press asks for confirmation. Only the positive
                                            // button calls deleteItem, and cancel just closes the
                                            // dialog.
                                            new AlertDialog.Builder(getActivity())
                                                    .setTitle(R.string.live_anchor_manager_delete_item)
                                                    .setPositiveButton(R.string.live_action_ok, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            anchorMgrPresenter.deleteItem(data);
                                                        }
                                                    })
                                                    .setNegativeButton(R.string.live_action_cancel, null)
                                                    .show();

                                            // Returning true consumes the long press, so the row's
                                            // tap listener does not also fire.
                                            return true;
                                        }
                                    });
                            // The start button appears from ten minutes before the scheduled
                            // start, and it still appears once the start has passed. Example:
                            // start at 12:00 and now 11:50 gives 11:50 + 10 min = 12:00 >= 12:00,
                            // so Start shows. At 11:49 the sum is 11:59, so Share shows instead.
                            if (System.currentTimeMillis() + 10 * 60 * 1000 >= data.getStartTime().getTime()) {
                                injector.visibility(R.id.shareButton, View.GONE)
                                        .visibility(R.id.setReminderButton, View.GONE)
                                        .visibility(R.id.continueButton, View.GONE)
                                        .visibility(R.id.startButton, View.VISIBLE)
                                        .clicked(R.id.startButton, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                anchorMgrPresenter.startPushLive(data);

                                                // Tags the next page's analytics properties with the
                                                // start spm so the page opened by startPushLive can
                                                // be attributed to this list button.
                                                HashMap<String, String> params = new HashMap<>();
                                                params.put("spm-url", LiveSPMUtils.LAZ_SPMA + ".lazlive_anchor_mgr.list.start");
                                                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(params);
                                            }
                                        })
                                        .visible(R.id.liveTimeTextView)
                                        .text(R.id.liveTimeTextView, new SimpleDateFormat("MM-dd HH:mm").format(data.getStartTime()));
                            } else {
                                injector.visibility(R.id.shareButton, View.VISIBLE)
                                        .clicked(R.id.shareButton, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Logs the share click, then opens the share panel
                                                // with the item's share URL and cover image. The
                                                // activity id is the uuid with a fixed prefix, and
                                                // the title embeds the start time in "HH:mm MM/dd"
                                                // form.
                                                LiveSPMUtils.sendClick("lazlive_anchor_mgr", LiveSPMUtils.ANCHOR_SHARE_CLICK_NAME, null);
                                                ShareRequest.build(getActivity())
                                                        .withPanelTitle(getString(R.string.lazlive_share_panel_title))
                                                        .withActivityId("Lazlive-" + data.uuid)
                                                        .withWeb(data.shareUrl)
                                                        .withTitle(getString(R.string.lazlive_anchor_share_upcoming, new SimpleDateFormat("HH:mm MM/dd").format(data.getStartTime())))
                                                        .withImage(data.ratio_1_1)
                                                        .withBizCode(800)
                                                        .share();
                                            }
                                        })
                                        .visibility(R.id.setReminderButton, View.GONE)
                                        .visibility(R.id.continueButton, View.GONE)
                                        .visibility(R.id.startButton, View.GONE)
                                        .visible(R.id.liveTimeTextView)
                                        .text(R.id.liveTimeTextView, new SimpleDateFormat("MM-dd HH:mm").format(data.getStartTime()));
                            }
                        } else if ("Online".equals(data.roomStatus)) {
                            // Live rows offer only Continue, which resumes pushing the stream. The
                            // time is hidden, and tap and long press are both cleared, so a live
                            // session cannot be opened or deleted from its row.
                            injector.visibility(R.id.shareButton, View.GONE)
                                    .visibility(R.id.setReminderButton, View.GONE)
                                    .visibility(R.id.continueButton, View.VISIBLE)
                                    .clicked(R.id.continueButton, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            HashMap<String, String> params = new HashMap<>();
                                            params.put("spm-url", LiveSPMUtils.LAZ_SPMA + ".lazlive_anchor_mgr.list.start");
                                            UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(params);

                                            anchorMgrPresenter.startPushLive(data);
                                        }
                                    })
                                    .visibility(R.id.startButton, View.GONE)
                                    .gone(R.id.liveTimeTextView)
                                    .clicked(R.id.item, null)
                                    .longClicked(R.id.item, null);
                        } else {
                            // Replays and unknown statuses show no action buttons and no time.
                            // Both can still be deleted by long press.
                            injector.visibility(R.id.shareButton, View.GONE)
                                    .visibility(R.id.setReminderButton, View.GONE)
                                    .visibility(R.id.continueButton, View.GONE)
                                    .visibility(R.id.startButton, View.GONE)
                                    .gone(R.id.liveTimeTextView)
                                    .longClicked(R.id.item, new View.OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            new AlertDialog.Builder(getActivity())
                                                    .setTitle(R.string.live_anchor_manager_delete_item)
                                                    .setPositiveButton(R.string.live_action_ok, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            anchorMgrPresenter.deleteItem(data);
                                                        }
                                                    })
                                                    .setNegativeButton(R.string.live_action_cancel, null)
                                                    .show();

                                            return true;
                                        }
                                    });
                            // Only replays open on tap. Every other status in this branch clears
                            // the tap listener.
                            if ("History".equals(data.roomStatus)) {
                                injector.clicked(R.id.item, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // With no panelUrl, opens the info activity for the item
                                        // with mode 1. With a panelUrl, adds the item's uuid as
                                        // liveUid and routes that URI through Nav.
                                        if (TextUtils.isEmpty(data.panelUrl)) {
                                            startActivity(AnchorLiveInfoActivity.newIntent(getActivity(), data, 1));
                                        } else {
                                            Uri uri = Uri.parse(data.panelUrl).buildUpon().appendQueryParameter("liveUid", data.uuid).build();
                                            Nav.from(getContext(), uri.toString()).start();
                                        }
                                    }
                                });
                            } else {
                                injector.clicked(R.id.item, null);
                            }
                        }
                    }
                })
                .enableDiff()
                .enableLoadMore(new SlimMoreLoader(getActivity(), new LazLoadMoreViewCreator(getActivity())) {
                    @Override
                    public boolean hasMore() {
                        return AnchorMgrFragment.this.hasMore;
                    }

                    @Override
                    public void onLoadMore(final Handler handler) {
                        anchorMgrPresenter.loadMore(new IAnchorMgrPresenter.OnLoadedListener() {
                            @Override
                            public void onLoadFailed() {
                                handler.error();
                            }

                            @Override
                            public void onLoaded(List<LiveItem> liveItems, boolean hasNext) {
                                handler.loadCompleted(liveItems);
                                // Set after the items are handed over, so the loader reads the new
                                // value on its next hasMore check.
                                AnchorMgrFragment.this.hasMore = hasNext;
                            }
                        });
                    }
                })
                .attachTo(listView);
    }

    /**
     * Kept separate so onCreate can build the presenter before it restores the presenter's state.
     */
    private void injectPresenters() {
        // inject presenters
        this.anchorMgrPresenter = new AnchorMgrPresenterImpl(this);
    }

    /**
     * Takes no arguments and sets no bundle. All data comes from the presenter.
     */
    public static AnchorMgrFragment newInstance() {
        AnchorMgrFragment fragment = new AnchorMgrFragment();

        return fragment;
    }

    /**
     * Shows the PC stream input URL in a copy dialog. If streamInfo is null, the dialog and the
     * clipboard get an empty string. On the positive button the popup appears first, then the text
     * is copied.
     */
    private void showCopyLinkDialog(View v, LiveItem data) {
        String linkUrl = "";
        if (data.streamInfo != null) {
            linkUrl = data.streamInfo.inputStreamUrl;
        }

        // A final copy is needed because linkUrl is reassigned above, so the anonymous callback
        // could not capture it.
        final String linktmp = linkUrl;
        CopyLinkDialog.newInstance(linkUrl)
                .setCallback(new CommonDialogFragment.DefaultCallback() {

                    @Override
                    public void onPositiveClick() {
                        super.onPositiveClick();

                        showCopySuccessfullyPopup();

                        ClipboardUtils.copyTextToClipboard(v.getContext(), "Link", linktmp);
                    }
                })
                .show(getChildFragmentManager(), null);
    }

    /**
     * Shows a small confirmation centred on the activity's content view and dismisses it after two
     * seconds. The popup is wrap-content wide and 44 dp tall. It is not focusable, so input stays
     * with the screen, and an outside touch may close it sooner.
     */
    private void showCopySuccessfullyPopup() {
        final PopupWindow popupWindow = new PopupWindow(getContext());
        popupWindow.setContentView(LayoutInflater.from(getContext()).
                inflate(R.layout.lazlive_popup_pc_stream_copy_link_successfully, null, false));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(UIUtils.dpToPx(44));
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        // The transparent background leaves only the inflated layout visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation((View) getActivity().getWindow().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);

        WeakHandler weakHandler = new WeakHandler(new IHandler() {
            @Override
            public void handleMessage(Message msg) {
                // The popup may already be closed by an outside touch, so dismiss runs only if it
                // is still showing.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // The message code is ignored by the handler. Only the 2000 ms delay matters.
        weakHandler.sendEmptyMessageDelayed(1, 2000);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////override methods///////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public int getLayoutResId() {
        // Layout the base fragment inflates. It must contain every id looked up in onViewCreated.
        return R.layout.laz_anchor_live_mgr;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////override methods of activity/fragment/////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The live-check icon and the tips button both start the live check. The cancel button asks
     * whether to hide the tips for good.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.liveCheckIv || v.getId() == R.id.entryTipsBtn) {
            anchorMgrPresenter.checkLive();
        } else if (v.getId() == R.id.cancelBtn) {
            LazDialogGeneric.newInstance(getView().getContext(), R.string.live_check_not_show_again_title,
                    R.string.live_check_not_show_again_summary, R.string.live_check_not_show_again_title, R.string.live_check_not_show_again_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the negative button stores the flag and hides the tips. commit
                            // writes the preference synchronously before the view is hidden.
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                LiveSharePreference.getPreferences(v.getContext()).edit().
                                        putBoolean("KEY_SHOW_LIVE_CHECK_TIPS", false).commit();
                                liveCheckTipsView.setVisibility(View.GONE);
                            }
                        }
                    })
                    .show();
        }
    }

    @Override
    public boolean isAddLoadingView() {
        // Asks the base fragment to add its loading view, which setLoadingState drives.
        return true;
    }

    /**
     * The presenter must exist before it restores saved state and before onViewCreated calls
     * reloadData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectPresenters();

        // recover stats
        anchorMgrPresenter.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Unregisters before the view is torn down, matching the registration at the end of
     * onViewCreated. This stops bus events from reaching a fragment whose views are gone.
     */
    @Override
    public void onDestroyView() {
        LazadaEventBus.obtain().unregister(this);
        super.onDestroyView();
    }

    /**
     * Starting a live changes room statuses, so the whole list reloads.
     */
    public void onEventMainThread(OnStartLiveEvent event) {
        anchorMgrPresenter.reloadData();
    }

    /**
     * Stops the refresh spinner. The fail state, with its retry, replaces the screen only when the
     * given list is empty, so rows already shown stay visible.
     */
    @Override
    public void onLoadLiveError(String error, List<LiveItem> liveInfo) {
        swipeRefreshLayout.setRefreshing(false);
        if (liveInfo.size() == 0) {
            setLoadingState(LazLoadingFragment.LoadingState.FAIL_STATE);
        }
    }

    @Override
    public void onRefresh() {
        anchorMgrPresenter.reloadData();
    }

    /**
     * The presenter writes its state into the bundle before the base class saves its own, and
     * onCreate restores it.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        this.anchorMgrPresenter.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * The tips panel needs both flags, while the icon needs only the first. Example: true and
     * false shows the icon with the panel hidden, and false hides both.
     */
    @Override
    public void onShowLiveCheckTips(boolean isShowCheckTips, boolean showTipWindow) {
        liveCheckTipsView.setVisibility(isShowCheckTips && showTipWindow ? View.VISIBLE : View.GONE);
        liveEntryIconBtn.setVisibility(isShowCheckTips ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles both pull-to-refresh and the first load. The second argument becomes hasMore and so
     * decides whether paging continues.
     */
    @Override
    public void onShowLiveInfo(List<LiveItem> liveInfo, boolean isLoadMore) {
        swipeRefreshLayout.setRefreshing(false);
        hasMore = isLoadMore;

        // An empty result keeps the list in layout but invisible and shows the empty view.
        if (liveInfo.size() == 0) {
            anchorMgrView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            anchorMgrView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // The adapter gets its own copy of the list, so it diffs against a fixed snapshot.
            slimAdapter.updateData(new ArrayList<>(liveInfo));

            // Posted so the scroll runs after the adapter has applied the new data, returning to
            // the top after a reload.
            anchorMgrView.post(new Runnable() {
                @Override
                public void run() {
                    anchorMgrView.scrollToPosition(0);
                }
            });
        }

        // Ends the loading state whether the list was empty or not.
        setLoadingState(LazLoadingFragment.LoadingState.END_STATE);
    }

    @Override
    public void onShowUserInfo(UserInfo userInfo) {
        // The logo is replaced only by a non-empty URL, so the current image stays otherwise. The
        // name and follower count are always set.
        if (!TextUtils.isEmpty(userInfo.shopLogo)) {
            avatarImageView.setImageUrl(userInfo.shopLogo);
        }

        nameTextView.setText(userInfo.shopName);
        followerInfoTextView.setText(getString(R.string.live_anchor_manager_follower_info, userInfo.followersNumber));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Order matters here. The layout manager is set before the adapter attaches, the loading state
     * is shown before the first reload, and the bus registration comes last.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        liveCheckTipsView = view.findViewById(R.id.live_check_tips_layout);
        liveEntryIconBtn = view.findViewById(R.id.liveCheckIv);
        liveEntryIconBtn.setOnClickListener(this);
        view.findViewById(R.id.entryTipsBtn).setOnClickListener(this);
        view.findViewById(R.id.cancelBtn).setOnClickListener(this);

        View backButton = view.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        anchorMgrView = view.findViewById(R.id.my_live_list);
        emptyView = view.findViewById(R.id.emptyView);

        avatarImageView = view.findViewById(R.id.avatarImageView);
        avatarImageView.addFeature(new RoundFeature());
        nameTextView = view.findViewById(R.id.nameTextView);
        followerInfoTextView = view.findViewById(R.id.followerInfo);

        TextView createForeshow = view.findViewById(R.id.laz_create_foreshow);
        createForeshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("spm-url", LiveSPMUtils.LAZ_SPMA + ".lazlive_anchor_mgr.tab.foreshow");
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(params);

                anchorMgrPresenter.createForeshow();
            }
        });
        // Lets the label shrink from 14 down to 6 dip in 2 dip steps, so long translations fit the
        // button.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(createForeshow, 6, 14, 2, TypedValue.COMPLEX_UNIT_DIP);

        TextView createLive = view.findViewById(R.id.laz_create_live);
        createLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("spm-url", LiveSPMUtils.LAZ_SPMA + ".lazlive_anchor_mgr.tab.start");
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(params);

                anchorMgrPresenter.createLive();
            }
        });
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(createLive, 6, 14, 2, TypedValue.COMPLEX_UNIT_DIP);

        // A vertical, non-reversed list with the newest items as the presenter orders them, and
        // the adapter attached next.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        anchorMgrView.setLayoutManager(layoutManager);
        this.slimAdapter = initAdapter(anchorMgrView);

        setLoadingState(LazLoadingFragment.LoadingState.LOADING_STATE);
        anchorMgrPresenter.reloadData();

        LazadaEventBus.obtain().register(this);
    }

    /**
     * Retry shows the loading state again and then takes the same reload path as a swipe.
     */
    @Override
    public void reTry(View view) {
        super.reTry(view);
        setLoadingState(LazLoadingFragment.LoadingState.LOADING_STATE);
        onRefresh();
    }

    /**
     * Ending a live changes a row's status, so the list reloads.
     */
    public void onEventMainThread(OnEndLiveEvent event) {
        anchorMgrPresenter.reloadData();
    }

    /**
     * Reloads so a newly created live appears in the list.
     */
    public void onEventMainThread(OnLiveCreatedEvent event) {
        anchorMgrPresenter.reloadData();
    }

    /**
     * Reloads so a newly created foreshow appears in the list.
     */
    public void onEventMainThread(OnForeshowCreatedEvent event) {
        anchorMgrPresenter.reloadData();
    }
}
