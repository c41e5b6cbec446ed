/*
 * Formats humidity values as a percentage with one decimal place, for the shared value-type helper
 * machinery.
 */
package nl.daldevio.android.link.graph.humidity;

import java.text.DecimalFormat;
import java.text.Format;

import nl.daldevio.android.link.graph.base.valuetype.BaseValueTypeHelper;

public class HumidityDataTypeHelper extends BaseValueTypeHelper {

    /**
     * Builds a new DecimalFormat on each call and gives the same pattern whether or not isUnknown
     * is set. For example, 45.67 prints as "45.7%", and 3 prints as "3.0%". The decimal separator
     * comes from the default locale, so a Dutch locale prints "45,7%".
     */
    @Override
    public Format getFormatter(boolean isUnknown) {
        return new DecimalFormat("#0.0'%'");
    }
}
