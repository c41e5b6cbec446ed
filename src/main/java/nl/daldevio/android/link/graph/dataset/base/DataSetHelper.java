/*
 * Contract for a helper tied to one DataSetValueType: it names that type, gives the y-axis label
 * both as a resource id and as resolved text, and styles a chart YAxis, returning the axis to use.
 */
package nl.daldevio.android.link.graph.dataset.base;

import android.content.Context;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;

import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType;

public interface DataSetHelper<T extends DataSet>{

    DataSetValueType getValueType();

    int getYAxisLabelResource();

    String getYAxisLabel(Context context);

    YAxis styleYAxis(YAxis input);
}
