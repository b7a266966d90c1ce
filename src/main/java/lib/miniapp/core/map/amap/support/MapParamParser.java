/*
 * Turns the JSON strings passed to the embedded map into its model objects. Each list parser goes
 * through parseList, which takes either a wrapper object holding the array under a per-type key or
 * the bare array, and gives an empty list for anything else; points are then mapped to AMap LatLng
 * values. Tile overlays and routes are bound straight to single objects.
 */
package lib.miniapp.core.map.amap.support;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.taobao.windmill.api.basic.map.model.Circle;
import com.taobao.windmill.api.basic.map.model.Control;
import com.taobao.windmill.api.basic.map.model.Marker;
import com.taobao.windmill.api.basic.map.model.Point;
import com.taobao.windmill.api.basic.map.model.Polyline;
import com.taobao.windmill.api.basic.map.model.Route;
import com.taobao.windmill.api.basic.map.model.TileOverlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The embedded map's call parameters: a list comes as {"markers": [...]} (or polylines, circles, controls, points)
 * or as the bare array; a tile overlay and a route as their object.
 */
public class MapParamParser {

    /**
     * Both null and unparsable text give 0f, so they cannot be told apart from a real "0".
     */
    public static float toFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0f;
        }
    }

    private static <T> List<T> parseList(String param, String key, Class<T> type) {
        Object parsed = JSON.parse(param);
        if (parsed instanceof JSONObject) {
            // An object without the key yields null here, which then fails the array check below.
            parsed = ((JSONObject) parsed).get(key);
        }
        if (!(parsed instanceof JSONArray)) {
            // This empty list is immutable, so callers cannot add to it.
            return Collections.emptyList();
        }
        // The array is written back to text so that fastjson binds each element to the requested
        // type.
        return JSON.parseArray(((JSONArray) parsed).toJSONString(), type);
    }

    public static List<Marker> parseMarkers(String param) {
        return parseList(param, "markers", Marker.class);
    }

    public static List<Polyline> parsePolylines(String param) {
        return parseList(param, "polylines", Polyline.class);
    }

    public static List<Circle> parseCircles(String param) {
        return parseList(param, "circles", Circle.class);
    }

    public static List<Control> parseControls(String param) {
        return parseList(param, "controls", Control.class);
    }

    public static List<LatLng> parseLatLngList(String param) {
        List<LatLng> list = new ArrayList<>();
        for (Point point : parseList(param, "points", Point.class)) {
            list.add(point.toLatLng());
        }
        return list;
    }

    public static TileOverlay parseTileOverlay(String param) {
        return JSON.parseObject(param, TileOverlay.class);
    }

    public static Route parseRoute(String param) {
        return JSON.parseObject(param, Route.class);
    }
}
