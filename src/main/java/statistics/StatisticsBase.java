/*
 * Subclasses supply a schema (the key sets) and a sample (the value maps), and commit turns both
 * into AppMonitor calls: it registers the point, then commits one record under the same module and
 * point names.
 */
package statistics;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A performance record: string values become dimensions and double values measures of the
 * monitor point named by getStatisticsType under the module getStatisticsName.
 */
public abstract class StatisticsBase {

    public abstract HashMap<String, String> getStringValues();

    public abstract Set<String> getStringKeys();

    public abstract HashMap<String, Double> getDoubleValues();

    public abstract Set<String> getDoubleKeys();

    public abstract String getStatisticsName();

    public abstract String getStatisticsType();

    /**
     * Each call registers before it commits, so a record never goes to a point that was not
     * declared; the key sets, not the value maps, decide the declared dimension and measure names.
     */
    public void commit() {
        DimensionSet dimensionSet = DimensionSet.create();
        for (String key : getStringKeys()) {
            dimensionSet.addDimension(key);
        }
        MeasureSet measureSet = MeasureSet.create();
        for (String key : getDoubleKeys()) {
            measureSet.addMeasure(key);
        }
        // Registering uses the same name and type as the commit below, so changing one without the
        // other splits the point from its records.
        AppMonitor.register(getStatisticsName(), getStatisticsType(), measureSet, dimensionSet);

        DimensionValueSet dimensionValues = DimensionValueSet.create();
        for (Map.Entry<String, String> entry : getStringValues().entrySet()) {
            dimensionValues.setValue(entry.getKey(), entry.getValue());
        }
        MeasureValueSet measureValues = MeasureValueSet.create();
        for (Map.Entry<String, Double> entry : getDoubleValues().entrySet()) {
            measureValues.setValue(entry.getKey(), entry.getValue());
        }
        AppMonitor.Stat.commit(getStatisticsName(), getStatisticsType(), dimensionValues, measureValues);
    }
}
