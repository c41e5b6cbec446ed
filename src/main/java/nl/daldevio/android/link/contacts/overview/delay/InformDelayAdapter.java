/*
 * Lists inform-delay options as single-choice rows, one per InformDelayEnum constant in
 * declaration order, leaving out the last two constants. Each bind looks up the label resource in
 * a static map and marks the row matching currentValue as selected. Clicks go to the listener
 * passed in, which can read the chosen constant from the row's tag.
 */
package nl.daldevio.android.link.contacts.overview.delay;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.emergency.model.InformDelayEnum;

public class InformDelayAdapter extends RecyclerView.Adapter<InformDelayViewHolder> {

    private static final String TAG = "InformDelayAdapter";

    private static final EnumDisplayMap map = new EnumDisplayMap();

    private Context context;
    private View.OnClickListener listener;

    /**
     * Defaults to Unknown; with the first constructor no row is checked unless Unknown is among
     * the listed constants.
     */
    private InformDelayEnum currentValue = InformDelayEnum.Unknown;

    public InformDelayAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public InformDelayAdapter(Context context, InformDelayEnum currentValue, View.OnClickListener listener) {
        this.context = context;
        this.currentValue = currentValue;
        this.listener = listener;
    }

    @Override
    public InformDelayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.list_row_inform_delay, parent, false);
        return new InformDelayViewHolder(v);
    }

    @Override
    public void onBindViewHolder(InformDelayViewHolder holder, int position) {
        // Position maps straight onto values(), so reordering the enum reorders the rows.
        InformDelayEnum delay = InformDelayEnum.values()[position];
        boolean selected = currentValue == delay;
        // map.get is unboxed to int, so every listed constant needs an entry in the map.
        holder.update(delay, map.get(delay), selected, listener, position == getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        // Drops the last two constants; with five constants, positions 0 to 2 are shown.
        return InformDelayEnum.values().length - 2;
    }

    public InformDelayEnum getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(InformDelayEnum currentValue) {
        // Doesn't refresh rows; call notifyDataSetChanged afterwards to move the check mark.
        this.currentValue = currentValue;
    }

    private static class EnumDisplayMap extends HashMap<InformDelayEnum, Integer> {
        public EnumDisplayMap() {
            put(InformDelayEnum.Immediately, R.string.help_contacts_immediately);
            put(InformDelayEnum.AfterTwoMinutes, R.string.help_contacts_after);
            put(InformDelayEnum.AfterApproval, R.string.help_contacts_approval);
            // None and Unknown share the generic unknown label.
            put(InformDelayEnum.None, R.string.unknown);
            put(InformDelayEnum.Unknown, R.string.unknown);
        }
    }
}
