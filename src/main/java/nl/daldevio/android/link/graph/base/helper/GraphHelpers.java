/*
 * Static registry that chooses the GraphHelper for a pair of value type and graph period. A static
 * block fills a HashMap once, when the class loads, with one helper instance per pair and then
 * freezes it as an unmodifiable map. get builds a GraphKey from its arguments and looks it up, so
 * repeated calls for the same pair return the same shared helper object.
 */
package nl.daldevio.android.link.graph.base.helper;

import static nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType.avgTemperature;
import static nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType.kwh;
import static nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType.maxTemperature;
import static nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType.minHumidity;
import static nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType.minTemperature;
import static nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType.watt;
import static nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum.day;
import static nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum.last24;
import static nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum.month;
import static nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum.week;
import static nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum.year;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.graph.electric.kwh.Kwh24HourGraphHelper;
import nl.daldevio.android.link.graph.electric.kwh.KwhDayGraphHelper;
import nl.daldevio.android.link.graph.electric.kwh.KwhMonthGraphHelper;
import nl.daldevio.android.link.graph.electric.kwh.KwhWeekGraphHelper;
import nl.daldevio.android.link.graph.electric.kwh.KwhYearGraphHelper;
import nl.daldevio.android.link.graph.electric.watt.Watt24HourGraphHelper;
import nl.daldevio.android.link.graph.electric.watt.WattDayGraphHelper;
import nl.daldevio.android.link.graph.electric.watt.WattMonthGraphHelper;
import nl.daldevio.android.link.graph.electric.watt.WattWeekGraphHelper;
import nl.daldevio.android.link.graph.electric.watt.WattYearGraphHelper;
import nl.daldevio.android.link.graph.humidity.Humidity24HourGraphHelper;
import nl.daldevio.android.link.graph.humidity.HumidityDayGraphHelper;
import nl.daldevio.android.link.graph.humidity.HumidityMonthGraphHelper;
import nl.daldevio.android.link.graph.humidity.HumidityWeekGraphHelper;
import nl.daldevio.android.link.graph.humidity.HumidityYearGraphHelper;
import nl.daldevio.android.link.graph.temperature.Temperature24HourGraphHelper;
import nl.daldevio.android.link.graph.temperature.TemperatureDayGraphHelper;
import nl.daldevio.android.link.graph.temperature.TemperatureMonthGraphHelper;
import nl.daldevio.android.link.graph.temperature.TemperatureWeekGraphHelper;
import nl.daldevio.android.link.graph.temperature.TemperatureYearGraphHelper;
import nl.daldevio.android.link.graph.unknown.UnknownGraphHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

public class GraphHelpers {

	/**
	 * Returned by get when either argument is null; it is one UnknownGraphHelper shared by all
	 * such calls.
	 */
	protected static GraphHelper defaultValue = new UnknownGraphHelper();
	String TAG = GraphHelpers.class.getSimpleName();
	/**
	 * Keyed by GraphKey, whose equals and hashCode combine period and value type, so a new key
	 * built in get finds the entry stored here.
	 */
	private static final Map<GraphKey, GraphHelper> map;

	static {
		Map<GraphKey, GraphHelper> graphHelperMap = new HashMap<GraphKey, GraphHelper>();

		//temperatures
		graphHelperMap.put(new GraphKey(avgTemperature, last24), new Temperature24HourGraphHelper());
		// Each period has its own helper class; the last24 entry above uses the 24-hour variant.
		graphHelperMap.put(new GraphKey(avgTemperature, day), new TemperatureDayGraphHelper());
		graphHelperMap.put(new GraphKey(avgTemperature, week), new TemperatureWeekGraphHelper());
		graphHelperMap.put(new GraphKey(avgTemperature, month), new TemperatureMonthGraphHelper());
		graphHelperMap.put(new GraphKey(avgTemperature, year), new TemperatureYearGraphHelper());
		// Minimum and maximum temperature use the same helper classes as the average, each with
		// its own new instance, so all three types draw alike per period but share no helper
		// object.
		graphHelperMap.put(new GraphKey(minTemperature, last24), new Temperature24HourGraphHelper());
		graphHelperMap.put(new GraphKey(minTemperature, day), new TemperatureDayGraphHelper());
		graphHelperMap.put(new GraphKey(minTemperature, week), new TemperatureWeekGraphHelper());
		graphHelperMap.put(new GraphKey(minTemperature, month), new TemperatureMonthGraphHelper());
		graphHelperMap.put(new GraphKey(minTemperature, year), new TemperatureYearGraphHelper());
		graphHelperMap.put(new GraphKey(maxTemperature, last24), new Temperature24HourGraphHelper());
		graphHelperMap.put(new GraphKey(maxTemperature, day), new TemperatureDayGraphHelper());
		graphHelperMap.put(new GraphKey(maxTemperature, week), new TemperatureWeekGraphHelper());
		graphHelperMap.put(new GraphKey(maxTemperature, month), new TemperatureMonthGraphHelper());
		graphHelperMap.put(new GraphKey(maxTemperature, year), new TemperatureYearGraphHelper());

		// humidity
		graphHelperMap.put(new GraphKey(minHumidity, last24), new Humidity24HourGraphHelper());
		// Humidity helpers are registered only under minHumidity.
		graphHelperMap.put(new GraphKey(minHumidity, day), new HumidityDayGraphHelper());
		graphHelperMap.put(new GraphKey(minHumidity, week), new HumidityWeekGraphHelper());
		graphHelperMap.put(new GraphKey(minHumidity, month), new HumidityMonthGraphHelper());
		graphHelperMap.put(new GraphKey(minHumidity, year), new HumidityYearGraphHelper());

		// watt
		graphHelperMap.put(new GraphKey(watt, last24), new Watt24HourGraphHelper());
		// Watt and kWh each get a separate helper class for every period, following the same
		// pattern.
		graphHelperMap.put(new GraphKey(watt, day), new WattDayGraphHelper());
		graphHelperMap.put(new GraphKey(watt, week), new WattWeekGraphHelper());
		graphHelperMap.put(new GraphKey(watt, month), new WattMonthGraphHelper());
		graphHelperMap.put(new GraphKey(watt, year), new WattYearGraphHelper());

		// kwh
		graphHelperMap.put(new GraphKey(kwh, last24), new Kwh24HourGraphHelper());
		graphHelperMap.put(new GraphKey(kwh, day), new KwhDayGraphHelper());
		graphHelperMap.put(new GraphKey(kwh, week), new KwhWeekGraphHelper());
		graphHelperMap.put(new GraphKey(kwh, month), new KwhMonthGraphHelper());
		graphHelperMap.put(new GraphKey(kwh, year), new KwhYearGraphHelper());

		// Once wrapped, the map rejects later puts, so the table cannot change at run time through
		// this reference.
		map = Collections.unmodifiableMap(graphHelperMap);
	}

	public static GraphHelper get(DataSetValueType valueType, GraphPeriodEnum graphPeriode) {

		// If either argument is null, the default helper is returned before any key is built.
		if ((graphPeriode == null) || (valueType == null)) {
			return defaultValue;
		}

		// A non-null pair that was never registered yields null from map.get rather than
		// defaultValue, so callers can receive either one.
		return map.get(new GraphKey(valueType, graphPeriode));
	}

	/**
	 * Map key that pairs a period (key1) with a value type (key2); the constructor takes the type
	 * first.
	 */
	static class GraphKey {
		public GraphPeriodEnum key1;
		public DataSetValueType key2;

		public GraphKey(DataSetValueType type, GraphPeriodEnum period) {

			this.key1 = period;
			this.key2 = type;
		}

		@Override
		public boolean equals(Object o) {
			// Both fields are compared with ==, so keys match only when they hold the same period
			// and type objects; the getClass test keeps a subclass instance from equalling a
			// GraphKey.
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}

			GraphKey graphKey = (GraphKey) o;

			if (key1 != graphKey.key1) {
				return false;
			}
			return key2 == graphKey.key2;

		}

		@Override
		public int hashCode() {
			// The hash is 31 times the period's hash plus the type's hash, with 0 for a null
			// field, which gives equal keys equal hashes as equals requires.
			int result = key1 != null ? key1.hashCode() : 0;
			result = 31 * result + (key2 != null ? key2.hashCode() : 0);
			return result;
		}
	}
}
