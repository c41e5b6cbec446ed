/*
 * Flattens history sections into RecyclerView rows. Position 0 is a title, then each section adds
 * a header row followed by one row per event. With no sections, the list is the title plus a
 * description row. getItemCount, getItemViewType, getSection and getEvent each walk the sections
 * from the start and must agree on that layout, so a change to one needs the same change in the
 * others. Section names become heading strings through HistoryDateMap, and event statuses through
 * the inherited StatusMap.
 */
package nl.daldevio.android.link.device.base.details.history.v1.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import nl.daldevio.android.link.library.link.device.response.v1.DeviceHistoryEvent;
import nl.daldevio.android.link.library.link.device.response.v1.DeviceHistorySection;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class HistoryAdapter extends BaseHistoryAdapter {
    protected static final String TAG = "HistoryAdapter";

    protected List<DeviceHistorySection> sections = new ArrayList<>();
    protected HistoryDateMap headerMap = new HistoryDateMap();
    /**
     * Separate from the base class's context field; inflation and title text here read this one,
     * which the two-argument constructor sets.
     */
    protected Context context;

    public HistoryAdapter() {
    }

    public HistoryAdapter(List<DeviceHistorySection> sections, Context context) {
        this.sections = sections;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type maps to its own row layout; any other type falls through to null.
        if (viewType == VIEW_ITEM_EVENT) {
            return new HistoryEventViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_device_history_event, parent, false));
        } else if (viewType == VIEW_ITEM_HEADER) {
            return new HistorySectionHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_device_history_header, parent, false));
        }  else if (viewType == VIEW_ITEM_TOP_HEADER) {
            return new ListHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_device_history_overview_header, parent, false));
        } else if (viewType == VIEW_ITEM_DESCRIPTION) {
            return new ListDescriptionViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_history_description_v1, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, and the casts below rely on it matching the
        // holder onCreateViewHolder made for that same type.
        int viewType = getItemViewType(position);

        if (viewType == VIEW_ITEM_TOP_HEADER) {
            ListHeaderViewHolder topHolder = (ListHeaderViewHolder) holder;
            topHolder.headerTextView.setText(context.getString(R.string.dvc_details_history_title));
            topHolder.optionView.setVisibility(View.INVISIBLE);
        } else if (viewType == VIEW_ITEM_HEADER) {
            HistorySectionHeaderViewHolder headerHolder = (HistorySectionHeaderViewHolder) holder;
            // headerMap yields a resource id that setText resolves; a section name not in the map
            // shows the unknown-date text.
            headerHolder.title.setText(headerMap.get(getSection(position).getSection()));
        } else if (viewType == VIEW_ITEM_EVENT) {
            HistoryEventViewHolder eventHolder = (HistoryEventViewHolder) holder;
            DeviceHistoryEvent event = getEvent(position);

            Log.v(TAG, event.toString());

            // A recycled holder may still show the previous event's timestamp, so it is hidden
            // first and only re-shown when this event has one.
            eventHolder.setInitialState();

            if (event.timestamp != null) {
                // Renders hours and minutes in the device's default zone, e.g. an instant at 14:05
                // UTC shows as 16:05 where that zone is two hours ahead.
                DateTimeFormatter histroyFormat = DateTimeFormat.forPattern("HH:mm").withZone(DateTimeZone.getDefault());
                eventHolder.timestamp.setVisibility(View.VISIBLE);
                eventHolder.timestamp.setText(event.timestamp.toString(histroyFormat));
            }


            eventHolder.event.setVisibility(View.VISIBLE);
            // Concatenating with "" turns the status into a map key; a null status becomes "null",
            // which is unmapped, so the unknown-state text appears.
            eventHolder.event.setText(statusMap.get("" + event.status));

            eventHolder.cause.setText("cause & reden");
            eventHolder.cause.setVisibility(View.INVISIBLE);

            Log.v(TAG, "last event =" + isLastEventInSection(event));
            // The last event of a section hides its lower connector line so it does not run on
            // into the next header.
            if (isLastEventInSection(event))
                eventHolder.downLine.setVisibility(View.GONE);
            else
                eventHolder.downLine.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {

        // No sections means only the title and the description row.
        if (shouldShowDescription())
            return 2;

        int eventCount = 0,
                headerCount = 0;

        for (DeviceHistorySection section : sections) {
            eventCount = eventCount + section.getEvents().size();
            headerCount++;
        }

        // + 1 because of the title
        return headerCount + eventCount + 1;
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_ITEM_TOP_HEADER;
        } else if (shouldShowDescription() && position == 1) { // because first item is title, (0) so 1 is description
            return VIEW_ITEM_DESCRIPTION;
        } else {
            if (isHeader(position)) {
                return VIEW_ITEM_HEADER;
            } else {
                return VIEW_ITEM_EVENT;
            }
        }
    }

    protected DeviceHistorySection getSection(int position) {
        int eventCount = 0,
                headerCount = 0;

        for (DeviceHistorySection section : sections) {
            headerCount++;

            // The +1 and -1 cancel: a header sits after all earlier headers and events, e.g.
            // sections of 2 and 1 events put headers at 1 and 4.
            if (position == eventCount + headerCount + 1 - 1)
                return section;

            eventCount = eventCount + section.getEvents().size();
        }

        // Null marks a position that is no section header (title, event or out of range), which
        // isHeader relies on.
        return null;
    }

    protected boolean isHeader(int position) {
        return (getSection(position) != null);
    }

    /**
     * Returns null for the title, any header and positions past the end, so only event rows should
     * call it.
     */
    protected DeviceHistoryEvent getEvent(int position) {
        int eventCount = 0,
                headerCount = 0;

        for (DeviceHistorySection section : sections) {
            headerCount++;

            // minus 1 because this the position of the event itself, we want to know the position of the header
            if (position == eventCount + headerCount + 1 - 1)
                return null;

            int offset = eventCount + headerCount + 1;
            int internalPosition = position - offset;
            // Accepts an event only when its index within this section falls between 0 and size-1.
            // With sections of 2 and 1 events, position 5 gives offset 5 in the second section and
            // index 0.
            if (position > offset - 1 && internalPosition <= section.getEvents().size() - 1) {
                return section.getEvents().get(internalPosition);
            }

            eventCount = eventCount + section.getEvents().size();
        }

        return null;
    }

    /**
     * Replaces the list by reference without notifying the RecyclerView, so callers must trigger a
     * refresh themselves.
     */
    public void setHistory(List<DeviceHistorySection> sections) {
        this.sections = sections;
    }

    public List<DeviceHistorySection> getHistory() {
        return this.sections;
    }


    protected boolean shouldShowDescription() {
        return sections.size() == 0;
    }

    /**
     * Finds the event by equality. Because lastIndexOf is used, an event equal to the section's
     * final event counts as last wherever it sits.
     */
    protected boolean isLastEventInSection(DeviceHistoryEvent event) {
        for (DeviceHistorySection section : sections) {
            if (section.getEvents().contains(event))
                return (section.getEvents().lastIndexOf(event) == section.getEvents().size() - 1);
        }
        return false;
    }

    /**
     * Maps a section's name to its heading string; names not listed fall back to the unknown-date
     * resource through the overridden get.
     */
    public class HistoryDateMap extends HashMap<String, Integer> {
        protected Integer defaultValue = R.string.dvc_history_unknown_date;

        public HistoryDateMap() {
            super();

            put("today", R.string.dvc_history_today);
            put("yesterday", R.string.dvc_history_yesterday);
            put("day_before_yesterday", R.string.dvc_history_day_before_yesterday);
            put("last_month", R.string.dvc_history_last_month);
            put("none_found", R.string.dvc_history_none_found_desc_v1);
        }

        @Override
        public Integer get(Object key) {
            return containsKey(key) ? super.get(key) : defaultValue;
        }

    }
}
