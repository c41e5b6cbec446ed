/*
 * Holds the views of one upcoming-timer row: the root view, an icon and two texts. All of them are
 * looked up by id once, at construction. The event text starts invisible, and the adapter makes it
 * visible when it binds the row.
 */
package nl.daldevio.android.link.home.cards.upcomingtimers.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.daldevio.android.link.R;

public class ItemHolder extends RecyclerView.ViewHolder {
    public View parent;
    public ImageView icon;
    public TextView event, subject;

    public ItemHolder(View itemView) {
        super(itemView);

        parent = itemView;
        icon = (ImageView) parent.findViewById(R.id.rowIcon);
        event = (TextView) parent.findViewById(R.id.event);
        subject = (TextView) parent.findViewById(R.id.subject);

        setInitialState();
    }

    public void setInitialState() {
        safeSetViewVisibility(event, View.INVISIBLE);
    }

    /**
     * The null check covers layouts without the looked-up id, since findViewById returns null in
     * that case.
     */
    public void safeSetViewVisibility(View view, int visibility) {
        if(view != null)
            view.setVisibility(visibility);
    }
}
