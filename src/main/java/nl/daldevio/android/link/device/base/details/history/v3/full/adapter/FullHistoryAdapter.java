/*
 * Shows the same day-grouped history as a flat list of event rows only, with section headers drawn
 * as sticky headers through StickyRecyclerHeadersAdapter instead of list rows. setHistory builds a
 * map from each event position to its section, which getSection, getHeaderId and
 * onBindHeaderViewHolder read. getEvent instead walks the sections with running offsets. Rows
 * whose header ids match share one sticky header, and each id is derived from the header text.
 */
package nl.daldevio.android.link.device.base.details.history.v3.full.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.HashMap;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.history.base.adapter.row.HistoryEventViewHolder;
import nl.daldevio.android.link.device.base.details.history.base.adapter.row.HistorySectionHeaderViewHolder;
import nl.daldevio.android.link.device.base.details.history.v3.adapter.HistoryAdapter;
import nl.daldevio.android.link.device.base.details.history.v3.full.adapter.row.LoadingViewHolder;
import nl.daldevio.android.link.library.link.device.response.v3.DeviceHistoryEventV3;
import nl.daldevio.android.link.library.link.device.response.v3.DeviceHistorySectionV3;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FullHistoryAdapter extends HistoryAdapter implements StickyRecyclerHeadersAdapter
{

    private static final int VIEW_TYPE_LOADING = 4;

    private boolean loading = false;

    /**
     * Event position to owning section; rebuilt on every setHistory call and left empty for a null
     * list.
     */
    private HashMap<Integer, DeviceHistorySectionV3> map = new HashMap<>();

    /**
     * setHistory runs after the field initializers, so the map it builds is kept. The context is
     * set afterwards, and building the map does not read it.
     */
    public FullHistoryAdapter(List<DeviceHistorySectionV3> sections, Context context)
    {
        setHistory(sections);

        this.context = context;
    }

    @Override
    public void setHistory(List<DeviceHistorySectionV3> sections)
    {
        // The base class stores the list, and the map is then rebuilt so it matches that list.
        super.setHistory(sections);

        map = new HashMap<>();

        if (sections == null) {
            return;
        }

        // Map every event position to its section
        int i = 0;
        for (DeviceHistorySectionV3 section : sections) {
            for(int x = 0; x < section.getEvents().size(); x++) {
                map.put(i, section);
                i++;
            }
        }
    }

    /**
     * The id comes from the header text rather than the section, so sections whose headers read
     * the same share one sticky header.
     */
    @Override
    public long getHeaderId(int position)
    {
        DeviceHistorySectionV3 section = getSection(position);
        return hash(getSectionHeaderForDateTime(section.getTimestamp()));
    }

    /**
     * Polynomial string hash with multiplier 31 over a 64-bit seed; overflow wraps, and the
     * absolute value is taken at the end.
     */
    public long hash(String s) {
        long h = 1125899906842597L;
        int len = s.length();

        for (int i = 0; i < len; i++) {
            h = 31*h + s.charAt(i);
        }

        return Math.abs(h);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HistorySectionHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_device_history_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HistorySectionHeaderViewHolder headerViewHolder = (HistorySectionHeaderViewHolder) holder;
        DeviceHistorySectionV3 section = getSection(position);
        headerViewHolder.title.setText(getSectionHeaderForDateTime(section.getTimestamp()));
    }

    /**
     * One row per event, since section headers are not rows here; a null list gives 0.
     */
    @Override
    public int getItemCount()
    {
        int amount = 0;

        if (sections != null) {
            for (DeviceHistorySectionV3 section : sections) {
                amount += section.getEvents().size();
            }

            return amount;
        }

        return  0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        int itemViewType = getItemViewType(position);

        if (itemViewType == 2) {
            final HistoryEventViewHolder eventViewHolder = (HistoryEventViewHolder) holder;
            DeviceHistoryEventV3 event = getEvent(position);
            eventViewHolder.setInitialState();

            // getEvent returns null for a position outside the sections, and the holder then keeps
            // only its initial state.
            if (event != null) {
                if (event.timestamp != null) {
                    final DateTimeFormatter formatter = DateTimeFormat.forPattern("HH:mm").withZone(DateTimeZone.getDefault());
                    eventViewHolder.timestamp.setVisibility(View.VISIBLE);
                    eventViewHolder.timestamp.setText(event.timestamp.toString(formatter));
                }

                eventViewHolder.event.setVisibility(View.VISIBLE);
                eventViewHolder.event.setText(eventMap.get("" + event.getEvent()));
                eventViewHolder.cause.setText("cause & reden");
                eventViewHolder.cause.setVisibility(View.INVISIBLE);

                if (isLastEventInSection(event)) {
                    eventViewHolder.downLine.setVisibility(View.GONE);
                } else {
                    eventViewHolder.downLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Every row is an event row, so types 3 and 4 are never returned here.
     */
    @Override
    public int getItemViewType(int position)
    {
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;

        if (viewType == 2) {
            holder = new HistoryEventViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_device_history_event, parent, false));
        } else if (viewType == 3) {
            holder = new HistorySectionHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_device_history_header, parent, false));
        } else if (viewType == VIEW_TYPE_LOADING) {
            holder = new LoadingViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_loading, parent, false));
        }

        return holder;
    }

    /**
     * pos is the first position of the current section and diff the index inside it. With sections
     * of 2 and 3 events, position 3 skips the first section (diff 3 is not below 2), then gives
     * diff 1, the second section's second event. A negative position returns null at the first
     * check.
     */
    @Override
    protected DeviceHistoryEventV3 getEvent(int position)
    {
        if (sections != null) {
            int pos = 0;

            for (DeviceHistorySectionV3 section : sections) {
                int diff = position - pos;

                if (position < pos) {
                    return null;
                } else if (diff < section.getEvents().size()) {
                    return section.getEvents().get(diff);
                }

                pos += section.getEvents().size();
            }
        }

        return null;
    }

    /**
     * Unlike the base class, this returns the section owning an event position, read from the map
     * built by setHistory.
     */
    @Override
    protected DeviceHistorySectionV3 getSection(int position)
    {
        if (map != null) {
            return map.get(position);
        }

        return null;
    }

    /**
     * Stored and returned for callers; no row count or view type here depends on it.
     */
    public boolean isLoading()
    {
        return loading;
    }

    public void setLoading(boolean loading)
    {
        this.loading = loading;
    }
}
