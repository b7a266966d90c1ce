package com.sc.lazada.fulltodo.old;

/**
 * Callback surface the activity implements; only onResponseSuccess carries data, and it may
 * receive null.
 */
public interface INewTodoView {
    public void onResponseSuccess(NewTodoModule result);
    public void showError(String error);
    public void onFinishNetJob();
}
