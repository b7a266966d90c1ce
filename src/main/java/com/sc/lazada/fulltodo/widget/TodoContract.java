/*
 * Pairs the to-do callbacks: the presenter takes parsed data, and the view redraws, reports errors
 * or signals that network work ended.
 */
package com.sc.lazada.fulltodo.widget;

public interface TodoContract {
    interface Presenter{
        void onGetTodoData(TodoResult result);
    }
    interface View{
        void updateView(TodoResult result);
        void showError(String errorMsg);
        void onNetworkTaskFinished();
    }
}
