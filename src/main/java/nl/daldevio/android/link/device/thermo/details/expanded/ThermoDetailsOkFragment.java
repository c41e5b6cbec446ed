/*
 * Detail screen for a thermometer that shows the current reading in a fading TextSwitcher and a
 * four-page ViewPager (day, week, month, year), where each page holds temperature and humidity
 * line charts. The pager and four toggles stay in step both ways: a toggle click moves the pager,
 * and each page change re-checks the matching toggle. onCreateView wires the views and styles
 * eight charts, and each styling call also requests last-24-hour graphs whose response fills the
 * day temperature chart on the main thread. onViewCreated then runs updateView, which sets the
 * reading and fills the other seven charts with generated curves. The inherited device must be set
 * before onCreate.
 */
package nl.daldevio.android.link.device.thermo.details.expanded;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.card.base.expanded.content.BaseContentHelper;
import nl.daldevio.android.link.device.base.details.content.DetailsCardFragment;
import nl.daldevio.android.link.graph.base.chart.line.LineChartData;
import nl.daldevio.android.link.graph.base.helper.GraphHelper;
import nl.daldevio.android.link.graph.base.helper.GraphHelpers;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.thermo.base.ThermometerModel;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.entry.DoubleValueEntryModel;
import nl.daldevio.android.link.library.link.graph.model.dataset.electric.WattDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.dataset.temperature.AvgTempDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.graph.Last24HourGraphModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.ui.pager.EnablingViewPager;
import nl.daldevio.android.link.ui.pager.transformer.ZoomOutPageTransformer;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ThermoDetailsOkFragment extends DetailsCardFragment<ThermometerModel> {
    public static final String TAG = ThermoDetailsOkFragment.class.getSimpleName();

    protected DecimalFormat df;
    protected LineData currentData;
    protected View topView;
    protected View degreesCircle;
    protected TextSwitcher degreesText;

    // Pagers
    protected EnablingViewPager viewPager;
    protected ToggleButton monthToggle;
    protected ToggleButton dayToggle;
    protected ToggleButton weekToggle;
    protected ToggleButton yearToggle;
    protected CardTimeSelectionAdapter adapter;

    // Graphs
    protected LineChart dayTemperatureChart;
    protected LineChart monthTemperatureChart;
    protected LineChart yearTemperatureChart;
    protected LineChart weekTemperatureChart;
    protected LineChart dayHumidityChart;
    protected LineChart monthHumidityChart;
    protected LineChart yearHumidityChart;
    protected LineChart weekHumidityChart;


    protected boolean shownOnce = false;
    /**
     * The order must match page indices 0 to 3, because updateToggleSelector picks a toggle by the
     * pager's current item.
     */
    private ArrayList<ToggleButton> pagerButtons = new ArrayList<>();

    private BaseContentHelper contentHelper = new BaseContentHelper();

    @Override
    public boolean getButtonResource() {
        return false;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.device_details_thermometer_ok;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        this.topView = view;
        this.degreesCircle = topView.findViewById(R.id.degreeCircle);

        // Keeps one decimal place, so 21.46 becomes "21.5".
        df = new DecimalFormat("0.0");
        degreesText = (TextSwitcher) view.findViewById(R.id.degreesText);

        Animation in = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);

        // With both animations set, each setText fades the old reading out and the new one in.
        degreesText.setInAnimation(in);
        degreesText.setOutAnimation(out);


        // Pagers
        viewPager = (EnablingViewPager) view.findViewById(R.id.modeSwitcher);
        dayToggle = (ToggleButton) view.findViewById(R.id.todayToggle);
        weekToggle = (ToggleButton) view.findViewById(R.id.weekToggle);
        monthToggle = (ToggleButton) view.findViewById(R.id.monthToggle);
        yearToggle = (ToggleButton) view.findViewById(R.id.yearToggle);

        // Cleared because onCreateView can run again on the same fragment instance; without this
        // the list would grow and its indices would no longer match the pages.
        this.pagerButtons.clear();
        this.pagerButtons.add(dayToggle);
        this.pagerButtons.add(weekToggle);
        this.pagerButtons.add(monthToggle);
        this.pagerButtons.add(yearToggle);

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view that matches none of the four ids falls back to page 0.
                int position = 0;
                if(v.getId() == dayToggle.getId()){
                    position = 0;
                }
                else {
                    if(v.getId() == weekToggle.getId()){
                        position = 1;
                    }
                    else if(v.getId() == monthToggle.getId()){
                        position = 2;
                    }
                    else if(v.getId() == yearToggle.getId()){
                        position = 3;
                    }
                }

                viewPager.setCurrentItem(position);
                // Called directly because a ToggleButton flips its own checked state on click, and
                // ViewPager does not call onPageSelected when the page is already current. Without
                // this call, clicking the active toggle would leave it unchecked.
                updateToggleSelector();
            }
        };

        for(ToggleButton toggle: this.pagerButtons) {
            toggle.setOnClickListener(clickListener);
        }

        adapter = new CardTimeSelectionAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // A limit of 3 with 4 pages keeps every page attached, so the pages the adapter takes from
        // the existing layout are never torn down.
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the toggles in step when the user swipes instead of clicking.
                updateToggleSelector();

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Graphs
        dayTemperatureChart = (LineChart) view.findViewById(R.id.dayTemperatureChart);
        // Each of these eight calls also issues its own last-24-hour request, and every response
        // is written to dayTemperatureChart.
        setDefaultChartProperties(view.getContext(), dayTemperatureChart);

        weekTemperatureChart = (LineChart) view.findViewById(R.id.weekTemperatureChart);
        setDefaultChartProperties(view.getContext(), weekTemperatureChart);

        monthTemperatureChart = (LineChart) view.findViewById(R.id.monthTemperatureChart);
        setDefaultChartProperties(view.getContext(), monthTemperatureChart);

        yearTemperatureChart = (LineChart) view.findViewById(R.id.yearTemperatureChart);
        setDefaultChartProperties(view.getContext(), yearTemperatureChart);

        dayHumidityChart = (LineChart) view.findViewById(R.id.dayHumidityChart);
        setDefaultChartProperties(view.getContext(), dayHumidityChart);

        weekHumidityChart = (LineChart) view.findViewById(R.id.weekHumidityChart);
        setDefaultChartProperties(view.getContext(), weekHumidityChart);

        monthHumidityChart = (LineChart) view.findViewById(R.id.monthHumidityChart);
        setDefaultChartProperties(view.getContext(), monthHumidityChart);

        yearHumidityChart = (LineChart) view.findViewById(R.id.yearHumidityChart);
        setDefaultChartProperties(view.getContext(), yearHumidityChart);


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has stored topView and the charts, which updateView needs.
        updateView(getDevice());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The response is only logged here; device is dereferenced, so it must be non-null by the
        // time onCreate runs.
        LinkRequestHandler.requestLast24HourGraphs(App.getInstance().getGatewayConnection(), device.getId(), new Response.Listener<Last24HourGraphModel>() {
            @Override
            public void onResponse(Last24HourGraphModel response) {
                Log.v(TAG, response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
            }
        });


    }

    public void updateView(ThermometerModel model) {
        // Returns early while the fragment is detached or before onCreateView has run, since the
        // views used below would be missing.
        if(this.getActivity() == null || this.topView == null){
            return;
        }
        if (model != null && model.getState() != null) {
            // For example, a value of 21.46 shows as "21.5 °".
            String degrees = df.format(model.getState().getValue()) + " \u00b0";
            degreesText.setText(degrees);
        }

        // dayTemperatureChart is left out here because it is filled by the request started in
        // setDefaultChartProperties.
        weekTemperatureChart.setData(this.createRandomData());
        monthTemperatureChart.setData(this.createRandomData());
        yearTemperatureChart.setData(this.createRandomData());
        dayHumidityChart.setData(this.createRandomData());
        weekHumidityChart.setData(this.createRandomData());
        monthHumidityChart.setData(this.createRandomData());
        yearHumidityChart.setData(this.createRandomData());

        updateToggleSelector();
    }


    protected void setDefaultChartProperties(Context context, LineChart chart){
        // Every chart gets the watt, last-24-hour appearance, whatever it plots.
        GraphHelper helper = GraphHelpers.get(DataSetValueType.watt, GraphPeriodEnum.last24);
        helper.setChartAppearance(this.getActivity(), chart);

        LinkRequestHandler.requestLast24HourGraphs(App.getInstance().getGatewayConnection(), device.getId(), new Response.Listener<Last24HourGraphModel>() {
            @Override
            public void onResponse(Last24HourGraphModel response) {
                WattDataSetModel model = (WattDataSetModel) response.getFirstDataSetForType(DataSetValueType.watt);
                // Posting to the main looper keeps the chart update on the UI thread, whatever
                // thread delivers the response.
                Handler uiHandler = new Handler(Looper.getMainLooper());

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {

                        LineChartData data = (LineChartData) helper.createChartDataFromModelDataSet(getActivity(), model);
                        dayTemperatureChart.setData(data);
                        helper.formatAxisForDataSet(model, dayTemperatureChart, getActivity());
                        // Fades the chart in over 1000 ms once its data and axis are set.
                        ViewAnimationHelper.fadeInView(dayTemperatureChart, 1000);
                    }
                };
                uiHandler.post(runnable);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
            }
        });
    }


    private LineChartData createRandomData(){
        Random random = new Random();
        // nextInt(700) gives 0..699 and % 10 gives 0..9, so period ranges from 1 to 10 and is
        // never zero for the divisions below.
        int period = ((random.nextInt(700) % 10) + 1);


        List timeStamps = new ArrayList();
        DateTime now = new DateTime(System.currentTimeMillis(), DateTimeZone.UTC);
        long begin = now.minusHours(24).getMillis();
        // Eleven steps of 7,854,545 ms cover 86,399,995 ms, which is 5 ms short of 24 hours, and
        // the largest product stays well inside int range.
        int stepSize = 7854545; // twelve points spread over roughly 24 hours

        for(int i = 0; i <= 11; i++ ){
            timeStamps.add(begin + (stepSize * i));
        }
        Collections.sort(timeStamps);
        List<DoubleValueEntryModel> values = new ArrayList<>();
        int value;
        for(int i = 0; i <= 11; i++){
            DoubleValueEntryModel entry = new DoubleValueEntryModel();
            // The list is raw, so the Long is passed as an Object, which Joda accepts; the
            // resulting DateTime uses the default zone, not UTC.
            entry.setTimestamp(new DateTime(timeStamps.get(i)));
            // Integer division truncates toward zero. With period 3, i=0 gives 30, i=1 gives 5 +
            // (-2/3) = 5, i=3 gives 27, i=4 gives 5 + 4/3 = 6, i=6 gives 18 and i=11 gives 5 +
            // 88/3 = 34. With period 1 every point takes this branch, reaching 30 - 121 = -91 at
            // i=11.
            if(i % period == 0){
                value = 30 - ((i*i) / period);
            }
            else {
                value = 5 + (((i-period)*i) / period);
            }
            entry.setValue(Double.valueOf(value));
            values.add(entry);
        }

        AvgTempDataSetModel dataSetModel = new AvgTempDataSetModel();
        dataSetModel.setData(values);
        // The average-temperature helper turns the generated set into chart data, which is cast to
        // LineChartData.
        GraphHelper helper = GraphHelpers.get(DataSetValueType.avgTemperature, GraphPeriodEnum.last24);


        return (LineChartData) helper.createChartDataFromModelDataSet(this.getActivity(), dataSetModel);
    }


    /**
     * Maps positions 0 to 3 to the day, week, month and year containers already in the layout and
     * returns those views instead of inflating pages; getCount fixes the total at four.
     */
    private class CardTimeSelectionAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(View collection, int position) {
            int resId = 0;
            switch (position) {
                case 0:
                    resId = R.id.dayGraphs;
                    break;
                case 1:
                    resId = R.id.weekGraphs;
                    break;
                case 2:
                    resId = R.id.monthGraphs;
                    break;
                case 3:
                    resId = R.id.yearGraphs;
                    break;
            }
            return collection.findViewById(resId);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Uses an identity check, since instantiateItem returns the page view itself as its
            // key.
            return arg0 == (View) arg1;
        }

        @Override
        public int getCount() {
            return 4;
        }

    }

    private void updateToggleSelector() {
        // Exactly one toggle ends up checked: the one at the pager's current index.
        final ToggleButton selected = pagerButtons.get(viewPager.getCurrentItem());
        for(ToggleButton toggle: this.pagerButtons) {
            if((toggle).equals(selected)){
                toggle.setChecked(true);
            }
            else {
                toggle.setChecked(false);
            }
        }
    }


    // Counts the text view between both numbers, with decelerating delays
    private void animateNumberView(int numberStart, int numberEnd, final TextView textView){
        DecelerateInterpolator interpolator = new DecelerateInterpolator(0.8f);
        final int minNumber = Math.min(numberStart, numberEnd);
        final int maxNumber = Math.max(numberStart, numberEnd);

        int numberRange = Math.abs(numberEnd - numberStart);
        // new Handler() binds to the calling thread's looper, so this method must be called from a
        // thread that has one, such as the main thread.
        Handler h = new Handler();
        for(int i = minNumber; i <= maxNumber; i++){
            int id = i;
            // The delay is round(interpolation * 100) * i ms. Counting from 0 to 10, i = 5 gives 1
            // - 0.5^1.6 ≈ 0.67, so 67 * 5 = 335 ms, and i = 10 gives 100 * 10 = 1000 ms.
            float currentPercent = ((float) i) / (numberRange);
            float interpolationValue = interpolator.getInterpolation(currentPercent);
            int next = Math.round(interpolationValue * 100) * i;
            if(numberStart > numberEnd){
                // When counting down, the shown value mirrors i from numberStart, so counting from
                // 10 to 0 shows 10 at i = 0.
                id = numberStart - i;
            }
            final int tmp = id;
            h.postDelayed(new Runnable() {
                public void run() {
                    textView.setText(tmp + "");
                }
            }, next);
        }
    }
}
