/*
 * Collapsed dashboard card for a single thermometer that shows the device name, the latest
 * temperature and a day chart built from the card model's average-temperature data set.
 * setupInnerViewElements looks up the views and then, for a plain thermometer model, calls
 * updateCard. updateCard fills the chart, sets the x-axis range and formats the reading, but does
 * nothing until the views exist. The chart plays its entry animation the first time the card
 * becomes visible, and getExpandedCardModel wraps the current model for the expanded subclass.
 */
package nl.daldevio.android.link.device.thermo.cards;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.actionsheet.action.base.DeviceActionRowType;
import nl.daldevio.android.link.device.base.card.SingleDeviceCard;
import nl.daldevio.android.link.device.thermo.cards.expanded.SingleExpandedThermoCard;
import nl.daldevio.android.link.device.thermo.cards.graphs.CustomMarkerView;
import nl.daldevio.android.link.device.thermo.cards.graphs.LiveFeedLineData;
import nl.daldevio.android.link.graph.GraphUtil;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.thermo.card.DataModel;
import nl.daldevio.android.link.library.link.device.model.thermo.card.InternalSingleExpandedThermoCardModel;
import nl.daldevio.android.link.library.link.device.model.thermo.card.SingleThermoCardModel;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.entry.DoubleValueEntryModel;
import nl.daldevio.android.link.library.link.graph.model.dataset.temperature.AvgTempDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphModel;

public class SingleThermoCard extends SingleDeviceCard {

    public final static String TAG = SingleThermoCard.class.getSimpleName();
    /**
     * Root of the inflated inner layout, set in setupInnerViewElements; updateCard uses it to tell
     * whether the views exist yet.
     */
    protected View topView;
    protected TextView deviceNameText;
    protected View degreesCircle;
    protected TextSwitcher degreesText;
    protected DecimalFormat df;
    protected LineChart dayTemperatureChart;
    protected LineData currentData;
    /**
     * Set after the first entry animation so the chart animates only once for each card instance.
     */
    protected boolean shownOnce = false;

    /**
     * @param context context
     * @param card    card model for this card
     */
    public SingleThermoCard(Context context, CardModel card) {
        super(context, card);

        this.apiCard = card;

        // Collapsed layout; the expanded subclass replaces it after this constructor returns.
        setInnerLayout(R.layout.card_single_thermometer_collapsed);
        setBackgroundResourceId(R.drawable.card_background_dark_unpressed);
    }

    @Override
    public DeviceModel getDevice() {
        return null;
    }

    @Override
    public int getDeviceId() {
        return -1;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);

        this.topView = view;
        deviceNameText = (TextView) view.findViewById(R.id.deviceName);
        degreesCircle = view.findViewById(R.id.degreeCircle);

        df = new DecimalFormat("0.0");

        // Temperature Chart
        dayTemperatureChart = (LineChart) view.findViewById(R.id.dayTemperatureChart);
        setDefaultChartProperties(view.getContext(), dayTemperatureChart);

        degreesText = (TextSwitcher) view.findViewById(R.id.degreesText);

        Animation in = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);

        degreesText.setInAnimation(in);
        degreesText.setOutAnimation(out);

        // The expanded model is left out here because the expanded subclass calls updateCard
        // itself at the end of its own setup. Its override writes to charts that are only looked
        // up after this method returns.
        if (apiCard instanceof SingleThermoCardModel && !(apiCard instanceof InternalSingleExpandedThermoCardModel)) {
            updateCard(apiCard);
        }
    }

    /**
     * Shared chart setup: a marker view showing one decimal, interaction turned off and the common
     * line-chart look; the marker is configured but not drawn.
     */
    protected void setDefaultChartProperties(Context c, LineChart chart) {
        chart.setMarker(new CustomMarkerView(c, R.layout.graph_marker_view, new DecimalFormat("0.0")));
        GraphUtil.disableInteraction(chart, true);
        GraphUtil.setAppearanceLineChart(chart);
        chart.setDrawMarkers(false);
    }

    @Override
    public void updateCard(CardModel card) {
        super.updateCard(apiCard);
        // Updates that arrive before setupInnerViewElements has stored topView are dropped, and
        // apiCard keeps its old value in that case.
        if (getContext() == null || topView == null) return;

        if (card instanceof SingleThermoCardModel) {

            DataModel data = ((SingleThermoCardModel) card).getData();

            if (data != null) {
                DeviceModel device = data.getDevice();
                if (device != null) {
                    // Concatenating with the empty string turns a null name into the text "null"
                    // instead of throwing.
                    deviceNameText.setText("" + device.getName());
                }

                GraphModel graph = data.getGraph();
                if (graph != null) {
                    // Only the first average-temperature data set is used; the cast expects the
                    // graph to return that type for this value type.
                    AvgTempDataSetModel tempGraph = (AvgTempDataSetModel) graph.getFirstDataSetForType(DataSetValueType.avgTemperature);


                    if (tempGraph != null) {

                        List<DoubleValueEntryModel> values = tempGraph.getData();
                        LiveFeedLineData chartData = new LiveFeedLineData(getContext(), values);

                        // The expanded subclass skips this assignment, but the x-axis update below
                        // runs for both classes.
                        if (!(this instanceof SingleExpandedThermoCard)) {
                            dayTemperatureChart.setData(chartData);
                        }
                        // The axis spans the timestamps of the first and last entries with the
                        // graph's period, so the data set must have both entries.
                        GraphUtil.updateXAxis(
                                dayTemperatureChart,
                                tempGraph.getFirst().getTimestamp().getMillis(),
                                tempGraph.getLast().getTimestamp().getMillis(),
                                graph.getPeriod(), 5);

                        // Degrees
                        String degrees;
                        // Uses the last entry that has a value. For example, 21.46 becomes "21.5
                        // °", and a set with no values gives "?" with no degree sign.
                        boolean hasDegrees = tempGraph.getLastNonNullValue() != null;
                        degrees = hasDegrees ? df.format(tempGraph.getLastNonNullValue().getValue()) : "?";
                        degrees += hasDegrees ? " \u00b0" : "";
                        degreesText.setText(degrees);

                        this.currentData = chartData;
                    }
                }
            }

            // Stored only for thermometer models, which lets getExpandedCardModel's cast rely on
            // it; other models leave the previous one in place.
            apiCard = card;
        }
    }

    /**
     * Posts one runnable per integer from the smaller to the larger count on a Handler bound to
     * the calling thread's looper; each runnable sets the text view to its own value after a delay
     * taken from the eased position.
     */
    private void animateNumberView(int startCount, int endCount, final TextView tv) {

        // Perform some easing
        DecelerateInterpolator easeOutQuad = new DecelerateInterpolator(.8f);

        // Calculate the easing based on the difference in values //
        int minVal = Math.min(startCount, endCount);
        int maxVal = Math.max(startCount, endCount);
        int diffVal = Math.abs(endCount - startCount);

        // Create a new Handler //
        Handler handler = new Handler();

        // Calculate the delay for each value //
        for (int i = minVal; i <= maxVal; i++) {

            float count = ((float) i / diffVal);

            float eased = easeOutQuad.getInterpolation(count);
            int delay = Math.round(100.0f * eased) * i;

            final int finalCount = (startCount > endCount) ? (startCount - i) : i;

            // Calculate the delay for the specific value //
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Update the text view with the value //
                    tv.setText("" + finalCount);
                }
            }, delay);
        }
    }

    @Override
    protected List<DeviceActionRowType> getMenuActions() {
        return new ArrayList<>();
    }

    @Override
    protected CardModel getExpandedCardModel() {
        // Wraps the current model for the expanded card; apiCard must be a SingleThermoCardModel
        // here, or the cast throws ClassCastException.
        return new InternalSingleExpandedThermoCardModel((SingleThermoCardModel) apiCard);
    }

    @Override
    public void notifyVisibilityChanged(boolean isVisible) {
        // Animates the day chart's values over 800 ms on the first visible call only, and
        // shownOnce stays true afterwards. This must run after setupInnerViewElements, since the
        // chart field is assigned there.
        if (isVisible && !shownOnce) {
            Log.v(TAG, "animating");
            dayTemperatureChart.animateY(800, Easing.EasingOption.EaseInOutCubic);
            shownOnce = true;
        }
    }
}
