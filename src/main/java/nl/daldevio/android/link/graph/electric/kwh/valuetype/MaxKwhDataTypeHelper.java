package nl.daldevio.android.link.graph.electric.kwh.valuetype;

import nl.daldevio.android.link.R;

/**
 * MaxKwhDataTypeHelper
 * <p/>
 * Data Type Helper for total Electric KwatHours.
 * Extends KwhDataTypeHelper, but uses an MAX label
 */
public class MaxKwhDataTypeHelper extends KwhDataTypeHelper {

    /**
     * Only the extra-data label differs from KwhDataTypeHelper; number formatting is inherited
     * unchanged.
     */
    @Override
    public int getExtraDataLabelResource() {
        return R.string.graph_max_label;
    }
}
