package com.sc.lazada.fulltodo.widget;

import lib.app.home.widget.todo.TodoModel;
import lib.seller.base.core.arch.mvp.impl.presenter.BasePresenter;
import com.global.seller.center.middleware.log.LogUtil;

import com.global.seller.center.middleware.log.LZDLogBase;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TodoPresenter extends BasePresenter implements TodoContract.Presenter {

    private static final String TAG = "TodoPresenter";

    private TodoContract.View view;
    private TodoResult result;

    public TodoPresenter(TodoContract.View view) {
        this.view = view;
        model = new TodoModel(this);
    }

    public List<TodoEntity> getTodoEntities() {
        // This is null until onGetTodoData has run; after that it is whatever list the result
        // holds, which may itself be null.
        return result == null ? null : result.getTodoEntities();
    }

    /**
     * 点击todo后上报任务响应
     */
    public void requestTodoResponse(String taskId) {
        Map<String, String> params = new HashMap<>();
        params.put("taskId", taskId);
        NetUtil.requestMtop("mtop.lazada.lsms.mission.response", params, false, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String method, String apiVersion, JSONObject result) {
                LogUtil.info(LZDLogBase.Module.HOME, "todo", "todo result:" + result.toString());
            }

            @Override
            public void onResponseError(String method, String errorMessage, JSONObject errorObject) {
                LogUtil.error(LZDLogBase.Module.HOME, "todo", "todo error:" + errorObject.toString());
            }
        });
    }

    @Override
    public void onGetTodoData(TodoResult result) {
        // The result is stored before the view is notified, so getTodoEntities already returns the
        // new list while updateView runs.
        this.result = result;
        view.onNetworkTaskFinished();
        view.updateView(result);
    }
}
