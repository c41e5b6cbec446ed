/*
 * Holds the trailing add-new row; its label is set once from a string resource at creation, and
 * the adapter attaches the click listener to parent on bind.
 */
package nl.daldevio.android.link.setupflow.usersetup.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import nl.daldevio.android.link.R;

public class SetupFlowNewLinkHolder extends RecyclerView.ViewHolder {

    public View parent;
    public AppCompatTextView addNewLink;

    public SetupFlowNewLinkHolder(View parent) {
        super(parent);

        this.parent = parent;
        this.addNewLink = (AppCompatTextView) this.parent.findViewById(R.id.addNewView);
        this.addNewLink.setText(R.string.setup_flow_link_add_new);
    }
}
