/*
 * Temperature data set that reports DataSetValueType.avgTemperature as its type; its points are
 * numbers through BaseTempDataSetModel.
 */
package nl.daldevio.android.link.library.link.graph.model.dataset.temperature;

import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType;

/**
 * Average temperature.
 */
public class AvgTempDataSetModel extends BaseTempDataSetModel {

    public AvgTempDataSetModel() {
        /* Do nothing */
    }

    @Override
    public DataSetValueType getType() {
        return DataSetValueType.avgTemperature;
    }
}
