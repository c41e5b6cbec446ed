package nl.daldevio.android.link.library.link.graph.model.graph;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;

/**
 * The graphs of a device over the last 24 hours.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Last24HourGraphModel extends GraphModel {

    public Last24HourGraphModel() {
        setPeriod(GraphPeriodEnum.last24);
    }

    /**
     * Always last24, whatever the answer says.
     */
    @Override
    public GraphPeriodEnum getPeriod() {
        return GraphPeriodEnum.last24;
    }
}
