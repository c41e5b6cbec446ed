package nl.daldevio.android.link.graph.base.chart.line;

import nl.daldevio.android.link.library.link.graph.model.dataset.base.DoubleDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

/**
 * Basic implementation of a line graph that covers the last 24 hours, that
 * in turn covers the current day, plus the hours of the last day. Extends a LineGraphHelper with a graph period
 * fixed to {@link GraphPeriodEnum#last24}.
 */
public abstract class Line24hGraphHelper<M extends DoubleDataSetModel, D extends LineChartData> extends LineGraphHelper<M, D> {

    /**
     * The period is fixed to last24. The data set itself is not trimmed here.
     */
    @Override
    public GraphPeriodEnum getGraphPeriod() {
        return GraphPeriodEnum.last24;
    }
}
