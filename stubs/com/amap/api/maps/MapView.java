// Stand-in for the maker's group's map and location SDK (outside code; a map renderer is not rebuilt): the map's view,
// a plain area with no map tiles drawn.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xDD, 0xE8, 0xD0));
    }
}
