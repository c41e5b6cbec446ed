// Stand-in for MPAndroidChart 3.0.x: a picked value of a chart (its x and y, and the data set it
// is in), as handed to MarkerView.refreshContent.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x;
    private final float y;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }
}
