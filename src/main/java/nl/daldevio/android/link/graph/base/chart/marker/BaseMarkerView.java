/*
 * Marker view that shows the highlighted entry's y value through the Format it is given, and
 * centres itself on the touched point. MPAndroidChart calls refreshContent with the selected entry
 * and then reads getOffset to place the view; the other overrides pass straight through to
 * MarkerView.
 */
package nl.daldevio.android.link.graph.base.chart.marker;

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

public class BaseMarkerView extends MarkerView {

	private Format formatter;

	private TextView tvContent;

	// constructor to set the layout
	public BaseMarkerView(Context context, int layoutResource, Format formatter) {
		super(context, layoutResource);

		// The inflated layout must contain a TextView with id tvContent, because refreshContent
		// writes to it on every highlight.
		this.tvContent = (TextView) findViewById(R.id.tvContent);
		this.formatter = formatter;
	}

	// callbacks every time the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void refreshContent(Entry e, Highlight highlight) {

		if (e != null) {
			tvContent.setText(formatter.format(e.getY()));
		} else {
			tvContent.setText("?");
		}

		super.refreshContent(e, highlight);
	}

	@Override
	public void setOffset(float offsetX, float offsetY) {
		super.setOffset(offsetX, offsetY);
	}

	@Override
	public MPPointF getOffset() {
		MPPointF p =  super.getOffset();
		// Negated integer halves of the view size move the marker's top-left corner up and left,
		// so its centre lands on the point; a view 100 by 41 pixels gives an offset of (-50, -20).
		p.x = -(getWidth() / 2);
		p.y = -(getHeight() / 2);
		return p;
	}

	@Override
	public void setOffset(MPPointF offset) {
		super.setOffset(offset);
	}

	@Override
	public Chart getChartView() {
		return super.getChartView();
	}

	@Override
	public void setChartView(Chart chart) {
		super.setChartView(chart);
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
