/*
 * Formats kilowatt-hour values as whole numbers, with or without a kWh suffix, for the Avg, Max
 * and Min subclasses to reuse with their own labels.
 */
package nl.daldevio.android.link.graph.electric.kwh.valuetype;

import java.text.DecimalFormat;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.base.valuetype.BaseValueTypeHelper;

/**
 * KwhDataTypeHelper
 * <p/>
 * Data Type Helper for total Electric KwatHours.
 */
public class KwhDataTypeHelper extends BaseValueTypeHelper {

    DecimalFormat decimalFormat;

    public KwhDataTypeHelper() {
        this.decimalFormat = new DecimalFormat("#0");
    }

    @Override
    public DecimalFormat getFormatter(boolean usePostFix) {
        if (usePostFix) {
            // A new suffixed formatter is built on each call, and 12.5 rounds half-even to
            // "12kWh".
            return new DecimalFormat("#0kWh");
        }
        else {
            return this.decimalFormat;
        }
    }

    @Override
    public int getValueTypeLabelResource() {
        return R.string.graph_now_label;
    }
}
