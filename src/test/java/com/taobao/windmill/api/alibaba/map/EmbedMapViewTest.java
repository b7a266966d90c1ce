/*
 * Creates a "wmlAMap" embed in a web view page with a starting latitude and longitude, builds its
 * view, and drives it with page calls through execute. The resulting camera and markers are read
 * straight from MiniAppEmbedMapView's map. Finally, a tap on the view's first child must make the
 * page evaluate a script naming the bridge event, controltap and the control id.
 */
package com.taobao.windmill.api.alibaba.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.taobao.windvane.embed.BaseEmbedView;
import android.taobao.windvane.embed.WVEVManager;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.view.ViewGroup;

import com.uc.webview.export.extension.EmbedViewConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A page's "wmlAMap" embed: its camera follows the page's calls, and its controls tell the page when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class EmbedMapViewTest {

    @Test
    public void mapFollowsThePageAndTellsItOfControlTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WVUCWebView page = new WVUCWebView(activity);
        EmbedViewConfig config = new EmbedViewConfig();
        // Values go in as strings; the longitude check below shows they become the map's center.
        config.mObjectParam.put("latitude", "1.29");
        config.mObjectParam.put("longitude", "103.85");
        BaseEmbedView embed = WVEVManager.createEmbedView("wmlAMap", "map1", "https://localhost/page.html", page, config);
        ViewGroup map = (ViewGroup) embed.generateView(activity);
        MiniAppEmbedMapView mapView = (MiniAppEmbedMapView) embed;
        assertEquals(103.85, mapView.map.center.longitude, 0.001);

        // execute returns true for each handled method, and moveTo replaces the center taken from
        // the config.
        assertTrue(embed.execute("moveTo", "{\"latitude\":1.35,\"longitude\":103.99}", null));
        assertTrue(embed.execute("addMarkers", "{\"markers\":[{\"id\":\"shop\",\"latitude\":1.3,\"longitude\":103.8}]}", null));
        assertTrue(embed.execute("addControls", "{\"controls\":[{\"id\":\"locate\",\"position\":{\"left\":8,\"top\":8,\"width\":40,\"height\":40}}]}", null));
        assertEquals(103.99, mapView.map.center.longitude, 0.001);
        assertEquals("shop", mapView.map.markers.get(0).getId());

        // The generated view's first child is clicked as the added control, and the shadow web
        // view keeps the last script it evaluated.
        map.getChildAt(0).performClick();
        String fired = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(fired, fired != null && fired.contains("amap-bridge-event") && fired.contains("controltap") && fired.contains("locate"));
    }
}
