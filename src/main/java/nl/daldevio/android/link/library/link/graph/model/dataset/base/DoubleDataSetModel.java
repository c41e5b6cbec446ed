/*
 * Base for number-valued data sets. Its factory method gives DataSetModel a fresh
 * DoubleValueEntryModel, which fixes the point type to Double for its subclasses.
 */
package nl.daldevio.android.link.library.link.graph.model.dataset.base;

import nl.daldevio.android.link.library.link.graph.model.dataset.DataSetModel;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.entry.DoubleValueEntryModel;

/**
 * Data set whose points hold numbers.
 */
public abstract class DoubleDataSetModel extends DataSetModel<DoubleValueEntryModel> {

    @Override
    public DoubleValueEntryModel getNewEmptyElement() {
        // Returns a new instance on each call, so filling it does not touch earlier points.
        return new DoubleValueEntryModel();
    }
}
