/*
 * Shared base for temperature data-set helpers: the y-axis label comes from
 * graph_temperature_label through BaseDataSetHelper's lookup, and styleYAxis hands back the axis
 * it was given, unchanged.
 */
package nl.daldevio.android.link.graph.dataset.temperature;

import com.github.mikephil.charting.components.YAxis;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.graph.dataset.base.BaseDataSetHelper;

public abstract class TemperatureDataSetHelper extends BaseDataSetHelper{

    @Override public int getYAxisLabelResource(){
        return R.string.graph_temperature_label;
    }

    @Override public YAxis styleYAxis(final YAxis input){
        return input;
    }
}
