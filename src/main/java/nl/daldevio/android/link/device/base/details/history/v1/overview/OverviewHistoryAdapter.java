/*
 * Extends the history adapter so the title row can show its option view when supportsMore is true.
 * Binding lets HistoryAdapter fill every row first, then rebinds the title row, so the option
 * visibility set here replaces the parent's INVISIBLE. View creation, item count and view-type
 * choice repeat the parent's row layout. That layout is the title at 0, the description at 1 when
 * there are no sections, and otherwise each section header followed by its events.
 */
package nl.daldevio.android.link.device.base.details.history.v1.overview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.adapter.ListDescriptionViewHolder;
import nl.daldevio.android.link.device.base.adapter.ListHeaderViewHolder;
import nl.daldevio.android.link.device.base.details.history.base.adapter.row.HistoryEventViewHolder;
import nl.daldevio.android.link.device.base.details.history.base.adapter.row.HistorySectionHeaderViewHolder;
import nl.daldevio.android.link.device.base.details.history.v1.adapter.HistoryAdapter;
import nl.daldevio.android.link.library.link.device.response.v1.DeviceHistorySection;

public class OverviewHistoryAdapter extends HistoryAdapter {

    /**
     * Decides whether the title row's option view is VISIBLE; it starts false, which keeps the
     * option hidden.
     */
    private boolean supportsMore = false;

    /**
     * The implicit super() runs HistoryAdapter's no-argument constructor first, then the inherited
     * fields are overwritten directly.
     */
    public OverviewHistoryAdapter(List<DeviceHistorySection> sections, Context context) {
        this.sections = sections;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same layouts per view type as the parent; unknown types return null.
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
        int viewType = getItemViewType(position);

        // The parent bind must come first: it fills headers and events and sets the title text
        // with the option hidden, which the title block below then revises.
        super.onBindViewHolder(holder, position);

        if (viewType == VIEW_ITEM_TOP_HEADER) {
            ListHeaderViewHolder topHolder = (ListHeaderViewHolder) holder;
            topHolder.headerTextView.setText(context.getString(R.string.dvc_details_history_title));

            if (supportsMore)
                topHolder.optionView.setVisibility(View.VISIBLE);
            else
                topHolder.optionView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {

        // Counts as the parent does, e.g. sections with 3 and 0 events give 1 title + 2 headers +
        // 3 events = 6 rows.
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
        // Position 0 is the title even when there are no sections, which makes position 1 the
        // description.
        if (position == 0) {
            return VIEW_ITEM_TOP_HEADER;
        } else if (shouldShowDescription() && position == 1) { // because first item is title, (0) so 1 is description
            return VIEW_ITEM_DESCRIPTION;
        } else {
            // A section with no events is a header alone, so the next section's header follows it
            // directly.
            if (isHeader(position)) {
                return VIEW_ITEM_HEADER;
            } else {
                return VIEW_ITEM_EVENT;
            }
        }
    }
}
