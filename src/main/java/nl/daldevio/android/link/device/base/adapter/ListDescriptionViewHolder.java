/*
 * Holds a list row's description text view, looked up once at construction. parent is the same
 * object as the inherited itemView.
 */
package nl.daldevio.android.link.device.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import nl.daldevio.android.link.R;

public class ListDescriptionViewHolder extends RecyclerView.ViewHolder {

    public TextView description;

    public View parent;

    public ListDescriptionViewHolder(View itemView) {
        super(itemView);

        this.parent = itemView;
        this.description = (TextView) itemView.findViewById(R.id.description);
    }
}
