/*
 * Binds the temperature label and axis behaviour to avgTemperature, which DataValueTypeHelpers
 * maps to TemperatureDataTypeHelper.
 */
package nl.daldevio.android.link.graph.dataset.temperature;

import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType;

public class AvgTemperatureDataSetHelper extends TemperatureDataSetHelper{

    @Override public DataSetValueType getValueType(){
        return DataSetValueType.avgTemperature;
    }
}
