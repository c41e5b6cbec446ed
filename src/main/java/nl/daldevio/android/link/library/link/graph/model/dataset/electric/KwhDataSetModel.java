/*
 * Data set of energy readings in kWh, read as numbers through DoubleDataSetModel, whose only own
 * behaviour is to report DataSetValueType.kwh as its type.
 */
package nl.daldevio.android.link.library.link.graph.model.dataset.electric;

import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.DoubleDataSetModel;

/**
 * Energy use in kWh.
 */
public class KwhDataSetModel extends DoubleDataSetModel {

    public KwhDataSetModel() {
        /* Do nothing */
    }

    @Override
    public DataSetValueType getType() {
        return DataSetValueType.kwh;
    }
}
