package nl.daldevio.android.link.graph.electric.watt.valuetype;

import nl.daldevio.android.link.R;

/**
 * MinWattDataTypeHelper
 * <p/>
 * Data Type Helper for Electric Watts.
 * Extends WattDataTypeHelper, but uses a MIN label
 */
public class MinWattDataTypeHelper extends WattDataTypeHelper {

    /**
     * Only the extra-data label differs from WattDataTypeHelper; number formatting is inherited
     * unchanged.
     */
    @Override
    public int getExtraDataLabelResource() {
        return R.string.graph_min_label;
    }
}
