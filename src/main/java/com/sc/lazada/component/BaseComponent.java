/*
 * Generic base for components that carry typed data, a name, a type and an index, with setters
 * that return the component for chaining. createView, bindData and parseJson are meant to be
 * overridden; by default they return null, do nothing and return the component. onResult ignores
 * its intent and only notifies the callback, if one is set.
 */
package com.sc.lazada.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

public  class BaseComponent<T> {
    /**
     * Stays -1 until setIndex is called.
     */
    private int index = -1;
    public Context context;
    public OnGetDataCallBack callback;

    public  String name;
    public  int type;
    public T data;
    public BaseComponent(Context context) {
        this.context = context;
    }

    public T getData(){
        return  data;
    }

    public int getType(){
        return  type;
    }

    public String getName(){
        return  name;
    }

    public int getIndex() {
        return index;
    }

    public BaseComponent setData(Object data){
        // Unchecked cast: a value of the wrong type is accepted here and only fails later, where
        // data is used as T.
        this.data = (T) data;
        return this;
    }

    public BaseComponent setType(int type){
        this.type = type;
        return this;
    }

    public void onResult(Intent data){
        if(callback!=null){
            callback.onGetData();
        }
    }

    public  BaseComponent setName(String name){
        this.name = name;
        return this;
    }

    public void setCallback(OnGetDataCallBack callback) {
        this.callback = callback;
    }

    public View createView(){
        return null;
    }
    public  void  bindData(T data){
        return;
    }

    public BaseComponent parseJson(JSONObject obj) {
        return this;
    }

    public  void setIndex(int index){
        this.index = index;
    }

    public interface OnGetDataCallBack{
        void onGetData();
    }
}
