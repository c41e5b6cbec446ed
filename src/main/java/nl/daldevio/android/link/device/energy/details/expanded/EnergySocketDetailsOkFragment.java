/*
 * Expanded details card for an energy socket in its normal state. It shows a last-24-hour wattage
 * line chart and a horizontal list of extra graph values. On each resume it schedules a request
 * for the graph data, and the response or error updates two loading flags and calls updateView.
 * updateView either slides the top pager to its error page or back to the normal page and fills
 * the chart. Tapping the error page clears the error and retries. A second pager holds the chart
 * pages, and day, week, month and year toggles select its page.
 */
package nl.daldevio.android.link.device.energy.details.expanded;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.details.content.DetailsCardFragment;
import nl.daldevio.android.link.graph.base.chart.BaseBarLineGraphHelper;
import nl.daldevio.android.link.graph.base.chart.line.LineChartViewHolder;
import nl.daldevio.android.link.graph.base.extra.adapter.ExtraGraphDataAdapter;
import nl.daldevio.android.link.graph.base.helper.GraphHelper;
import nl.daldevio.android.link.graph.base.helper.GraphHelpers;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchModel;
import nl.daldevio.android.link.library.link.graph.model.dataset.base.DataSetValueType;
import nl.daldevio.android.link.library.link.graph.model.dataset.electric.WattDataSetModel;
import nl.daldevio.android.link.library.link.graph.model.graph.Last24HourGraphModel;
import nl.daldevio.android.link.library.link.graph.model.graph.base.GraphPeriodEnum;
import nl.daldevio.android.link.ui.ScrollableLinearLayoutManager;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.ui.pager.EnablingViewPager;
import nl.daldevio.android.link.ui.pager.transformer.FadePageTransformer;

public class EnergySocketDetailsOkFragment extends DetailsCardFragment<EnergySwitchModel> {
    public static final String TAG = EnergySocketDetailsOkFragment.class.getSimpleName();

    /**
     * Two-page pager where page 0 is normalView and page 1 is errorView; updateView moves it with
     * animatePagerTransition.
     */
    protected EnablingViewPager topPager;
    protected View topView;

    protected CardTimeSelectionAdapter adapter;

    protected View normalView;
    protected View errorView;

    private ViewGroup chartContainer;
    protected LineChart last24HourChart;

    protected RecyclerView extraGraphDataList;
    protected ExtraGraphDataAdapter extraGraphDataAdapter;

    protected EnablingViewPager graphPager;
    protected ToggleButton dayToggle;
    protected ToggleButton weekToggle;
    protected ToggleButton monthToggle;
    protected ToggleButton yearToggle;

    /**
     * Toggles in page order: a toggle's index here is the graphPager item it selects, which both
     * the click listener and updateToggleSelector rely on.
     */
    private ArrayList<ToggleButton> pagerButtons = new ArrayList<>();

    /**
     * The most recent successful response. It stays null until the first one arrives and is kept
     * when a later request fails, so the chart keeps its old data.
     */
    private Last24HourGraphModel currentData;

    /**
     * True from the moment a request is scheduled until its response or error arrives;
     * getGraphData starts nothing while it is set.
     */
    private boolean loading;
    /**
     * Set when the last request failed; together with loading being false, it makes updateView
     * show the error page.
     */
    private boolean errorLoading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        this.topView = view;

        // Page changes of this pager in this class come from fake drags in animatePagerTransition.
        this.topPager = (EnablingViewPager) view.findViewById(R.id.topPager);
        topPager.setAdapter(new TopSelectionAdapter());
        topPager.setPageTransformer(false, new FadePageTransformer());
        topPager.setEnabled(false);

        normalView = view.findViewById(R.id.normalView);

        errorView = view.findViewById(R.id.errorView);
        // Retry clears the error flag first, so updateView takes its normal branch and slides back
        // from page 1 before the new request is scheduled.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLoading = false;
                updateView(getDevice());
                getGraphData();
            }
        });

        graphPager = (EnablingViewPager) view.findViewById(R.id.chartCycler);
        dayToggle = (ToggleButton) view.findViewById(R.id.todayToggle);
        weekToggle = (ToggleButton) view.findViewById(R.id.weekToggle);
        monthToggle = (ToggleButton) view.findViewById(R.id.monthToggle);
        yearToggle = (ToggleButton) view.findViewById(R.id.yearToggle);

        // The list is a field that outlives the view, so it is cleared first; otherwise a
        // recreated view would append a second set of toggles and the index-to-page match would
        // break.
        pagerButtons.clear();
        pagerButtons.add(dayToggle);
        pagerButtons.add(weekToggle);
        pagerButtons.add(monthToggle);
        pagerButtons.add(yearToggle);

        View.OnClickListener pagerButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the clicked toggle to a page: day 0, week 1, month 2, year 3. Any other id
                // falls back to page 0.
                int newItem = 0;

                if (v.getId() == dayToggle.getId()) {
                    newItem = 0;
                } else if (v.getId() == weekToggle.getId()) {
                    newItem = 1;
                } else if (v.getId() == monthToggle.getId()) {
                    newItem = 2;
                } else if (v.getId() == yearToggle.getId()) {
                    newItem = 3;
                }

                graphPager.setCurrentItem(newItem);
                // The selector reads the pager's current item after setCurrentItem, so the checked
                // toggle follows the page the pager actually settled on.
                updateToggleSelector();
            }
        };

        for (ToggleButton pagerButton : pagerButtons) {
            pagerButton.setOnClickListener(pagerButtonClickListener);
        }

        adapter = new CardTimeSelectionAdapter();
        graphPager.setAdapter(adapter);

        chartContainer = (ViewGroup) view.findViewById(R.id.last24HourWattage);
        last24HourChart = (LineChart) view.findViewById(R.id.lineChart);

        // The chart is configured once with the watt, last-24-hour helper's axis labels; its data
        // is set later in updateView. The label step runs only when the helper is a
        // BaseBarLineGraphHelper, and the cast above requires a LineChartViewHolder.
        GraphHelper graphHelper = GraphHelpers.get(DataSetValueType.watt, GraphPeriodEnum.last24);
        LineChartViewHolder viewHolder = (LineChartViewHolder) graphHelper.getGraphViewHolder(chartContainer);

        if (graphHelper instanceof BaseBarLineGraphHelper) {
            String timeAxisDescription = graphHelper.getGraphPeriodHelper().getTimeAxisDescription(inflater.getContext());
            String yAxisDescription = ((BaseBarLineGraphHelper) graphHelper).getYAxisLabel(inflater.getContext());

            viewHolder.update(inflater.getContext(), graphHelper, null, timeAxisDescription, yAxisDescription);
        }

        extraGraphDataList = (RecyclerView) view.findViewById(R.id.extraGraphDataList);

        // Horizontal list with vertical scrolling switched off and auto-measure on, so its size
        // follows its items.
        ScrollableLinearLayoutManager horizontalLayoutManager = new ScrollableLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        horizontalLayoutManager.setAutoMeasureEnabled(true);
        horizontalLayoutManager.setCanScrollVertically(false);
        extraGraphDataList.setLayoutManager(horizontalLayoutManager);

        extraGraphDataAdapter = new ExtraGraphDataAdapter();
        extraGraphDataList.setAdapter(extraGraphDataAdapter);

        return view;
    }

    @Override
    public int getLayoutResource()
    {
        return R.layout.device_details_hw_energy_socket_normal;
    }

    @Override
    public boolean getButtonResource()
    {
        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Fetches on every resume so the chart refreshes when the card comes back; the loading
        // flag stops repeated resumes from stacking requests.
        getGraphData();
    }

    /**
     * Chooses a page from the two flags. If errorLoading is set and loading is not, it shows page
     * 1. In every other case it shows page 0 and, if data exists, redraws the chart and fills the
     * extra list. The getActivity and topView checks let a late network callback arrive after
     * detach, or before the view exists, without touching views.
     */
    public void updateView(EnergySwitchModel newModel)
    {
        if (getActivity() != null && topView != null)
        {
            if (errorLoading && !loading)
            {
                // Animates only while still on page 0, so a repeated error does not start another
                // transition.
                if (topPager.getCurrentItem() == 0)
                {
                    animatePagerTransition(topPager, true);
                }
            }
            else
            {
                Log.v(TAG, "showing result");

                // Slides back only when the error page is showing, for example after a retry or a
                // later success.
                if (topPager.getCurrentItem() == 1)
                {
                    animatePagerTransition(topPager, false);
                }

                if (currentData != null)
                {
                    // Line data is built from the first watt data set and the axes are formatted
                    // for it; postInvalidate then asks the chart to redraw.
                    WattDataSetModel watt = (WattDataSetModel) currentData.getFirstDataSetForType(DataSetValueType.watt);

                    GraphHelper graphHelper = GraphHelpers.get(DataSetValueType.watt, GraphPeriodEnum.last24);
                    last24HourChart.setData((LineData) graphHelper.createChartDataFromModelDataSet(getActivity(), watt));
                    graphHelper.formatAxisForDataSet(watt, last24HourChart, getActivity());
                    last24HourChart.postInvalidate();
                }

                Runnable runnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ViewAnimationHelper.fadeInView(last24HourChart, 500, null);
                        ViewAnimationHelper.fadeInView(extraGraphDataList, 500, null);

                        if (currentData != null)
                            extraGraphDataAdapter.setData(currentData.getExtraData());
                    }
                };

                // A zero delay still defers the fades and the list update to a later turn of the
                // main thread instead of running them inside this call.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(runnable, 0);
            }
        }
    }

    /**
     * Returns views already present in the layout instead of inflating them, found by id inside
     * the container. Page 0 is normalView and page 1 is errorView, matching the checks in
     * updateView.
     */
    private class TopSelectionAdapter extends PagerAdapter
    {
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == (View) object;
        }

        @Override
        public int getCount()
        {
            return 2;
        }

        @Override
        public Object instantiateItem(View container, int position)
        {
            int resource = 0;

            switch (position)
            {
                case 0:
                    resource = R.id.normalView;
                    break;
                case 1:
                    resource = R.id.errorView;
                    break;
            }

            return container.findViewById(resource);
        }
    }

    /**
     * Single-page adapter whose only page is the last-24-hour chart container, found by id in the
     * layout.
     */
    private class CardTimeSelectionAdapter extends PagerAdapter
    {
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == (View) object;
        }

        @Override
        public int getCount()
        {
            return 1;
        }

        @Override
        public Object instantiateItem(View container, int position)
        {
            int resource = 0;

            switch (position)
            {
                case 0:
                    resource = R.id.last24HourWattage;
                    break;
            }

            return container.findViewById(resource);
        }
    }

    private void updateToggleSelector()
    {
        // Checks only the toggle at the pager's current index and unchecks the others. For
        // example, current item 0 checks dayToggle and clears week, month and year.
        ToggleButton currentToggle = pagerButtons.get(graphPager.getCurrentItem());

        for (ToggleButton toggleButton : pagerButtons)
        {
            if (toggleButton.equals(currentToggle))
            {
                toggleButton.setChecked(true);
            }
            else
            {
                toggleButton.setChecked(false);
            }
        }
    }

    /**
     * Starts at most one pending request. loading is set before the request is scheduled, so calls
     * during the 600 ms delay and while the request is in flight return at once. The success
     * listener clears both flags, stores the response in currentData and redraws; the error
     * listener sets errorLoading so updateView shows page 1.
     */
    private void getGraphData()
    {
        if (!loading)
        {
            errorLoading = false;
            loading = true;

            Runnable runable = new Runnable()
            {
                @Override
                public void run()
                {
                    // device is read when the runnable runs, 600 ms after scheduling, not at the
                    // time getGraphData was called.
                    LinkRequestHandler.requestLast24HourGraphs(App.getInstance().getGatewayConnection(), device.getId(), new Response.Listener<Last24HourGraphModel>() {
                        @Override
                        public void onResponse(Last24HourGraphModel response)
                        {
                            loading = false;
                            errorLoading = false;

                            Log.e(TAG, response.toString());

                            currentData = response;

                            updateView(getDevice());
                        }
                    }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error)
                        {
                            loading = false;
                            errorLoading = true;

                            updateView(getDevice());
                        }
                    });
                }
            };

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(runable, 600);
        }
    }

    /**
     * Moves the top pager one page by a fake drag that an animator drives over 300 ms; scrollup
     * true drags toward the next page and false toward the previous one. Example: width 1000 with
     * left padding 20 and scrollup true animates from 0 to 980. Each update then drags by the step
     * since the last value, multiplied by -1.
     */
    private void animatePagerTransition(final ViewPager container, final boolean scrollup)
    {
        int from = 0;
        int to = container.getWidth() - (scrollup ? container.getPaddingLeft() : container.getPaddingRight());

        ValueAnimator animator = ValueAnimator.ofInt(from, to);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // endFakeDrag lets the pager settle on the nearest page; the check matters because
                // ViewPager throws when endFakeDrag is called with no fake drag in progress.
                if (container.isFakeDragging()) container.endFakeDrag();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                container.endFakeDrag();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            // Last animated value, kept per animation, so each update drags only by the step since
            // the previous frame, e.g. values 0, 120, 300 give drags of 120 then 180.
            private int oldDragPosition = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int dragPosition = (int) animation.getAnimatedValue();
                int dragOffset = dragPosition - oldDragPosition;

                oldDragPosition = dragPosition;

                // Drags are skipped once the fake drag has ended, and any exception from
                // fakeDragBy is logged so it does not escape the animator callback.
                try {
                    if (container.isFakeDragging()) {
                        container.fakeDragBy(dragOffset * (scrollup ? -1 : 1));
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        animator.setDuration(300);

        // beginFakeDrag comes before start so the first animation updates find the pager already
        // fake-dragging and apply their offsets.
        container.beginFakeDrag();
        animator.start();
    }
}
