/*
 * Defines the model-view-presenter contract for the chat report dialog. The view receives reasons
 * and results, the presenter drives loading, extra text and submission, and the model fetches
 * reasons and submits reports through a generic success-or-error callback.
 */
package com.zalnotra.msg.ui.chattingReport;

import com.zalnotra.msg.ui.chattingReport.bean.ChattingReport;

import java.util.List;

public interface IChattingReportContract {

    interface IChattingReportView{
        void onDataLoaded(List<ChattingReport> chattingReports);
        void onDataLoadFailed(String error);
        void onSubmitFailed(String error);
        void onSubmitSuccess();
    }
    interface IChattingReportPresenter{
        void setView(IChattingReportView view);
        void onStart(String conversationId,String sellerId,String buyerId);
        void onStop();
        void setExtra(String extra);
        void submitReport(ChattingReport chattingReport);
    }

    interface Callback<T>{
        void onSuccess(T t);
        void onFailed(String error);
    }

    interface IChattingReportModel{
        void getReportReasons(Callback<List<ChattingReport>> callback);
        /**
         * Takes the session, buyer and seller ids and the extra text as separate arguments, apart
         * from the chosen report.
         */
        void submitReport(ChattingReport chattingReport, String sessionId,String buyerId,String sellerId,String extra,Callback<Object> callback);
    }
}
