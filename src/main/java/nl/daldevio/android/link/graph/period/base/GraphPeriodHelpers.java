package nl.daldevio.android.link.graph.period.base;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.graph.period.DayGraphPeriodHelper;
import nl.daldevio.android.link.graph.period.Last24HourPeriodGraphHelper;
import nl.daldevio.android.link.graph.period.MonthPeriodHelper;
import nl.daldevio.android.link.graph.period.UnknownPeriodHelper;
import nl.daldevio.android.link.graph.period.WeekPeriodGraphHelper;
import nl.daldevio.android.link.graph.period.YearPeriodHelper;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

/**
 * some helper methods for graphs
 */
public class GraphPeriodHelpers {

    /**
     * Returned for a null period and for any period without an entry in the map, such as unknown.
     */
    protected static GraphPeriodHelper defaultValue = new UnknownPeriodHelper();
    private static final Map<GraphPeriodEnum, GraphPeriodHelper> map;
    String TAG = GraphPeriodHelpers.class.getSimpleName();
    static {
        // One shared helper instance per period. Every graph using that period gets the same
        // object.
        Map<GraphPeriodEnum, GraphPeriodHelper> aMap = new HashMap<GraphPeriodEnum, GraphPeriodHelper>();
        aMap.put(GraphPeriodEnum.last24, new Last24HourPeriodGraphHelper());
        aMap.put(GraphPeriodEnum.day, new DayGraphPeriodHelper());
        aMap.put(GraphPeriodEnum.week, new WeekPeriodGraphHelper());
        aMap.put(GraphPeriodEnum.month, new MonthPeriodHelper());
        aMap.put(GraphPeriodEnum.year, new YearPeriodHelper());
        // Wrapped so the lookup table cannot change after class initialisation.
        map = Collections.unmodifiableMap(aMap);
    }

    /**
     * Get a graph period helper for a specific graph period period
     *
     * @param gpe the wanted period of the graph
     * @return a graphPeriodHelper for the requested period
     */
    public static GraphPeriodHelper get(GraphPeriodEnum gpe) {
        if (gpe == null) {
            return defaultValue;
        } else {
            // Unmapped periods get the default helper, so callers never receive null from here.
            return map.containsKey(gpe)? map.get(gpe): defaultValue;
        }
    }

}
