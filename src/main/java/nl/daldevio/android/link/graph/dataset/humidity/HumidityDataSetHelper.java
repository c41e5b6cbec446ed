/*
 * Shared base for humidity data-set helpers such as the minimum and maximum ones, which supply
 * only getValueType; here the label resource is 0, the label text is null and styleYAxis returns
 * null rather than the axis it received.
 */
package nl.daldevio.android.link.graph.dataset.humidity;

import android.content.Context;

import com.github.mikephil.charting.components.YAxis;

import nl.daldevio.android.link.graph.dataset.base.DataSetHelper;

public abstract class HumidityDataSetHelper implements DataSetHelper{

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
