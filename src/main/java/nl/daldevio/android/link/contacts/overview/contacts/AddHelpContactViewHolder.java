/*
 * Holds the trailing "add contact" row of the help-contacts list; update makes the whole row
 * clickable with the listener shared by the adapter.
 */
package nl.daldevio.android.link.contacts.overview.contacts;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class AddHelpContactViewHolder extends RecyclerView.ViewHolder {

    public View parent;

    public TextView addContact;

    public AddHelpContactViewHolder(View itemView) {
        super(itemView);
        parent = itemView;
    }

    public void update(View.OnClickListener listener) {
        parent.setOnClickListener(listener);
    }
}
