/*
 * Caches the views of a link-selection row so the adapter can bind a gateway without repeated
 * lookups, and hides the name field on construction and again before each bind.
 */
package nl.daldevio.android.link.setupflow.usersetup.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.daldevio.android.link.R;

public class SetupFlowLinkViewHolder extends RecyclerView.ViewHolder {

    public View parent;
    public TextView linkName;
    public TextView linkIdentifier;
    public View divider;
    public ImageView nextIndicator;

    public SetupFlowLinkViewHolder(View parent) {
        super(parent);

        this.parent = parent;
        this.divider = parent.findViewById(R.id.divider);
        this.linkName = (TextView) parent.findViewById(R.id.linkName);
        this.linkIdentifier = (TextView) parent.findViewById(R.id.linkId);
        this.nextIndicator = (ImageView) parent.findViewById(R.id.nextIndicator);

        setInitialState();
    }

    public void setInitialState() {
        // INVISIBLE keeps the name's space in the layout, unlike GONE.
        safeSetViewVisibility(linkName, View.INVISIBLE);
    }

    /**
     * findViewById returns null when the layout lacks an id, so a missing view is skipped instead
     * of throwing.
     */
    private void safeSetViewVisibility(View view, int visibility) {
        if(view != null) {
            view.setVisibility(visibility);
        }
    }
}
