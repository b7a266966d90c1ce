/*
 * Keeps the state of a page's embedded map: the camera's centre and zoom, markers, polylines,
 * circles, tile overlay, route and controls, plus an AMap location client once location is asked
 * for. moveTo, zoomTo, the add methods and drawRoute record values in the public fields.
 * addControls also places a view for each control on the MapView. Control taps go out as JSON text
 * through the MapEventFirer set with setEventFirer, and are dropped until one is set. onDestroy
 * stops the location client and removes the control views.
 */
package lib.miniapp.core.map.amap.support;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.taobao.windmill.api.basic.map.MapEventFirer;
import com.taobao.windmill.api.basic.map.model.Circle;
import com.taobao.windmill.api.basic.map.model.Control;
import com.taobao.windmill.api.basic.map.model.Marker;
import com.taobao.windmill.api.basic.map.model.Polyline;
import com.taobao.windmill.api.basic.map.model.Position;
import com.taobao.windmill.api.basic.map.model.TileOverlay;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page's embedded map: its centre and zoom (from the embed's latitude, longitude and scale), the markers, lines,
 * circles, tile overlay and route the page adds, and its controls, which are shown on the map and tell the page
 * when tapped ({"type": "controltap", "controlId"}).
 */
public class EmbedMapController {
    public final Context context;
    public final MapView mapView;
    public MapEventFirer eventFirer;
    public LatLng center;
    public float zoom;
    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public final List<Circle> circles = new ArrayList<>();
    public final List<Control> controls = new ArrayList<>();
    public TileOverlay tileOverlay;
    /** The route drawn: start, end, colour and width. */
    public LatLng routeStart;
    public LatLng routeEnd;
    public int routeColor;
    public double routeWidth;
    public AMapLocationClient locationClient;

    public EmbedMapController(Context context, Map<String, Object> params) {
        this.context = context;
        this.mapView = new MapView(context);
        if (params != null) {
            // Every parameter value is turned into text with String.valueOf, so update can read
            // latitude, longitude and scale from one string map. A null value becomes "null".
            Map<String, String> camera = new java.util.HashMap<>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                camera.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            update(camera);
        }
    }

    public void setEventFirer(MapEventFirer eventFirer) {
        this.eventFirer = eventFirer;
    }

    public View getMapView() {
        return mapView;
    }

    public void onAttach() {
    }

    public void onDestroy() {
        // The location client exists only after showLocation, hence the null check.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        mapView.removeAllViews();
    }

    public void moveTo(LatLng latLng) {
        center = latLng;
    }

    public void zoomTo(float zoom) {
        this.zoom = zoom;
    }

    /**
     * Adds to the earlier lists rather than replacing them; duplicates are kept.
     */
    public void addMarkers(List<Marker> list) {
        markers.addAll(list);
    }

    public void addPolylines(List<Polyline> list) {
        polylines.addAll(list);
    }

    public void addCircles(List<Circle> list) {
        circles.addAll(list);
    }

    public void addControls(List<Control> list) {
        for (final Control control : list) {
            controls.add(control);
            ImageView view = new ImageView(context);
            view.setBackgroundColor(Color.rgb(0x33, 0x66, 0xCC));
            // The control's id becomes the view's accessibility description.
            view.setContentDescription(control.getId());
            Position position = control.getPosition();
            // Without a position, the control gets a 48 by 48 pixel box at the map's top-left
            // corner. With one, its width, height, left and top are used as pixel sizes and
            // margins.
            FrameLayout.LayoutParams params = position == null ? new FrameLayout.LayoutParams(48, 48)
                    : new FrameLayout.LayoutParams(position.getWidth(), position.getHeight());
            if (position != null) {
                params.leftMargin = position.getLeft();
                params.topMargin = position.getTop();
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject event = new JSONObject();
                    event.put("type", "controltap");
                    // The id comes from the control captured when this view was made, so each view
                    // reports its own control.
                    event.put("controlId", control.getId());
                    fire(event);
                }
            });
            mapView.addView(view, params);
        }
    }

    public void addTileOverlay(TileOverlay overlay) {
        tileOverlay = overlay;
    }

    /** Centres the map on the points. */
    public void animateBounds(List<LatLng> list) {
        if (list.isEmpty()) {
            return;
        }
        // The extremes start outside the valid range, so the first point sets them all. The centre
        // is the middle of the box: points (10, 20) and (30, 40) give (20, 30). Zoom is not
        // changed.
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng latLng : list) {
            minLat = Math.min(minLat, latLng.latitude);
            maxLat = Math.max(maxLat, latLng.latitude);
            minLng = Math.min(minLng, latLng.longitude);
            maxLng = Math.max(maxLng, latLng.longitude);
        }
        center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
    }

    /** Centres the map on the device's location. */
    public void showLocation() {
        if (locationClient == null) {
            // One client is kept and reused across calls, and destroyed in onDestroy.
            locationClient = new AMapLocationClient(context);
        }
        // Each call replaces the listener. Every fix delivered with error code 0 replaces the
        // centre; a null fix or one with another code is ignored.
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null && location.getErrorCode() == 0) {
                    center = new LatLng(location.getLatitude(), location.getLongitude());
                }
            }
        });
        locationClient.startLocation();
    }

    public void drawRoute(LatLng start, LatLng end, int color, double width) {
        routeStart = start;
        routeEnd = end;
        routeColor = color;
        routeWidth = width;
    }

    public void clear() {
        // Controls and their views, the camera, and the route's colour and width are kept; only
        // the drawn items and the route's ends are reset.
        markers.clear();
        polylines.clear();
        circles.clear();
        tileOverlay = null;
        routeStart = null;
        routeEnd = null;
    }

    /** The camera from the page's attributes: latitude, longitude, scale. */
    public void update(Map<String, String> values) {
        // The centre changes only when both latitude and longitude are present; scale alone
        // changes just the zoom.
        if (values.containsKey("latitude") && values.containsKey("longitude")) {
            center = new LatLng(MapParamParser.toFloat(values.get("latitude")), MapParamParser.toFloat(values.get("longitude")));
        }
        if (values.containsKey("scale")) {
            zoom = MapParamParser.toFloat(values.get("scale"));
        }
    }

    private void fire(JSONObject event) {
        if (eventFirer != null) {
            eventFirer.fire(event.toJSONString());
        }
    }
}
