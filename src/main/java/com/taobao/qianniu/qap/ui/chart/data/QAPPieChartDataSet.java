/*
 * Holds one pie series: a list of label and value pairs plus slice spacing and selection shift,
 * which QAPPieChartData reads. getPieEntries turns the pairs into MPAndroidChart PieEntry objects
 * on each call, keeping their order.
 */
package com.taobao.qianniu.qap.ui.chart.data;

import com.github.mikephil.charting.data.PieEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QAPPieChartDataSet extends QAPChartBaseDataSet<QAPPieChartDataSet.Entry> {

    public Float sliceSpace;
    public Float selectionShift;

    /**
     * Plain serializable pair; value is 0 when never set.
     */
    public static class Entry implements Serializable {
        public String label;
        public float value;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }
    }

    /**
     * Returns null, not an empty list, when entries are null or empty, which toPieData treats as a
     * set to skip; each call builds a new list, so entries {label "A", value 3} and {label "B",
     * value 5} give PieEntry(3, "A") then PieEntry(5, "B").
     */
    public List<PieEntry> getPieEntries() {
        List<PieEntry> pieEntries = null;
        if (entries != null && !entries.isEmpty()) {
            pieEntries = new ArrayList<>(entries.size());
            for (Entry entry : entries) {
                pieEntries.add(new PieEntry(entry.getValue(), entry.getLabel()));
            }
        }
        return pieEntries;
    }

    public Float getSliceSpace() {
        return sliceSpace;
    }

    public void setSliceSpace(Float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public Float getSelectionShift() {
        return selectionShift;
    }

    public void setSelectionShift(Float selectionShift) {
        this.selectionShift = selectionShift;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public String getColor() {
        return color;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
