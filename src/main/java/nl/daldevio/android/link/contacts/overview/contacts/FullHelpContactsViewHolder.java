/*
 * Holds the trailing row shown once the contact limit is reached; it keeps only the root view and
 * binds nothing.
 */
package nl.daldevio.android.link.contacts.overview.contacts;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FullHelpContactsViewHolder extends RecyclerView.ViewHolder {

    public View parent;

    public FullHelpContactsViewHolder(View itemView) {
        super(itemView);
        parent = itemView;
    }
}
