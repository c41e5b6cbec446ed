/*
 * Holds a header row's title text view and option view, found once at construction so binding code
 * can reach them directly. Either one is null if the inflated layout lacks its id.
 */
package nl.daldevio.android.link.device.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import nl.daldevio.android.link.R;

public class ListHeaderViewHolder extends RecyclerView.ViewHolder {

    public View parent;
    public View optionView;
    public TextView headerTextView;

    public ListHeaderViewHolder(View itemView) {
        super(itemView);
        this.parent = itemView;
        this.optionView = itemView.findViewById(R.id.option);
        this.headerTextView = (TextView) itemView.findViewById(R.id.name);
    }
}
