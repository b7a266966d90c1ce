/*
 * Embeds a map view in a WindVane web page and routes JavaScript calls to an EmbedMapController.
 * generateView builds the controller from the embed's object parameters and forwards map events to
 * the page as amap-bridge-event events. execute then dispatches each named method after parsing
 * its JSON param into model objects. onAttachedToWebView and onDestroy pass lifecycle to the same
 * controller, so generateView must have run before either is called.
 */
package com.taobao.windmill.api.alibaba.map;

import android.content.Context;
import android.taobao.windvane.embed.BaseEmbedView;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.view.View;

import lib.miniapp.core.map.amap.support.ColorParser;
import lib.miniapp.core.map.amap.support.EmbedMapController;
import lib.miniapp.core.map.amap.support.MapParamParser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.maps.model.LatLng;
import com.taobao.windmill.api.basic.map.MapEventFirer;
import com.taobao.windmill.api.basic.map.model.Circle;
import com.taobao.windmill.api.basic.map.model.Control;
import com.taobao.windmill.api.basic.map.model.Marker;
import com.taobao.windmill.api.basic.map.model.Point;
import com.taobao.windmill.api.basic.map.model.Polyline;
import com.taobao.windmill.api.basic.map.model.Route;
import com.taobao.windmill.api.basic.map.model.TileOverlay;

import java.util.HashMap;
import java.util.List;

public class MiniAppEmbedMapView extends BaseEmbedView {

    /**
     * Null until generateView runs, and execute rejects every method while it is null.
     */
    public EmbedMapController map;

    /**
     * Returns true only when the method name is known and its handler finishes without throwing.
     * An unknown name, a missing controller or any parsing or controller exception yields false,
     * and the callback is never invoked here.
     */
    @Override
    public boolean execute(String method, String param, final WVCallBackContext callback) {
        try {
            if(map == null)
                return false;

            if("moveTo".equals(method)){
                Point point =  JSON.parseObject(param,Point.class);
                LatLng latLng = point.toLatLng();
                map.moveTo(latLng);
            }else if("zoomTo".equals(method)){
                JSONObject jsonObject =  JSON.parseObject(param);
                // The value is stringified before parsing, so both 15 and "15" reach toFloat as
                // "15". A missing zoomLevel key arrives as the text "null".
                float zoom = MapParamParser.toFloat(String.valueOf(jsonObject.get("zoomLevel")));
                map.zoomTo(zoom);
            }else if("addMarkers".equals(method)){
                List<Marker> markers =  MapParamParser.parseMarkers(param);
                map.addMarkers(markers);
            }else if("addPolylines".equals(method)){
                List<Polyline> polylines =  MapParamParser.parsePolylines(param);
                map.addPolylines(polylines);
            }else if("addCircles".equals(method)){
                List<Circle> circles =  MapParamParser.parseCircles(param);
                map.addCircles(circles);
            }else if("addControls".equals(method)){
                List<Control> controls =  MapParamParser.parseControls(param);
                map.addControls(controls);
            }else if("addTileOverlay".equals(method)){
                TileOverlay tileOverlay =  MapParamParser.parseTileOverlay(param);
                map.addTileOverlay(tileOverlay);
            }else if("animateBounds".equals(method)){
                List<LatLng> list = MapParamParser.parseLatLngList(param);
                map.animateBounds(list);
            }else if("showLocation".equals(method)){
                map.showLocation();
            }else if("drawRoute".equals(method)){
                Route route =  MapParamParser.parseRoute(param);
                // If the route lacks a start or end, the toLatLng call throws, the exception is
                // caught below, and execute returns false.
                LatLng start =  route.getRouteStart().toLatLng();
                LatLng end =  route.getRouteEnd().toLatLng();
                int color = ColorParser.parseColor(route.getRouteColor());
                double width = route.getRouteWidth();
                map.drawRoute(start,end,color,width);
            }else if("clear".equals(method)){
                map.clear();
            }else if("update".equals(method)){
                // The whole param object is read as a String-to-String map and handed to the
                // controller in one call.
                HashMap<String, String> map2 = JSON.parseObject(param, new TypeReference<HashMap<String,String>>(){});
                map.update(map2);
            }else{
                return false;
            }

            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
       return false;
    }

    @Override
    public View generateView(Context context) {
        map = new EmbedMapController(context,params.mObjectParam);
        // Every controller event is pushed to the page through the web view, which is cast to
        // WVUCWebView for fireEvent.
        map.setEventFirer(new MapEventFirer() {
            @Override
            public void fire(String data) {
                ((WVUCWebView)webView).fireEvent("amap-bridge-event",data);
            }
        });
        return map.getMapView();
    }

    @Override
    public void onAttachedToWebView() {
        super.onAttachedToWebView();
        map.onAttach();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown, so the controller is released last.
        map.onDestroy();
    }

    @Override
    public String getViewType() {
        return "wmlAMap";
    }

}
