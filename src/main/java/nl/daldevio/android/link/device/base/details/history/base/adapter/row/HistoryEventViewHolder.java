/*
 * Holds the views of one history event row, each found by id once in the constructor. It resets
 * them to a hidden baseline so the binder reveals only what an event provides. setInitialState
 * runs at construction and again before each rebind of a recycled row, and it skips any view the
 * inflated layout lacks.
 */
package nl.daldevio.android.link.device.base.details.history.base.adapter.row;

import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import nl.daldevio.android.link.R;

public class HistoryEventViewHolder extends RecyclerView.ViewHolder {

    public View parent;

    public TextView timestamp;
    public TextView event;
    public TextView cause;

    // SPACES
    public Space rowSpace;
    public Space endSpace;

    // LINES
    public View topLine;
    public View downLine;

    // HOLDER
    public HistoryEventViewHolder(View parent) {
        super(parent);

        this.parent = parent;

        this.timestamp = (TextView) parent.findViewById(R.id.timestamp);
        this.event = (TextView) parent.findViewById(R.id.event);
        this.cause = (TextView) parent.findViewById(R.id.cause);

        rowSpace = (Space) parent.findViewById(R.id.rowSpace);
        endSpace = (Space) parent.findViewById(R.id.endSpace);
        topLine = parent.findViewById(R.id.topLine);
        downLine = parent.findViewById(R.id.downLine);

        setInitialState();
    }

    /**
     * INVISIBLE keeps the timestamp and event text's space so rows stay aligned, while GONE
     * collapses endSpace and cause; rowSpace and both lines are left for the binder to set.
     */
    public void setInitialState() {
        safeSetViewVisibility(timestamp, View.INVISIBLE);
        safeSetViewVisibility(event, View.INVISIBLE);
        safeSetViewVisibility(endSpace, View.GONE);
        safeSetViewVisibility(cause, View.GONE);
    }


    /**
     * findViewById yields null when the layout has no view with that id, so this guard lets the
     * reset run against layouts missing some of these views.
     */
    private void safeSetViewVisibility(View view, int visibility) {
        if(view != null) {
            view.setVisibility(visibility);
        }
    }
}
