/*
 * Adapter for the short history list on the overview screen. It counts rows and creates views
 * here, and leaves binding to HistoryAdapter except for the overview header row. That row gets the
 * history title and an optional more button. The supportsMore flag decides whether the button
 * appears, and the listener passed to the constructor decides what it does.
 */
package nl.daldevio.android.link.device.base.details.history.v3.overview;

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
import nl.daldevio.android.link.device.base.details.history.v3.adapter.HistoryAdapter;
import nl.daldevio.android.link.library.link.device.response.v3.DeviceHistorySectionV3;

public class OverviewHistoryAdapterV3 extends HistoryAdapter {

    /**
     * Read only when the header row is bound. The setter does not refresh any rows, so a change
     * shows the next time the header is bound.
     */
    private boolean supportsMore;

    private View.OnClickListener onMoreClickListener;



    public OverviewHistoryAdapterV3(List<DeviceHistorySectionV3> sections, Context context, View.OnClickListener onMoreClickListener) {
        supportsMore = false;

        // sections and context are inherited fields. They must be set here because view creation
        // and counting read them directly.
        this.sections = sections;
        this.context = context;
        this.onMoreClickListener = onMoreClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types: 0 is the overview header, 1 the description, 2 a history event and 3 a
        // section header. Any other type gets null.
        if (viewType == 2) {
            // history event row

            View view = LayoutInflater.from(context).inflate(R.layout.list_row_device_history_event, parent, false);
            return new HistoryEventViewHolder(view);

        } else if (viewType == 3) {
            // section header row

            View view = LayoutInflater.from(context).inflate(R.layout.list_row_device_history_header, parent, false);
            return new HistorySectionHeaderViewHolder(view);

        } else if (viewType == 0) {
            // overview header row

            return new ListHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_device_history_overview_header, parent, false));

        } else if (viewType == 1) {
            // description row

            return new ListDescriptionViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_history_description_v3, parent, false));

        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int itemType = getItemViewType(position);

        // The header settings below run after the shared binding, so they have the last word on
        // the header row.
        super.onBindViewHolder(holder, position);

        if (itemType == 0) {

            ListHeaderViewHolder nameHolder = (ListHeaderViewHolder) holder;
            nameHolder.headerTextView.setText(context.getString(R.string.dvc_details_history_title));
            // INVISIBLE rather than GONE keeps the button's space, so the title does not shift
            // when more is switched on or off.
            nameHolder.optionView.setVisibility(View.INVISIBLE);

            if (supportsMore) {
                nameHolder.optionView.setVisibility(View.VISIBLE);
                nameHolder.optionView.setOnClickListener(onMoreClickListener);
            } else {
                nameHolder.optionView.setVisibility(View.INVISIBLE);
            }

        }

    }

    @Override
    public int getItemCount() {

        // When the description is shown, the list has exactly two rows and the sections are not
        // counted.
        if(shouldShowDescription()) {
            return 2;
        }

        // Otherwise the count is one row per event, one header per section, plus the overview
        // header. Example: two sections with 3 and 1 events give 4 + 2 + 1 = 7 rows. Null sections
        // give only the header row, 1.
        int itemCount = 0;

        if (sections != null) {
            for (DeviceHistorySectionV3 section : sections) {
                itemCount = itemCount + section.getEvents().size();
            }

            itemCount = itemCount + sections.size();
        }

        return itemCount + 1;
    }

    public boolean isSupportsMore() {
        return supportsMore;
    }

    public void setSupportsMore(boolean supportsMore) {
        this.supportsMore = supportsMore;
    }

}
