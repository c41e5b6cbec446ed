/*
 * Groups what a thermometer card shows: the thermometer device, a graph and a timestamp string,
 * each set separately and read back by the thermometer card models.
 */
package nl.daldevio.android.link.library.link.device.model.thermo.card;

import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.thermo.base.ThermometerModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphModel;

/**
 * Client-side Thermometer card data model representation
 */
public class DataModel {
	private ThermometerModel device;
	private GraphModel graph;
	private String timestamp;

	/**
	 * Declared to return the general DeviceModel while the field and setter require a
	 * ThermometerModel, so callers need a cast to reach thermometer members.
	 */
	public DeviceModel getDevice() {
		return device;
	}

	public void setDevice(ThermometerModel device) {
		this.device = device;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public GraphModel getGraph() {
		return graph;
	}

	public void setGraph(GraphModel graph) {
		this.graph = graph;
	}

	@Override
	public String toString() {
		// Only device and timestamp appear; the graph is left out of the text.
		return "Data{" +
				"device=" + device +
				", timestamp='" + timestamp + '\'' +
				'}';
	}
}
