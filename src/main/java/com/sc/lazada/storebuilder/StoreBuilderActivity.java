/*
 * Hosts the store builder screen. onCreate inflates the layout, wires a help link, and sets up a
 * vertical RecyclerView. It then hands the title bar and list to ViewManager, whose constructor
 * starts loading the page. Activity results that come back with RESULT_OK are forwarded to
 * ViewManager, which routes them by request code to one page component.
 */
package com.sc.lazada.storebuilder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import shared.seller.center.base.middleware.common.environment.AppEnvironment;
import shared.seller.center.base.middleware.common.display.DisplayUtils;
import com.framework.service.core.manager.ServiceRouter;
import shared.store.builder.page.StorePageData;

import com.global.seller.center.middleware.ui.view.TitleBar;
import com.global.seller.center.middleware.ui.base.AbsBaseActivity;
import com.global.seller.center.router.api.INavigatorService;
import com.sc.lazada.R;
import com.sc.lazada.widget.SpaceItemDecoration;

public class StoreBuilderActivity extends AbsBaseActivity {
    private TitleBar titleBar;
    private ViewManager viewManager;
    private RecyclerView recyclerView;

    @Override
    public String getPageName() {
        return "Page_storebuilder";
    }

    @Override
    public String getUTSpm() {
        return AppEnvironment.getSpmPrefix() + ".storebuilder";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Results that are cancelled or fail are dropped here and never reach a component.
        // viewManager is assigned in onCreate, so it is set before any result can arrive.
        if (resultCode == Activity.RESULT_OK) {
            viewManager.dispatchActivityResult(requestCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_builder);
        setStatusBarTranslucent();

        titleBar = findViewById(R.id.title_bar);
        //to help
        findViewById(R.id.layout_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                INavigatorService navigatorService = ServiceRouter.getInstance().getService(INavigatorService.class);
                // The help URL comes from the StorePageData singleton, which this activity reads
                // but does not fill.
                navigatorService.navigate(StoreBuilderActivity.this, StorePageData.getInstance().getHelpUrl());
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Adds 10dp of spacing between the component views stacked in the list.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(10)));
        // Must come last: the ViewManager constructor installs the adapter on this RecyclerView
        // and starts the page load, so the list has to be configured first.
        viewManager = new ViewManager(this, titleBar, recyclerView);
    }

}
