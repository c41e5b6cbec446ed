package nl.daldevio.android.link.graph.electric.kwh.valuetype;

import nl.daldevio.android.link.R;

/**
 * MinKwhDataTypeHelper
 * <p/>
 * Data Type Helper for total Electric KwatHours.
 * Extends KwhDataTypeHelper, but uses an MIN label
 */
public class MinKwhDataTypeHelper extends KwhDataTypeHelper {

    /**
     * Only the extra-data label differs from KwhDataTypeHelper; number formatting is inherited
     * unchanged.
     */
    @Override
    public int getExtraDataLabelResource() {
        return R.string.graph_min_label;
    }
}
