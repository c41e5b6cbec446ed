/*
 * Formats watt values for axis labels and markers. As a chart axis formatter it renders each value
 * as a whole number without a suffix, and getFormatter adds a W suffix on request.
 */
package nl.daldevio.android.link.graph.electric.watt.valuetype;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.base.valuetype.BaseValueTypeHelper;

/**
 * WattDataTypeHelper
 */
public class WattDataTypeHelper extends BaseValueTypeHelper implements IAxisValueFormatter {

    DecimalFormat decimalFormat;

    public WattDataTypeHelper() {
        this.decimalFormat = new DecimalFormat("#0");
    }

    @Override
    public DecimalFormat getFormatter(boolean usePostFix) {
        if (usePostFix) {
            return new DecimalFormat("#0W");
        }
        else {
            return this.decimalFormat;
        }
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Axis labels use the unsuffixed formatter, so 99.6 on the axis reads "100".
        return this.decimalFormat.format(value);
    }

    @Override
    public int getValueTypeLabelResource() {
        return R.string.graph_wattage_label;
    }

    @Override
    public int getExtraDataLabelResource() {
        // The Avg, Max and Min subclasses replace this now label with their own.
        return R.string.graph_now_label;
    }
}
