/*
 * Maps each DataSetValueType to the helper that labels and formats it, using a fixed table filled
 * once when the class loads. The three temperature types use TemperatureDataTypeHelper, the two
 * humidity types use HumidityDataTypeHelper, and each watt and kWh variant has its own helper
 * class. get resolves a type against that table and, instead of returning null, falls back to one
 * shared BaseValueTypeHelper when the type is null or has no entry.
 */
package nl.daldevio.android.link.graph.base.valuetype;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.graph.electric.kwh.valuetype.AvgKwhDataTypeHelper;
import nl.daldevio.android.link.graph.electric.kwh.valuetype.KwhDataTypeHelper;
import nl.daldevio.android.link.graph.electric.kwh.valuetype.MaxKwhDataTypeHelper;
import nl.daldevio.android.link.graph.electric.kwh.valuetype.MinKwhDataTypeHelper;
import nl.daldevio.android.link.graph.electric.watt.valuetype.AvgWattDataTypeHelper;
import nl.daldevio.android.link.graph.electric.watt.valuetype.MaxWattDataTypeHelper;
import nl.daldevio.android.link.graph.electric.watt.valuetype.MinWattDataTypeHelper;
import nl.daldevio.android.link.graph.electric.watt.valuetype.WattDataTypeHelper;
import nl.daldevio.android.link.graph.humidity.HumidityDataTypeHelper;
import nl.daldevio.android.link.graph.temperature.TemperatureDataTypeHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType;

public class DataValueTypeHelpers{

    /**
     * Shared fallback returned by get; one instance serves every unmapped type. It is protected
     * and not final, so code in this package or a subclass can replace it.
     */
    protected static DataValueTypeHelper defaultValue = new BaseValueTypeHelper();

    String TAG = DataValueTypeHelpers.class.getSimpleName();

    /**
     * Read-only once the static block finishes, so the table cannot be changed at runtime.
     */
    private static final Map<DataSetValueType, DataValueTypeHelper> map;

    static{
        // Filled in a local map first and wrapped at the end, so the static field is only ever
        // seen in its finished, read-only form.
        Map<DataSetValueType, DataValueTypeHelper> mapTemp = new HashMap<>();

        mapTemp.put(DataSetValueType.avgTemperature, new TemperatureDataTypeHelper());
        mapTemp.put(DataSetValueType.minTemperature, new TemperatureDataTypeHelper());
        mapTemp.put(DataSetValueType.maxTemperature, new TemperatureDataTypeHelper());
        // minHumidity and maxHumidity have entries; any other unlisted type falls through to
        // defaultValue.
        mapTemp.put(DataSetValueType.minHumidity, new HumidityDataTypeHelper());
        mapTemp.put(DataSetValueType.maxHumidity, new HumidityDataTypeHelper());
        mapTemp.put(DataSetValueType.watt, new WattDataTypeHelper());
        mapTemp.put(DataSetValueType.avgWatt, new AvgWattDataTypeHelper());
        mapTemp.put(DataSetValueType.minWatt, new MinWattDataTypeHelper());
        mapTemp.put(DataSetValueType.maxWatt, new MaxWattDataTypeHelper());
        mapTemp.put(DataSetValueType.kwh, new KwhDataTypeHelper());
        mapTemp.put(DataSetValueType.avgKwh, new AvgKwhDataTypeHelper());
        mapTemp.put(DataSetValueType.minKwh, new MinKwhDataTypeHelper());
        mapTemp.put(DataSetValueType.maxKwh, new MaxKwhDataTypeHelper());

        map = Collections.unmodifiableMap(mapTemp);
    }

    /**
     * A null argument is handled like an unmapped type rather than being used as a lookup key.
     */
    public static DataValueTypeHelper get(DataSetValueType valueType){
        if(valueType != null){
            // Looks the key up twice: watt, for example, yields its WattDataTypeHelper, while a
            // type without an entry gets defaultValue, whose labels all resolve to the unknown
            // string.
            return map.get(valueType) != null ? map.get(valueType) : defaultValue;
        }

        return defaultValue;
    }
}
