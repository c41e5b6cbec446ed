/*
 * Implements DataSetHelper directly, not through BaseDataSetHelper, and answers every call with
 * null or 0 whatever it is given: no value type, label resource 0, no label text and no styled
 * axis, so the -1 check in BaseDataSetHelper never applies here.
 */
package nl.daldevio.android.link.graph.dataset.electric;

import android.content.Context;

import com.github.mikephil.charting.components.YAxis;

import nl.daldevio.android.link.graph.dataset.base.DataSetHelper;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType;

public class WattDataSetHelper implements DataSetHelper{

    @Override public DataSetValueType getValueType(){
        return null;
    }

    @Override public int getYAxisLabelResource(){
        return 0;
    }

    @Override public String getYAxisLabel(final Context context){
        return null;
    }

    @Override public YAxis styleYAxis(final YAxis input){
        return null;
    }
}
