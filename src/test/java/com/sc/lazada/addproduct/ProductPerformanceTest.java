/*
 * Checks what AppMonitor records for one publish sample: RECORDS keeps one text line per call, the
 * monitor's register line first and then its stat line, which must carry the measure name and its
 * value.
 */
package com.sc.lazada.addproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.sc.lazada.addproduct.statistics.ProductPerformance;

import org.junit.Test;

public class ProductPerformanceTest {

    /** A publish sample registers the monitor once and commits the step times under its publish type and render mode. */
    @Test
    public void sampleCommittedWithItsDimensions() {
        // RECORDS is static and shared, so it is cleared to make index 0 this test's register
        // line.
        AppMonitor.RECORDS.clear();
        ProductPerformance.Statistic sample = new ProductPerformance.Statistic();
        sample.stepTime(ProductPerformance.MEASURE_IMAGE_TIME, 120.0);
        ProductPerformance.commitStatistic(sample);
        // A null render mode is accepted here; the two commits together must leave exactly the two
        // lines asserted below.
        ProductPerformance.commitStepTimes(ProductPerformance.PUBLISH_TYPE_EDIT, null, sample.stepTime);

        assertEquals(2, AppMonitor.RECORDS.size());
        assertTrue(AppMonitor.RECORDS.get(0).startsWith("register lazada_product/product_publish"));
        String stat = AppMonitor.RECORDS.get(1);
        assertTrue(stat, stat.startsWith("stat lazada_product/product_publish") && stat.contains("image_time=120.0"));
    }
}
