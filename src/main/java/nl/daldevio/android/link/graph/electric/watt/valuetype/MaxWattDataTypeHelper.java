package nl.daldevio.android.link.graph.electric.watt.valuetype;

import nl.daldevio.android.link.R;

/**
 * MaxWattDataTypeHelper
 * <p/>
 * Data Type Helper for Electric Watts.
 * Extends WattDataTypeHelper, but uses a MAX label
 */
public class MaxWattDataTypeHelper extends WattDataTypeHelper {

    /**
     * Only the extra-data label differs from WattDataTypeHelper; number formatting is inherited
     * unchanged.
     */
    @Override
    public int getExtraDataLabelResource() {
        return R.string.graph_max_label;
    }
}
