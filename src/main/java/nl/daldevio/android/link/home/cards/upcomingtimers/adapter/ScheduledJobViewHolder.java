/*
 * Row holder for scheduled jobs; its own parent field hides ItemHolder's and points to the same
 * row view.
 */
package nl.daldevio.android.link.home.cards.upcomingtimers.adapter;

import android.view.View;

public class ScheduledJobViewHolder extends ItemHolder {
    public View parent;

    public ScheduledJobViewHolder(View itemView) {
        super(itemView);

        parent = itemView;
    }
}
