package nl.daldevio.android.link.library.link.graph.model.dataset.temperature;

import nl.daldevio.android.link.library.link.graph.model.dataset.base.DoubleDataSetModel;

/**
 * Base of the temperature data sets (average, minimum, maximum).
 */
public abstract class BaseTempDataSetModel extends DoubleDataSetModel {
}
