/*
 * Backs the list of automatic-off choices with a fixed list of delays in seconds and one selected
 * value. Each bind decides whether a row's radio button is checked and whether it draws a divider,
 * and AutomaticOffTimerHolder renders the row.
 */
package nl.daldevio.android.link.automation.task.edit.input.automaticoff.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.actionsheet.adapter.DeviceActionSheetOptionAdapter;

public class AutomaticOffTimerAdapter extends RecyclerView.Adapter<AutomaticOffTimerHolder> {

    private static final String TAG = DeviceActionSheetOptionAdapter.class.getSimpleName();

    private Integer selected = -1;
    /**
     * Seven options: -1 for no automatic off, then 120 to 2880 seconds, which label as 2 to 48
     * minutes. A value's index in this list is its row position.
     */
    private List<Integer> values = Arrays.asList(
            -1,
            2 * 60,
            4 * 60,
            8 * 60,
            16 * 60,
            32 * 60,
            48 * 60
    );

    public AutomaticOffTimerAdapter(Integer selected) {
        this.selected = selected;
    }

    @Override
    public AutomaticOffTimerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new AutomaticOffTimerHolder(inflater.inflate(R.layout.list_row_on_off_select, parent, false));
    }

    @Override
    public void onBindViewHolder(AutomaticOffTimerHolder holder, int position) {
        Integer value = values.get(position);
        // An unknown delay falls back to the "off" option
        boolean selectedValue = selected.equals(value) || (value == -1 && values.contains(selected) == false);
        // The divider shows on every row except the last; with 7 rows, rows 0 to 5 draw it.
        holder.update(value, selectedValue, position < getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public Integer getSelected() {
        return selected;
    }

    /**
     * Only stores the value; the caller has to call notifyDataSetChanged before the rows redraw.
     */
    public void setSelected(Integer selected) {
        this.selected = selected;
    }
}
