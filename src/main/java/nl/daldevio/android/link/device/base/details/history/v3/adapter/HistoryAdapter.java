/*
 * Feeds a RecyclerView with a device's event history grouped into day sections, laid out as one
 * flat list of rows. Position 0 is the overview header. When the section list is empty, a
 * description row follows at position 1; otherwise each section adds one header row followed by
 * its event rows. getItemCount, getItemViewType, getSection and getEvent each recompute this
 * layout by walking the sections in order, so they agree only while the list is not changed
 * between calls. Section headers show a relative day name or a date, and events show their time, a
 * mapped description and a connecting line.
 */
package nl.daldevio.android.link.device.base.details.history.v3.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.adapter.ListDescriptionViewHolder;
import nl.daldevio.android.link.device.base.adapter.ListHeaderViewHolder;
import nl.daldevio.android.link.device.base.details.history.base.adapter.BaseHistoryAdapter;
import nl.daldevio.android.link.device.base.details.history.base.adapter.row.HistoryEventViewHolder;
import nl.daldevio.android.link.device.base.details.history.base.adapter.row.HistorySectionHeaderViewHolder;
import nl.daldevio.android.link.library.link.device.response.v3.DeviceHistoryEventV3;
import nl.daldevio.android.link.library.link.device.response.v3.DeviceHistorySectionV3;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class HistoryAdapter extends BaseHistoryAdapter
{
    protected static final String TAG = HistoryAdapter.class.getSimpleName();

    /**
     * Sections in display order, each becoming a header row followed by its events; set by the
     * constructor or setHistory and read by subclasses.
     */
    protected List<DeviceHistorySectionV3> sections = new ArrayList<>();
    /**
     * Both maps return a default string resource for unknown keys, so lookups here never yield
     * null.
     */
    protected HistoryDateMap dayDescriptionMap = new HistoryDateMap();
    protected EventDescriptionMap eventMap = new EventDescriptionMap();

    /**
     * The no-argument constructor leaves this null, yet every inflate and getString call in this
     * adapter reads it.
     */
    protected Context context;

    public HistoryAdapter()
    {
    }

    public HistoryAdapter(List<DeviceHistorySectionV3> sections, Context context)
    {
        this.sections = sections;
        this.context = context;
    }

    /**
     * View types map to layouts as 0 overview header, 1 empty-history description, 2 event, 3
     * section header; any other type yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;

        if (viewType == 2) {
            holder = new HistoryEventViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_device_history_event, parent, false));
        } else if (viewType == 3) {
            holder = new HistorySectionHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_device_history_header, parent, false));
        } else if(viewType == 0) {
            holder = new ListHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_device_history_overview_header, parent, false));
        } else if(viewType == 1) {
            holder = new ListDescriptionViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_history_description_v3, parent, false));
        }

        return holder;
    }

    /**
     * Branches on the type of the position rather than of the holder, so each cast matches only
     * because the holder was created for the same type; type 1 needs no binding.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        int itemViewType = getItemViewType(position);

        if(itemViewType == 0) {
            ListHeaderViewHolder headerViewHolder = (ListHeaderViewHolder) holder;
            headerViewHolder.headerTextView.setText(context.getString(R.string.dvc_details_history_title));
            headerViewHolder.optionView.setVisibility(View.INVISIBLE);
        }
        else if (itemViewType == 3) {
            HistorySectionHeaderViewHolder headerViewHolder = (HistorySectionHeaderViewHolder) holder;
            DeviceHistorySectionV3 section = getSection(position);
            headerViewHolder.title.setText(getSectionHeaderForDateTime(section.getTimestamp()));
        } else if (itemViewType == 2) {
            HistoryEventViewHolder eventViewHolder = (HistoryEventViewHolder) holder;
            DeviceHistoryEventV3 event = getEvent(position);
            eventViewHolder.setInitialState();

            // With a null timestamp the time view stays as setInitialState left it.
            if (event.timestamp != null) {
                // Shows the time of day in the device's default zone, e.g. an event at 14:05 local
                // time reads "14:05".
                final DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm").withZone(DateTimeZone.getDefault());
                eventViewHolder.timestamp.setVisibility(View.VISIBLE);
                eventViewHolder.timestamp.setText(event.timestamp.toString(formatter));
            }

            eventViewHolder.event.setVisibility(View.VISIBLE);
            // The concatenation turns a null event code into the key "null", which, like any
            // unmapped code, gives the unknown-state string.
            eventViewHolder.event.setText(eventMap.get("" + event.getEvent()));
            eventViewHolder.cause.setText("cause & reden");
            eventViewHolder.cause.setVisibility(View.INVISIBLE);

            // The downward line is hidden only on the final event of its section.
            if (isLastEventInSection(event)) {
                eventViewHolder.downLine.setVisibility(View.GONE);
            } else {
                eventViewHolder.downLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Empty history gives 2 rows, the overview header and the description. Otherwise, sections of
     * 2 and 3 events give 5 events + 2 section headers + 1 = 8 rows.
     */
    @Override
    public int getItemCount()
    {
        int amount = 0;

        if (shouldShowDescription()) {
            return 2;
        } else {
            int c = 0;

            for (DeviceHistorySectionV3 section : sections) {
                amount += section.getEvents().size();
                c++;
            }

            return amount + c + 1; // the extra 1 is the header
        }
    }

    /**
     * Position 0 is the overview header, and position 1 is the description only for empty history;
     * other positions are section headers when getSection finds one, else events.
     */
    @Override
    public int getItemViewType(int position)
    {
        if (position == 0) {
            return 0;
        }

        if (shouldShowDescription() && position == 1) {
            return 1;
        }

        if (isHeader(position)) {
            return 3;
        }

        return 2;
    }

    /**
     * The header of the c-th section (counting from 1) sits at p + c, where p counts the events of
     * earlier sections; the +1 and -1 cancel. With sections of 2 and 3 events, the headers are at
     * 1 and 4. Returns null for event rows and position 0.
     */
    protected DeviceHistorySectionV3 getSection(int i) {
        int c = 0, p = 0;

        for (DeviceHistorySectionV3 section : sections) {
            c++;

            if (i == ((p + c) + 1) - 1) {
                return section;
            }

            p += section.getEvents().size();
        }

        return null;
    }

    protected boolean isHeader(int position)
    {
        DeviceHistorySectionV3 section = getSection(position);

        if (section != null) {
            return true;
        }

        return false;
    }

    /**
     * Uses the day strings for a distance of 0 to 2 whole days, else the day and month name in
     * upper case. The distance is absolute, so a date two days ahead also gets the
     * day-before-yesterday string, and a null timestamp counts as 0 days.
     */
    protected String getSectionHeaderForDateTime(DateTime timestamp)
    {
        // "Today" is measured in the device's default zone. Each timestamp is cut to the start of
        // its day in that same zone.
        DateTime now = DateTime.now().withZone(DateTimeZone.getDefault());

        int diffInDays = 0;

        if (timestamp != null) {
            Days d = Days.daysBetween(now.withTimeAtStartOfDay(), timestamp.withZone(DateTimeZone.getDefault()).withTimeAtStartOfDay());
            diffInDays = Math.abs(d.getDays());
        }

        if (diffInDays < 3) {
            return context.getString(dayDescriptionMap.get(diffInDays));
        } else {
            // Formatted in the timestamp's own zone and the default locale, e.g. 5 March in
            // English becomes "05 MARCH".
            String date = "" + timestamp.toString("dd MMMM");
            return date.toUpperCase();
        }
    }

    /**
     * Uses the same layout as getSection: the events of the c-th section fill p + c + 1 through p
     * + c + size. With sections of 2 and 3 events, position 5 gives diff 0 in the second section,
     * its first event. Returns null for header positions and positions past the end.
     */
    protected DeviceHistoryEventV3 getEvent(int i) {
        int c = 0, p = 0;

        for (DeviceHistorySectionV3 section : sections) {
            c++;

            if (i == ((p + c) + 1) - 1) { // Position is a section header
                return null;
            }

            int diff = i - ((p + c) + 1);

            if (i > ((p + c) + 1) - 1 && diff <= (section.getEvents().size() - 1)) {
                return section.getEvents().get(diff);
            }

            p += section.getEvents().size();
        }

        return null;
    }

    public void setHistory(List<DeviceHistorySectionV3> sections)
    {
        this.sections = sections;
    }

    public List<DeviceHistorySectionV3> getHistory() {
        return this.sections;
    }

    /**
     * True only for a non-null, empty list, which switches the adapter to the
     * header-plus-description layout.
     */
    protected boolean shouldShowDescription() {
        return (sections != null && sections.size() == 0);
    }

    /**
     * Takes the first section holding an equal event and checks whether its last equal occurrence
     * is that section's final event; returns false when no section holds it.
     */
    protected boolean isLastEventInSection(DeviceHistoryEventV3 event)
    {
        for (DeviceHistorySectionV3 section : sections) {
            if (section.getEvents().contains(event)) {
                return section.getEvents().lastIndexOf(event) == (section.getEvents().size() - 1);
            }
        }

        return false;
    }

    /**
     * Maps a day distance of 0, 1 or 2 to a relative day string; any other key gets the
     * unknown-date string instead of null.
     */
    public class HistoryDateMap extends HashMap<Integer, Integer>
    {
        protected Integer defaultValue = R.string.dvc_history_unknown_date;

        public HistoryDateMap() {
            put(0, R.string.dvc_history_today);
            put(1, R.string.dvc_history_yesterday);
            put(2, R.string.dvc_history_day_before_yesterday);
        }

        @Override
        public Integer get(Object objectKey) {
            if (containsKey(objectKey)) {
                return super.get(objectKey);
            }

            return defaultValue;
        }
    }

    /**
     * Maps event codes to display strings; unmapped codes get the unknown-state string instead of
     * null.
     */
    public class EventDescriptionMap extends HashMap<String, Integer>
    {
        protected Integer defaultValue = R.string.dvc_history_unknown_state;

        public EventDescriptionMap() {
            put("status_ok", R.string.sensor_in_reach);
            put("tested", R.string.sensor_tested);
            put("smoke_detected", R.string.dvc_history_smoke_detected);
            put("leak_detected", R.string.dvc_history_water_detected);
            put("none_found", R.string.dvc_history_none_found_desc_v3);
            put("leak_resolved", R.string.dvc_history_leak_resolved);
            put("smoke_resolved", R.string.dvc_history_smoke_resolved);
            put("switched_on", R.string.dvc_history_led_on);
            put("switched_off", R.string.dvc_history_led_off);
            put("switched_on_color_changed", R.string.dvc_history_led_color_changed_and_on);
            put("color_changed", R.string.dvc_history_led_color_changed);
            put("brightness_changed", R.string.dvc_history_led_brightness_changed);
            put("switched_on_brightness_changed", R.string.dvc_history_led_brightness_changed_and_on);
            put("opened", R.string.contact_device_open);
            put("closed", R.string.contact_device_closed);
        }

        @Override
        public Integer get(Object objectKey) {
            if (containsKey(objectKey)) {
                return super.get(objectKey);
            }

            return defaultValue;
        }
    }
}
