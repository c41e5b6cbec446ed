/*
 * Expanded thermometer card that adds a four-page pager of day, week, month and year graphs, each
 * with temperature and humidity charts, plus four toggle buttons kept in step with the pager.
 * setupInnerViewElements runs the collapsed card's setup first, then wires the toggles and pager,
 * looks up and styles the extra charts, and finally calls updateCard for the expanded model.
 * updateCard lets the parent fill the name, reading and day axis, then gives the other seven
 * charts generated data and rechecks the toggles. The toggle list, the click mapping and the
 * adapter's pages all use the order day, week, month, year.
 */
package nl.daldevio.android.link.device.thermo.cards.expanded;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.expanded.IExpandedCard;
import nl.daldevio.android.link.card.base.expanded.content.BaseContentHelper;
import nl.daldevio.android.link.card.base.expanded.content.IExpandedContentHelper;
import nl.daldevio.android.link.card.base.expanded.option.IExpandedOptionHelper;
import nl.daldevio.android.link.device.base.actionsheet.action.base.DeviceActionRowType;
import nl.daldevio.android.link.device.thermo.cards.SingleThermoCard;
import nl.daldevio.android.link.device.thermo.cards.graphs.LiveFeedLineData;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.thermo.card.InternalSingleExpandedThermoCardModel;
import nl.daldevio.android.link.library.link.device.model.thermo.card.SingleThermoCardModel;
import nl.daldevio.android.link.ui.pager.EnablingViewPager;
import nl.daldevio.android.link.ui.pager.transformer.ZoomOutPageTransformer;

public class SingleExpandedThermoCard extends SingleThermoCard implements IExpandedCard {

    /**
     * Pager holding the four period pages; its current item is used as an index into pagerButtons.
     */
    protected EnablingViewPager viewPager;
    protected ToggleButton dayToggle;
    protected ToggleButton weekToggle;
    protected ToggleButton monthToggle;
    protected ToggleButton yearToggle;

    protected LineChart weekTemperatureChart;
    protected LineChart monthTemperatureChart;
    protected LineChart yearTemperatureChart;

    protected LineChart dayHumidityChart;
    protected LineChart weekHumidityChart;
    protected LineChart monthHumidityChart;
    protected LineChart yearHumidityChart;

    protected CardTimeSelectionAdapter adapter;

    public static final String TAG = SingleExpandedThermoCard.class.getSimpleName();

    /**
     * Toggles in page order (day, week, month, year); updateToggleSelector relies on this order
     * matching the pager.
     */
    private ArrayList<ToggleButton> pagerButtons = new ArrayList<>();

    private BaseContentHelper handler = new BaseContentHelper<>();

    public SingleExpandedThermoCard(Context context, CardModel card) {
        super(context, card);

        this.apiCard = card;

        // Replaces the collapsed layout set by the parent constructor, so setupInnerViewElements
        // finds its views in the expanded layout.
        setInnerLayout(R.layout.card_single_thermometer_expanded);
        setBackgroundResourceId(R.drawable.card_background_dark_unpressed);
    }


    /**
     * This card provides no options and no content helper; both methods return null.
     */
    @Override
    public List<IExpandedOptionHelper> getOptions(CardModel card) {
        return null;
    }

    @Override
    public IExpandedContentHelper getContentHelper(CardModel card) {
        return null;
    }

    @Override
    public DeviceModel getDevice() {
        return null;
    }

    @Override
    public int getDeviceId() {
        return -1;
    }

    /**
     * Unlike the collapsed card, the expanded card does not respond to clicks.
     */
    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);

        viewPager = (EnablingViewPager) view.findViewById(R.id.modeSwitcher);
        dayToggle = (ToggleButton) view.findViewById(R.id.todayToggle);
        weekToggle = (ToggleButton) view.findViewById(R.id.weekToggle);
        monthToggle = (ToggleButton) view.findViewById(R.id.monthToggle);
        yearToggle = (ToggleButton) view.findViewById(R.id.yearToggle);

        // Cleared first so that a repeated setup call does not add the buttons twice.
        pagerButtons.clear();
        pagerButtons.add(dayToggle);
        pagerButtons.add(weekToggle);
        pagerButtons.add(monthToggle);
        pagerButtons.add(yearToggle);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the clicked toggle to its page, and any other view falls back to page 0.
                // updateToggleSelector is called directly because clicking the toggle that is
                // already selected flips its checked state without changing the page, so
                // onPageSelected would not fire to restore it.
                int newPosition = 0;
                if (v.getId() == dayToggle.getId()) {
                    newPosition = 0;
                } else if (v.getId() == weekToggle.getId()) {
                    newPosition = 1;
                } else if (v.getId() == monthToggle.getId()) {
                    newPosition = 2;
                } else if (v.getId() == yearToggle.getId()) {
                    newPosition = 3;
                }
                viewPager.setCurrentItem(newPosition);
                updateToggleSelector();
            }
        };

        for (ToggleButton btn : pagerButtons) {
            btn.setOnClickListener(onClickListener);
        }

        adapter = new CardTimeSelectionAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // With four pages, a limit of three on each side keeps every page instantiated, so the
        // pager never asks the adapter to remove one; the adapter only looks up existing views.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateToggleSelector();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Day
        setDefaultChartProperties(view.getContext(), dayTemperatureChart);

        weekTemperatureChart = (LineChart) view.findViewById(R.id.weekTemperatureChart);
        setDefaultChartProperties(view.getContext(), weekTemperatureChart);

        monthTemperatureChart = (LineChart) view.findViewById(R.id.monthTemperatureChart);
        setDefaultChartProperties(view.getContext(), monthTemperatureChart);

        yearTemperatureChart = (LineChart) view.findViewById(R.id.yearTemperatureChart);
        setDefaultChartProperties(view.getContext(), yearTemperatureChart);

        // HUMIDITY
        dayHumidityChart = (LineChart) view.findViewById(R.id.dayHumidityChart);
        setDefaultChartProperties(view.getContext(), dayHumidityChart);

        weekHumidityChart = (LineChart) view.findViewById(R.id.weekHumidityChart);
        setDefaultChartProperties(view.getContext(), weekHumidityChart);

        monthHumidityChart = (LineChart) view.findViewById(R.id.monthHumidityChart);
        setDefaultChartProperties(view.getContext(), monthHumidityChart);

        yearHumidityChart = (LineChart) view.findViewById(R.id.yearHumidityChart);
        setDefaultChartProperties(view.getContext(), yearHumidityChart);

        // Runs last, once every chart field is set, because this class's updateCard writes to
        // them; the parent's setup leaves the expanded model for this call.
        if (apiCard instanceof InternalSingleExpandedThermoCardModel) {
            updateCard(apiCard);
        }
    }


    @Override
    public void updateCard(CardModel card) {
        super.updateCard(card);
        if (getContext() == null || topView == null) return;

        if (card instanceof SingleThermoCardModel) {

            // The week, month and year temperature charts and all four humidity charts get newly
            // generated data on every update, not values from the card model.
            weekTemperatureChart.setData(createRandomData());
            monthTemperatureChart.setData(createRandomData());
            yearTemperatureChart.setData(createRandomData());

            dayHumidityChart.setData(createRandomData());
            weekHumidityChart.setData(createRandomData());
            monthHumidityChart.setData(createRandomData());
            yearHumidityChart.setData(createRandomData());

            // Re-syncs the toggles with the pager's current page after each update.
            updateToggleSelector();
        }

    }


    /**
     * Builds one line of 12 points with x equal to i times 2.4 (0 to 26.4), using a random divisor
     * shuffle. Multiples of shuffle get 30 - i*i/shuffle, and other points get (i -
     * shuffle)*i/shuffle + 5, both with integer division. For shuffle 3: i=0 gives 30, i=1 gives
     * -2/3 truncated to 0 plus 5 = 5, i=2 gives 5, and i=3 gives 30 - 3 = 27.
     */
    private LiveFeedLineData createRandomData() {

        Random random = new Random();

        // nextInt(700) returns 0 to 699, so the remainder mod 10 plus 1 is between 1 and 10, and
        // the divisions below never divide by zero.
        int shuffle = random.nextInt(700) % 10 + 1;

        List<Entry> values = new ArrayList<>();
        for (int i = 0; i <= 11; i++) {
            int nextValue = i % shuffle == 0 ? 30 - (i * i) / shuffle : (i - shuffle) * i / shuffle + 5;
            values.add(new Entry((float) (i * 2.4), nextValue));
        }

        // Wrapped as a one-element set of lines for LiveFeedLineData.
        Set<List<Entry>> entries = new LinkedHashSet<>();
        entries.add(values);

        return new LiveFeedLineData(getContext(), entries);
    }

    /**
     * Checks only the toggle at the pager's current index and unchecks the rest; the current item
     * must be below four, the size of pagerButtons.
     */
    private void updateToggleSelector() {
        ToggleButton selected = pagerButtons.get(viewPager.getCurrentItem());
        for (ToggleButton btn : pagerButtons) {
            if (btn.equals(selected)) {
                btn.setChecked(true);
            } else {
                btn.setChecked(false);
            }
        }
    }

    @Override
    protected List<DeviceActionRowType> getMenuActions() {
        return new ArrayList<>();
    }

    /**
     * Same number animation as the parent's private method, which this class cannot call: one
     * delayed runnable per integer from the smaller to the larger count.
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


    /**
     * Adapter for the time selection pager
     */
    private class CardTimeSelectionAdapter extends PagerAdapter {

        /**
         * Creates no page: it finds the existing day, week, month or year container under the
         * given view by id and returns that view as the page key.
         */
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
        public int getCount() {
            // Four pages, matching the four toggles.
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }
    }


}
