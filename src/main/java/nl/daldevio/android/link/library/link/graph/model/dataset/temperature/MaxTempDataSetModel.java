/*
 * Temperature data set that reports DataSetValueType.maxTemperature as its type; its points are
 * numbers through BaseTempDataSetModel.
 */
package nl.daldevio.android.link.library.link.graph.model.dataset.temperature;

import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType;

/**
 * Maximum temperature.
 */
public class MaxTempDataSetModel extends BaseTempDataSetModel {

    public MaxTempDataSetModel() {
        /* Do nothing */
    }

    @Override
    public DataSetValueType getType() {
        return DataSetValueType.maxTemperature;
    }
}
