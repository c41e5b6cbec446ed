/*
 * Marker for an MPAndroidChart chart that shows the highlighted entry's Y value in the layout's
 * tvContent text view, formatted by the Format passed to the constructor. It centres itself on the
 * touched point by overriding the offset, and the remaining overrides only delegate to MarkerView.
 */
package nl.daldevio.android.link.device.thermo.cards.graphs;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.Format;

import nl.daldevio.android.link.R;

public class CustomMarkerView extends MarkerView {

    private TextView tvContent;
    private Format formatter;

    public CustomMarkerView (Context context, int layoutResource, Format formatter)  {
        super(context, layoutResource);
        // The layout passed in must contain R.id.tvContent; otherwise this is null and the first
        // refresh fails on setText.
        tvContent = (TextView) findViewById(R.id.tvContent);
        this.formatter = formatter;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String formattedString;
        if (e != null) {
            // The formatter receives the float Y value boxed, so it must accept a Number; for
            // example, a DecimalFormat("0.0") turns 21.46 into "21.5".
            formattedString = formatter.format(e.getY());
        } else {
            // A missing entry shows a question mark instead of failing.
            formattedString = "?";
        }
        tvContent.setText(formattedString);
        // Runs after setText so the base class measures and lays out the view with the new text
        // width.
        super.refreshContent(e, highlight);
    }

    @Override
    public void setOffset(MPPointF offset) {
        super.setOffset(offset);
    }

    @Override
    public void setOffset(float offsetX, float offsetY) {
        super.setOffset(offsetX, offsetY);
    }

    @Override
    public MPPointF getOffset() {
        MPPointF mpPointF = super.getOffset();
        // Shifts the marker left and up by half its size, so an 80x40 view gets offset (-40, -20)
        // and is drawn centred on the point; integer division drops the odd half pixel.
        mpPointF.x =  - (getWidth() / 2);
        mpPointF.y = - (getHeight() / 2);
        return mpPointF;
    }

    @Override
    public void setChartView(Chart chart) {
        super.setChartView(chart);
    }

    @Override
    public Chart getChartView() {
        return super.getChartView();
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        return super.getOffsetForDrawingAtPoint(posX, posY);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        super.draw(canvas, posX, posY);
    }
}
