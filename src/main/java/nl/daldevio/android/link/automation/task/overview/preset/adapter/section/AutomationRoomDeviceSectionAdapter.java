/*
 * Binds one outer list row per room: each row is a section holder that gets the room and its
 * device task rows from a sorted map. The map's key order decides section order, and position n
 * maps to the n-th key. The preventive flag set on this adapter goes to every section on bind, and
 * the section passes it on to its inner device task list.
 */
package nl.daldevio.android.link.automation.task.overview.preset.adapter.section;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;
import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.task.overview.preset.adapter.section.content.DeviceTaskRowModel;
import nl.daldevio.android.link.library.link.room.model.RoomModel;

/**
 * Adapter with a section for each room.
 */
public class AutomationRoomDeviceSectionAdapter extends RecyclerView.Adapter<AutomationSectionContentHolder> {

    private static String TAG = "AutomationRoomDeviceSectionAdapter";
    protected Context context;
    protected boolean shouldCheckForPreventive;
    private TreeMap<RoomModel, List<DeviceTaskRowModel>> roomDeviceMap = new TreeMap<>();

    @Override
    public AutomationSectionContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AutomationSectionContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_section_row, parent, false));
    }

    @Override
    public void onBindViewHolder(AutomationSectionContentHolder holder, int position) {

        // Null only when position is past the last key, and then the holder is left as it was.
        RoomModel section = getSection(position);
        Log.d(TAG, "creating section for room " + section);
        if(section != null) {
            holder.update(section, roomDeviceMap.get(section), shouldCheckForPreventive);
        }
    }

    @Override
    public int getItemCount() {
        return roomDeviceMap.size();
    }

    /**
     * Gets the room section for the given index.
     *
     * @param index Checked index.
     * @return Room at index, or null if there is none.
     */
    protected RoomModel getSection(int index) {
        // Walks the keys in the map's sorted order, counting up to index. With keys A, B, C and
        // index 1 it returns B, while a negative or too large index falls through to null.
        int i = 0;
        for(RoomModel model : roomDeviceMap.keySet()) {
            if(index == i) {
                return model;
            }
            i++;
        }
        return null;
    }

    /**
     * Replaces the map reference without notifying observers, so the caller must trigger a refresh
     * before the list shows it.
     */
    public void setRoomDeviceMap(TreeMap<RoomModel, List<DeviceTaskRowModel>> roomDeviceMap) {
        this.roomDeviceMap = roomDeviceMap;
    }

    public boolean isShouldCheckForPreventive() {
        return shouldCheckForPreventive;
    }

    public void setShouldCheckForPreventive(boolean shouldCheckForPreventive) {
        this.shouldCheckForPreventive = shouldCheckForPreventive;
    }
}
