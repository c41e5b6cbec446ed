package nl.daldevio.android.link.library.link.graph.model.dataset.base.entry;

/**
 * Data set point with a numeric value.
 */
public class DoubleValueEntryModel extends DataSetEntryModel<Double> {

    public DoubleValueEntryModel() {
        /* Do nothing */
    }
}
