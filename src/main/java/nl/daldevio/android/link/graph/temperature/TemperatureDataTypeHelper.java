/*
 * Formats temperatures with one decimal and a degree sign, ignoring the edge-text flag: 19 becomes
 * 19.0° and 0.07 becomes 0.1°.
 */
package nl.daldevio.android.link.graph.temperature;

import java.text.DecimalFormat;
import java.text.Format;

import nl.daldevio.android.link.graph.base.valuetype.BaseValueTypeHelper;

public class TemperatureDataTypeHelper extends BaseValueTypeHelper {


    @Override
    public Format getFormatter(boolean isLEdgeText) {
        return new DecimalFormat("#0.0°");
    }

}
