// Stand-in for MPAndroidChart 3.0.x: the data of a pie chart (one data set of slices).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

public class PieData extends ChartData<IPieDataSet> {

    public PieData() {
        super();
    }
}
