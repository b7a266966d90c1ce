/*
 * Shows a list of engagement selections fetched from the server, lets the user pick one, and hands
 * the picked item to the budget screen. onCreate binds the views first, then initData builds the
 * list and its adapter and starts the fetch. loadSelections appends server items into that same
 * list, which the adapter shows after notifyDataSetChanged. A title-bar action opens a popup menu
 * that leads to the overview screen or, through the navigator service, to a voucher page. When the
 * activity receives a new intent carrying the "isFromPreview" extra, it rebuilds the list by
 * running initData again.
 */
package com.global.seller.center.smartcem;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.globalui.statelayout.MultipleStatusView;
import com.global.seller.center.middleware.kit.utils.DimenUtils;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.middleware.ui.view.LazadaTitleBar;
import com.global.seller.center.router.api.INavigatorService;
import com.global.seller.center.smartcem.adapters.SelectionAdapter;
import com.global.seller.center.smartcem.beans.EngagementSelection;
import com.global.seller.center.smartcem.beans.SelectionBean;
import com.sc.lazada.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.framework.service.core.manager.ServiceLocator;
import network.SmartCemApi;
import com.taobao.qui.component.titlebar.TitleBarAction;
import com.global.seller.center.middleware.track.TrackingUtils;

public class CEMHomeActivity extends AbsBaseActivity implements View.OnClickListener
{
    public Button nextButton;
    public SelectionAdapter adapter;
    public MultipleStatusView statusView;
    public RecyclerView recyclerView;
    /**
     * Shared with the adapter built in initData: loadSelections appends to it and goToSetBudget
     * scans its isSelect flags; it is null until initData runs.
     */
    public List<SelectionBean> selections;

    /**
     * Passes the first item whose isSelect flag is set to SetBudgetActivity under the "selection"
     * extra, or shows a toast when nothing is selected; it returns silently when the list is null
     * or empty.
     */
    public final void goToSetBudget()
    {
        if (selections == null || selections.isEmpty())
        {
            return;
        }

        SelectionBean selectedBean = null;
        for (SelectionBean selection : selections)
        {
            if (selection.isSelect)
            {
                selectedBean = selection;
                // Stops at the first match, so only one item is forwarded even if several carry
                // the flag.
                break;
            }
        }

        if (selectedBean != null)
        {
            Intent intent = new Intent(this, SetBudgetActivity.class);
            intent.putExtra("selection", selectedBean);
            startActivity(intent);

            // Tracking runs only on this branch, so a tap with nothing selected is not recorded as
            // a next click.
            TrackingUtils.trackSpm(SpmCode.HOME + ".button.next", null);
            TrackingUtils.trackClick("Page_smartcem_home", "Page_smartcem_home_next");
        }
        else
        {
            Toast.makeText(this, R.string.lazada_smartcem_home_selectone, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new popup on every call, with two entries; each entry dismisses the popup before
     * navigating so it is not left showing behind the next screen.
     */
    public final void showMoreMenu(View anchor)
    {
        final PopupWindow popupWindow = new PopupWindow(this);
        View content = LayoutInflater.from(this).inflate(R.layout.layout_popup_menu, null, false);
        TextView overview = content.findViewById(R.id.tv_popup_overview);
        overview.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
                Intent intent = new Intent(CEMHomeActivity.this, OverviewActivity.class);
                startActivity(intent);

                TrackingUtils.trackSpm(SpmCode.HOME + ".button.overview", null);
                TrackingUtils.trackClick("Page_smartcem_home", "Page_smartcem_home_overview");
            }
        });

        TextView voucher = content.findViewById(R.id.tv_popup_voucher);
        voucher.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
                ServiceLocator.getInstance().getService(INavigatorService.class).navigate(CEMHomeActivity.this, VoucherParams.build());

                TrackingUtils.trackSpm(SpmCode.HOME + ".button.voucher", null);
                TrackingUtils.trackClick("Page_smartcem_home", "Page_smartcem_home_voucher");
            }
        });

        popupWindow.setContentView(content);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touch plus focus let a tap outside the popup, or the back key, close it; a
        // non-null background is also needed for outside touches on older Android versions, and
        // ColorDrawable(0) keeps that background fully transparent.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // The negative y offset lifts the popup 8 dp so it overlaps the bottom of the anchor view.
        popupWindow.showAsDropDown(anchor, 0, -DimenUtils.dp2px(8));
    }

    /**
     * Switches the status view to loading, then sets it to content, empty or error from the
     * response; the retry button in initViews calls this method again after an error.
     */
    public final void loadSelections()
    {
        statusView.showLoading();
        SmartCemApi.getEngagementSelections(new AbsMtopListener()
        {
            @Override
            public void onResponseError(String errorType, String errorMsg, JSONObject data)
            {
                statusView.showError();
            }

            @Override
            public void onResponseSuccess(String errorType, String errorMsg, JSONObject data)
            {
                // Parses the whole response object, whose model field holds the list of
                // selections.
                EngagementSelection selection = JSON.parseObject(data.toString(), EngagementSelection.class);
                if (selection != null && selection.model != null && !selection.model.isEmpty())
                {
                    statusView.showContent();
                    // Appends rather than replaces, so the blank item added in initData stays
                    // first and the server items follow it.
                    CEMHomeActivity.this.selections.addAll(selection.model);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    // A null result, a missing model or an empty model all end in the empty state.
                    statusView.showEmpty();
                }
            }
        });
    }

    /**
     * Creates a fresh list and adapter on each call, so a second call from onNewIntent drops the
     * old items instead of appending to them; recyclerView must already be bound by initViews.
     */
    public final void initData()
    {
        selections = new ArrayList<>();
        adapter = new SelectionAdapter(this, selections);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        // A blank SelectionBean is placed at index 0 before the request, ahead of every server
        // item.
        selections.add(new SelectionBean());

        loadSelections();
    }

    /**
     * Assigns statusView, recyclerView and nextButton, which initData, loadSelections and onClick
     * dereference, so it must run first.
     */
    public final void initViews()
    {
        LazadaTitleBar titleBar = findViewById(R.id.title_bar);
        TitleBarAction moreMenu = new TitleBarAction(R.drawable.home_more, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showMoreMenu(v);
            }
        });
        titleBar.addRightAction(moreMenu);

        statusView = findViewById(R.id.multiple_status_view);
        statusView.setOnRetryClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadSelections();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Compares by identity because this activity is the click listener only for the next
        // button.
        if (nextButton == v)
        {
            goToSetBudget();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cem_home);
        getWindow().setBackgroundDrawable(null);
        setStatusBarTranslucent();

        // This order is required: initData uses recyclerView and statusView, which are assigned
        // only in initViews.
        initViews();
        initData();
    }

    @Override
    public void onResume()
    {
        TrackingUtils.pageAppear(this, "Page_smartcem_home");
        super.onResume();
    }

    @Override
    public void onPause()
    {
        TrackingUtils.pageDisappear(this, SpmCode.HOME, null);
        super.onPause();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Reload the list when returning from the preview flow
        boolean isFromPreview = intent.getBooleanExtra("isFromPreview", false);
        if (isFromPreview)
        {
            // Calls initData instead of loadSelections, so the list is replaced rather than
            // extended with a second copy of the server items.
            initData();
        }
    }
}
