/*
 * Turns the two nested objects of one measurement into AppMonitor's dimension and measure sets and
 * commits them under module and point. Either object may be absent, and its set then stays empty.
 */
package lib.app.core.common.platform.web.net;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;

/**
 * Sends one web measurement ({dimensionValues: {...}, measureValues: {...}}) to AppMonitor.
 */
public class StatTracker {
    public void trackStat(String module, String point, JSONObject data) {
        DimensionValueSet dimensions = DimensionValueSet.create();
        JSONObject dimensionValues = data.getJSONObject("dimensionValues");
        if (dimensionValues != null) {
            for (Map.Entry<String, Object> e : dimensionValues.entrySet()) {
                // Dimension values are turned into strings, so a number 3 becomes "3" and a null
                // becomes "null".
                dimensions.setValue(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        MeasureValueSet measures = MeasureValueSet.create();
        JSONObject measureValues = data.getJSONObject("measureValues");
        if (measureValues != null) {
            for (String key : measureValues.keySet()) {
                // getDoubleValue gives 0 for a null value, so {"cost": null} is committed as a
                // cost of 0.
                measures.setValue(key, measureValues.getDoubleValue(key));
            }
        }
        AppMonitor.Stat.commit(module, point, dimensions, measures);
    }
}
