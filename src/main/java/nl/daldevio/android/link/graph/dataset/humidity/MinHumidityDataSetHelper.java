/*
 * Binds the humidity data-set behaviour to minHumidity, which DataValueTypeHelpers maps to
 * HumidityDataTypeHelper.
 */
package nl.daldevio.android.link.graph.dataset.humidity;

import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType;

public class MinHumidityDataSetHelper extends HumidityDataSetHelper{

    @Override public DataSetValueType getValueType(){
        return DataSetValueType.minHumidity;
    }
}
