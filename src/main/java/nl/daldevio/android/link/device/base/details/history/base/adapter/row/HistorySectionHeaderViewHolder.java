/*
 * Caches the title text and container of a history section header row, found by id once when the
 * row view is created, so binding only has to set the title text.
 */
package nl.daldevio.android.link.device.base.details.history.base.adapter.row;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import nl.daldevio.android.link.R;

public class HistorySectionHeaderViewHolder extends RecyclerView.ViewHolder {

    public View parent;

    public RelativeLayout container;
    public AppCompatTextView title;

    public HistorySectionHeaderViewHolder(View parent) {
        super(parent);

        this.parent = parent;
        this.title = (AppCompatTextView) this.parent.findViewById(R.id.title);
        this.container = (RelativeLayout) this.parent.findViewById(R.id.container);
    }
}
