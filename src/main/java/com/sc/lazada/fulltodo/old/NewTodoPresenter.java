package com.sc.lazada.fulltodo.old;

import com.alibaba.fastjson.JSON;
import com.global.seller.center.middleware.net.NetUtil;
import com.global.seller.center.middleware.net.mtop.AbsMtopListener;

import java.util.List;

import org.json.JSONObject;

public class NewTodoPresenter {
    private String apiName = "mtop.alibaba.global.onboard.todo.task.banner.list";
    public INewTodoView view;
    private List<TodoEntity> todoEntities;

    public NewTodoPresenter(INewTodoView view) {
        this.view = view;
    }


    public List<TodoEntity> getTodoEntities() {
        return todoEntities;
    }

    public void loadTodoList() {
        NetUtil.request(apiName, null, new AbsMtopListener() {
            @Override
            public void onResponseSuccess(String apiName, String version, JSONObject dataJsonObj) {
                // The response JSON goes through its string form so that fastjson can bind it to
                // NewTodoModule.
                NewTodoModule result = JSON.parseObject(dataJsonObj.toString(), NewTodoModule.class);
                if (view != null) {
                    view.onResponseSuccess(result);
                }

            }

            @Override
            public void onResponseError(String apiName, String error, JSONObject data) {
                if (view != null) {
                    view.onResponseSuccess(null);
                }
            }
        });

    }
}
