/*
 * Declares the contract between a real-time dashboard view and its presenter. The presenter is
 * handed its view through setView and pushes results to it through the view's refresh methods:
 * bottom tab lists and selection, chart data with an optional target line, totals, progress, a
 * countdown and a target-hit animation. The view forwards user input to the presenter, such as tab
 * clicks, chart selections and the set-target dialog.
 */
package com.global.seller.center.home.widgets.dashboard.presenters;

import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.global.seller.center.home.widgets.dashboard.bean.BottomTabInfo;

import java.util.List;

public interface IDashBoard {

    interface IDashBoardView {
        void refreshBottomRecycleView(List<BottomTabInfo> listData);

        void refreshBottomTabs(int index);

        void refreshTabNameAndUpdateTime(String tabName, String updateTime);

        /**
         * averageTarget is passed together with isShowTargetLine, which tells the view whether to
         * draw that target line on the combined chart.
         */
        void refreshChartView(CombinedData data, boolean isShowTargetLine, float averageTarget);

        void showTargetViewAndProgress(boolean showTargetView, boolean showProgress);

        void refreshTotalAndHourData(String totalData, String totalDataName, String hoursData, String updateTime);

        void refreshTopProgressView(int progress);

        void startCountDownTask(int times);

        void showTargetHitAnimation();
    }

    interface IDashBoardPresenter {

        void initMtop();

        void bottomTabClicked(int index);

        void setView(IDashBoardView mView);

        void remoteGetRealTimeDashBoardData(int pageIndex, boolean isMostCell);

        void showSetTargetDialog();

        void bottomTabUTTrack(int index);

        void remoteGetDashBoardTarget();

        /**
         * Receives the index of the chart data set that was touched, along with the selected entry
         * and highlight from the charting library.
         */
        void onChartSelected(int dataSetIndex, Entry e, Highlight h);

        void onDestory();
    }
}
