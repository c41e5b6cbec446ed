/*
 * Data set of power readings in watt, read as numbers through DoubleDataSetModel, whose only own
 * behaviour is to report DataSetValueType.watt as its type.
 */
package nl.daldevio.android.link.library.link.graph.model.dataset.electric;

import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.DoubleDataSetModel;

/**
 * Power use in watt.
 */
public class WattDataSetModel extends DoubleDataSetModel {

    public WattDataSetModel() {
        /* Do nothing */
    }

    @Override
    public DataSetValueType getType() {
        return DataSetValueType.watt;
    }
}
