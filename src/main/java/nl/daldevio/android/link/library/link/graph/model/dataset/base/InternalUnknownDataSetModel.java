package nl.daldevio.android.link.library.link.graph.model.dataset.base;

/**
 * Data set of a type the app does not know. Its points are still read as numbers.
 */
public class InternalUnknownDataSetModel extends DoubleDataSetModel {

    public InternalUnknownDataSetModel() {
        /* Do nothing */
    }

    @Override
    public DataSetValueType getType() {
        return DataSetValueType.unknown;
    }
}
