/*
 * Temperature data set that reports DataSetValueType.minTemperature as its type; its points are
 * numbers through BaseTempDataSetModel.
 */
package nl.daldevio.android.link.library.link.graph.model.dataset.temperature;

import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType;

/**
 * Minimum temperature.
 */
public class MinTempDataSetModel extends BaseTempDataSetModel {

    public MinTempDataSetModel() {
        /* Do nothing */
    }

    @Override
    public DataSetValueType getType() {
        return DataSetValueType.minTemperature;
    }
}
