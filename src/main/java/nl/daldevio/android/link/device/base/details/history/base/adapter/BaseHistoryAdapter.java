/*
 * Gives history lists a RecyclerView adapter base whose own create, bind and count methods do
 * nothing: they return null, leave the row as is, and report zero items. Subclasses supply the
 * real rows. They share four view-type codes and a StatusMap that turns an event status string
 * into a string resource id. StatusMap fills itself in its constructor. Its get returns an
 * unknown-state resource for any key that was never put.
 */
package nl.daldevio.android.link.device.base.details.history.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.HashMap;

import nl.daldevio.android.link.R;

public class BaseHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kind codes that subclasses return from getItemViewType and switch on in
     * onCreateViewHolder to choose a layout.
     */
    protected static final int VIEW_ITEM_TOP_HEADER = 0;
    protected static final int VIEW_ITEM_DESCRIPTION = 1;
    protected static final int VIEW_ITEM_EVENT = 2;
    protected static final int VIEW_ITEM_HEADER = 3;

    protected StatusMap statusMap = new StatusMap();

    protected Context context;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class StatusMap extends HashMap<String, Integer> {
        /**
         * Returned by get for any key not stored, so a lookup with an unlisted status yields the
         * unknown-state text rather than null.
         */
        protected Integer defaultValue = R.string.dvc_history_unknown_state;

        public StatusMap() {
            super();
            put("status_ok", R.string.sensor_in_reach);
            put("tested", R.string.sensor_tested);
            put("smoke_detected", R.string.dvc_history_smoke_detected);
            put("leak_detected", R.string.dvc_history_water_detected);
            put("none_found", R.string.dvc_history_none_found_desc_v1);
            put("leak_resolved", R.string.dvc_history_leak_resolved);
            put("smoke_resolved", R.string.dvc_history_smoke_resolved);

            put("switched_on", R.string.dvc_history_led_on);
            put("switched_off", R.string.dvc_history_led_off);
            put("switched_on_color_changed", R.string.dvc_history_led_color_changed_and_on);
            put("color_changed", R.string.dvc_history_led_color_changed);
            put("brightness_changed", R.string.dvc_history_led_brightness_changed);
            put("switched_on_brightness_changed", R.string.dvc_history_led_brightness_changed_and_on);

        }

        @Override
        public Integer get(Object key) {
            // Uses containsKey rather than a null check on the result, so stored keys win and
            // everything else falls back, e.g. get("tested") gives sensor_tested and get("null")
            // gives the unknown-state id.
            return containsKey(key) ? super.get(key) : defaultValue;
        }

    }
}
