/*
 * Wraps a single item view as a RecyclerView view holder and keeps that same view in a public
 * field.
 */
package nl.daldevio.android.link.device.base.details.history.v3.full.adapter.row;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LoadingViewHolder extends RecyclerView.ViewHolder
{
    public View parent;

    public LoadingViewHolder(View parent)
    {
        super(parent);
        this.parent = parent;
    }
}
