/*
 * Holds one room section of the outer list: a title and a nested list of that room's device tasks.
 * Each holder creates its own inner adapter once. On update it swaps in the room's rows and
 * preventive flag and asks the inner adapter to redraw. Title and row updates are independent, so
 * a null room or a null list leaves that half as it was.
 */
package nl.daldevio.android.link.automation.task.overview.preset.adapter.section;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.task.overview.preset.adapter.section.content.AutomationDeviceTaskAdapter;
import nl.daldevio.android.link.automation.task.overview.preset.adapter.section.content.DeviceTaskRowModel;
import nl.daldevio.android.link.library.link.room.model.RoomModel;
import nl.daldevio.android.link.ui.ScrollableLinearLayoutManager;

/**
 * Holder for a room section with its device task list.
 */
public class AutomationSectionContentHolder extends RecyclerView.ViewHolder {

    private String TAG = AutomationSectionContentHolder.class.getSimpleName();

    private List<DeviceTaskRowModel> deviceTaskList;
    private RoomModel model;

    private TextView title;
    private RecyclerView deviceList;
    private AutomationDeviceTaskAdapter deviceTaskListAdapter = new AutomationDeviceTaskAdapter();
    protected boolean shouldCheckForPreventive;

    public AutomationSectionContentHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.sectionTitle);
        title.setText(R.string.unknown);

        deviceList = (RecyclerView) itemView.findViewById(R.id.sectionContentList);

        // Auto-measure lets the inner list size itself to all its rows, and vertical scrolling is
        // turned off on its layout manager so the enclosing list does the scrolling.
        ScrollableLinearLayoutManager llm = new ScrollableLinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        llm.setAutoMeasureEnabled(true);
        llm.setCanScrollVertically(false);
        deviceList.setLayoutManager(llm);

        deviceList.setAdapter(deviceTaskListAdapter);
    }

    public void update(RoomModel model, List<DeviceTaskRowModel> deviceTaskList, boolean shouldCheckForPreventive) {
        if(model != null) {
            this.title.setText(model.getName());
            this.model = model;
        }
        // The flag is only pushed together with a non-null list. The full redraw is needed because
        // the inner adapter gets a whole new list with no finer change notices.
        if(deviceTaskList != null) {
            this.deviceTaskListAdapter.setDeviceTaskList(deviceTaskList);
            this.deviceTaskListAdapter.setShouldCheckForPreventive(shouldCheckForPreventive);
            this.deviceTaskListAdapter.notifyDataSetChanged();
            this.deviceTaskList = deviceTaskList;
        }
    }

    public boolean isShouldCheckForPreventive() {
        return shouldCheckForPreventive;
    }

    public void setShouldCheckForPreventive(boolean shouldCheckForPreventive) {
        this.shouldCheckForPreventive = shouldCheckForPreventive;
    }
}
