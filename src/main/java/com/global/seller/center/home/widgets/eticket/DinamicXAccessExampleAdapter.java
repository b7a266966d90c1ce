/*
 * Feeds a RecyclerView from a JSON array whose entries each name a template by name, version and
 * url. setData copies the entries and gives each a view type: every distinct resolved template url
 * gets one number starting at 1, and entries whose template cannot be resolved get -1. View
 * holders are built from the template stored for a type and bound with the entry's JSON. The type
 * tables are not cleared between setData calls, so urls seen before keep their numbers.
 */
package com.global.seller.center.home.widgets.eticket;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import c.w.i.g0.g0;
import c.w.i.g0.t0.f.e_2;
import c.w.i.g0.w;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRootView;

import java.util.HashMap;

/**
 * 外部接入示例
 */

public class DinamicXAccessExampleAdapter extends RecyclerView.Adapter<DinamicXAccessExampleAdapter.TViewHolder> {

    public static final String TAG = "DinamicXAccessExampleAdapter";


    public Context context;
    public JSONArray data;
    public g0 engine;

    /**
     * Highest type number handed out so far; it starts at 0, so the first template gets 1.
     */
    public int typeCount = 0;
    public HashMap<Integer, Integer> positionToType = new HashMap<>();
    public HashMap<String, Integer> urlToType = new HashMap<>(128);

    public HashMap<Integer, e_2> typeToTemplate = new HashMap<>(128);

    /**
     * Nanoseconds summed over the timed engine calls of the last buildViewTypes run; stays 0 when
     * enableTiming is off.
     */
    public long prefetchTime = 0;

    // 开启耗时计时
    public boolean enableTiming;

    public DinamicXAccessExampleAdapter(Context context, g0 engine) {
        this.context = context;
        this.data = new JSONArray();
        this.engine = engine;
    }

    public void setData(JSONArray data) {
        this.data.clear();
        this.data.addAll(data);
        long buildViewTypesStartTime = System.nanoTime();
        buildViewTypes(data);
        Log.i("lx","buildViewTypes time="+(System.nanoTime() - buildViewTypesStartTime));
        Log.i("lx","prefetchDataAllTime="+this.prefetchTime);
    }
    public void setEnableTiming(boolean enableTiming) {
        this.enableTiming = enableTiming;
    }

    private void buildViewTypes(JSONArray data) {
        prefetchTime = 0;
        // Example: urls A, B, A that all resolve give positions 0, 1 and 2 the types 1, 2 and 1,
        // and a url for which the engine returns null maps its position to -1.
        for (int i = 0; i < data.size(); i++) {
            e_2 dinamicItem = new e_2();
            JSONObject jsonObject = data.getJSONObject(i);
            if (enableTiming) {
                long prefetchStartTime = System.nanoTime();
                engine.a(context, dinamicItem, jsonObject, i, null);
                prefetchTime += (System.nanoTime() - prefetchStartTime);
            }
            JSONObject object = (JSONObject) jsonObject.get("template");
            dinamicItem.b = Long.parseLong(object.getString("version"));
            dinamicItem.a = object.getString("name");
            dinamicItem.c = object.getString("url");

            String url = dinamicItem.c();
            if (urlToType.containsKey(url)) {
                int type = urlToType.get(url);
                positionToType.put(i, type);
            } else {
                e_2 item = engine.a(dinamicItem);
                if (item == null) {
                    positionToType.put(i, -1);
                    continue;
                }
                // The resolved item's url is looked up again, so two requested urls that resolve
                // to one url share a type.
                url = item.c();
                if (urlToType.containsKey(url)) {
                    int type = urlToType.get(url);
                    positionToType.put(i, type);
                } else {
                    typeCount++;
                    urlToType.put(url, typeCount);
                    typeToTemplate.put(typeCount, item);
                    positionToType.put(i, typeCount);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The mapped type is unboxed, so every position must have been mapped by buildViewTypes
        // before the list asks for it.
        return positionToType.get(position);
    }

    @Override
    public TViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unresolved entries and types with no stored template get a blank view and a null
        // template, and onBindViewHolder skips such holders.
        if (viewType == -1) {
            return new TViewHolder(new View(context),null);
        }
        e_2 dxDinamicItem = typeToTemplate.get(viewType);
        if (dxDinamicItem == null) {
            return new TViewHolder(new View(context),dxDinamicItem);
        }
        engine.a(context, dxDinamicItem);

        // 创建 DxView
        w dxViewContext = engine.a(context, dxDinamicItem);
        // The view is taken from field a of the returned object, and onBindViewHolder later casts
        // it to DXRootView.
        return new TViewHolder((View) dxViewContext.a, dxDinamicItem);
    }

    public void removeTemplateCache(String url) {
        // Only the url key is dropped, so the next setData resolves that url again and gives it a
        // new type number.
        urlToType.remove(url);
    }

    @Override
    public void onBindViewHolder(TViewHolder holder, int position) {

        if (holder.template == null) {
            return;
        }
        DXRootView view = (DXRootView) holder.itemView;
        engine.a(view, data.getJSONObject(position));


    }

    public static class TViewHolder extends RecyclerView.ViewHolder {
        public e_2 template;

        public TViewHolder(View itemView, e_2 template) {
            super(itemView);
            this.template = template;
        }
    }
}
