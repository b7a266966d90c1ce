/*
 * Reports how long each step of adding or editing a product takes to the AppMonitor statistics
 * service. A caller fills a Statistic with the publish type, render mode and per-step times, then
 * passes it to commitStatistic, which forwards the three fields to commitStepTimes.
 * commitStepTimes registers the monitor point lazily on its first valid call, guarded by the
 * shared REGISTERED flag. It then commits one sample whose two dimension values are publish type
 * and render mode and whose measure values are the step times. Step-time keys are meant to be the
 * MEASURE_* names declared in registerMonitor.
 */
package com.sc.lazada.addproduct.statistics;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.Dimension;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 影响产品编辑/上架的性能指标数据
 *
 */
public class ProductPerformance {

    /**
     * Mutable holder for one editing session's metrics; only publishType, renderMode and stepTime
     * reach commitStatistic, while the two timestamps are just kept for the caller.
     */
    public static class Statistic implements Serializable {
        /**
         * 发布操作类型, 新上架还是编辑修改, {@link ProductPerformance#PUBLISH_TYPE_NEW},{@link ProductPerformance#PUBLISH_TYPE_EDIT}
         */
        public String publishType;

        /**
         * 页面渲染类型 {@link ProductPerformance#RENDER_MODE_NATIVE},{@link ProductPerformance#RENDER_MODE_WEB},{@link ProductPerformance#RENDER_MODE_HYBRID}
         */
        public String renderMode;

        /**
         * 每个步骤花费的时间
         */
        public Map<String, Double> stepTime;

        /**
         * 页面显示的时间点
         */
        public long showTimeStamp;

        /**
         * 页面可交互的时间点
         */
        public long renderTimeStamp;

        /**
         * Defaults match the constant values registerMonitor gives the two dimensions: a new
         * listing rendered natively.
         */
        public Statistic(){
            publishType = PUBLISH_TYPE_NEW;
            renderMode = RENDER_MODE_NATIVE;
            stepTime = new HashMap<String, Double>();
        }

        /**
         * A step counts as finished once any value has been stored under its name, even zero.
         */
        public boolean isStepFinish(String inMeasureName) {
            return stepTime.containsKey(inMeasureName);
        }

        /**
         * A later call for the same name overwrites the earlier time rather than adding to it.
         */
        public void stepTime(String inMeasureName, Double inValue) {
            stepTime.put(inMeasureName, inValue);
        }
    }

    public static final String KEY_PUBLISH_TYPE = "publish_type";
    public static final String PUBLISH_TYPE_NEW = "0";
    public static final String PUBLISH_TYPE_EDIT = "1";

    public static final String KEY_RENDER_MODE = "render_mode";
    public static final String RENDER_MODE_NATIVE = "0";
    public static final String RENDER_MODE_WEB = "1";
    public static final String RENDER_MODE_HYBRID = "2";

    public static final double MIN_STEP_TIME = 0;
    /**
     * 30 * 60 * 1000 = 1,800,000, the upper bound given to every measure registered below.
     */
    public static final double MAX_STEP_TIME = 30 * 60 * 1000;

    /**
     * 图片上传的耗时
     */
    public static final String MEASURE_IMAGE_TIME = "image_time";

    /**
     * 产品名的耗时
     */
    public static final String MEASURE_NAME_TIME = "name_time";

    /**
     * 类目的耗时
     */
    public static final String MEASURE_CATEGORY_TIME = "category_time";

    /**
     * 类目相关属性的耗时
     */
    public static final String MEASURE_CATEGORY_PROPERTY_TIME = "category_property_time";

    /**
     * sku 公共属性相关的耗时
     */
    public static final String MEASURE_SKU_PROPERTY_TIME = "sku_property_time";

    /**
     * sku variation 变种属性相关的耗时
     */
    public static final String MEASURE_SKU_VARIATION_TIME = "sku_variation_time";

    /**
     * 包裹相关属性的耗时
     */
    public static final String MEASURE_PACKAGE_INFO_TIME = "package_info_time";

    /**
     * 质保期相关属性的耗时
     */
    public static final String MEASURE_WARRANTY_TYPE_TIME = "warranty_type_time";

    /**
     * 上架操作的耗时
     */
    public static final String MEASURE_PUBLISH_TIME = "publish_time";

    /**
     * 页面渲染的耗时
     */
    public static final String MEASURE_RENDER_TIME = "render_time";

    public static final String MODULE_NAME = "lazada_product";
    public static final String MONITOR_POINT = "product_publish";

    /**
     * Process-wide one-shot flag so registerMonitor runs at most once, on the first commit that
     * passes the null checks.
     */
    public static final AtomicBoolean REGISTERED = new AtomicBoolean(false);

    /**
     * 注册性能数据指标
     */
    public static void registerMonitor(){
        DimensionSet dimensionSet = DimensionSet.create();
        Dimension publishTypeDimension = new Dimension(KEY_PUBLISH_TYPE);
        publishTypeDimension.setConstantValue(PUBLISH_TYPE_NEW);
        dimensionSet.addDimension(publishTypeDimension);

        Dimension renderModeDimension = new Dimension(KEY_RENDER_MODE);
        renderModeDimension.setConstantValue(RENDER_MODE_NATIVE);
        dimensionSet.addDimension(renderModeDimension);

        MeasureSet measureSet = MeasureSet.create();
        Measure imageMeasure = new Measure(MEASURE_IMAGE_TIME, MIN_STEP_TIME, MIN_STEP_TIME, MAX_STEP_TIME);
        measureSet.addMeasure(imageMeasure);

        Measure nameMeasure = new Measure(MEASURE_NAME_TIME, MIN_STEP_TIME, MIN_STEP_TIME, MAX_STEP_TIME);
        measureSet.addMeasure(nameMeasure);

        Measure categoryMeasure = new Measure(MEASURE_CATEGORY_TIME, MIN_STEP_TIME, MIN_STEP_TIME, MAX_STEP_TIME);
        measureSet.addMeasure(categoryMeasure);

        Measure categoryPropertyMeasure = new Measure(MEASURE_CATEGORY_PROPERTY_TIME, MIN_STEP_TIME, MIN_STEP_TIME, MAX_STEP_TIME);
        measureSet.addMeasure(categoryPropertyMeasure);

        Measure skuPropertyMeasure = new Measure(MEASURE_SKU_PROPERTY_TIME, MIN_STEP_TIME, MIN_STEP_TIME, MAX_STEP_TIME);
        measureSet.addMeasure(skuPropertyMeasure);

        Measure skuVariationMeasure = new Measure(MEASURE_SKU_VARIATION_TIME, MIN_STEP_TIME, MIN_STEP_TIME, MAX_STEP_TIME);
        measureSet.addMeasure(skuVariationMeasure);

        Measure packageInfoMeasure = new Measure(MEASURE_PACKAGE_INFO_TIME, MIN_STEP_TIME, MIN_STEP_TIME, MAX_STEP_TIME);
        measureSet.addMeasure(packageInfoMeasure);

        Measure warrantyMeasure = new Measure(MEASURE_WARRANTY_TYPE_TIME, MIN_STEP_TIME, MIN_STEP_TIME, MAX_STEP_TIME);
        measureSet.addMeasure(warrantyMeasure);

        Measure publishMeasure = new Measure(MEASURE_PUBLISH_TIME, MIN_STEP_TIME, MIN_STEP_TIME, MAX_STEP_TIME);
        measureSet.addMeasure(publishMeasure);

        Measure renderMeasure = new Measure(MEASURE_RENDER_TIME, MIN_STEP_TIME, MIN_STEP_TIME, MAX_STEP_TIME);
        measureSet.addMeasure(renderMeasure);

        AppMonitor.register(MODULE_NAME, MONITOR_POINT, measureSet, dimensionSet);
    }

    /**
     * inStatistic must be non-null, because its fields are read before any null check runs.
     */
    public static void commitStatistic(Statistic inStatistic) {
        commitStepTimes(inStatistic.publishType, inStatistic.renderMode, inStatistic.stepTime);
    }

    /**
     * Returns without registering or committing if any argument is null; values in inStepTimes
     * must be non-null, because each one is unboxed with doubleValue().
     */
    public static void commitStepTimes(String inPublishType, String inRenderMode, Map<String, Double> inStepTimes) {
        if(inPublishType == null || inRenderMode == null || inStepTimes == null) {
            return;
        }

        // getAndSet flips the flag and returns its old value in one atomic step, so only the first
        // caller sees false and registers.
        if(!REGISTERED.getAndSet(true)) {
            registerMonitor();
        }

        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue(KEY_PUBLISH_TYPE, inPublishType);
        dimensionValueSet.setValue(KEY_RENDER_MODE, inRenderMode);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        // An empty map still commits a sample that carries only the two dimension values.
        if(null != inStepTimes && inStepTimes.size() != 0) {
            Iterator<String> iterator = inStepTimes.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                measureValueSet.setValue(key, inStepTimes.get(key).doubleValue());
            }
        }

        // Sends a single sample for this session under the module and point used at registration.
        AppMonitor.Stat.commit(MODULE_NAME, MONITOR_POINT, dimensionValueSet, measureValueSet);
    }
}
