/*
 * View holder for a section header: it caches the title and divider views, and update sets the
 * title text and whether the divider shows.
 */
package nl.daldevio.android.link.integrations.overview.adapter.rows;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import nl.daldevio.android.link.R;

public class IntegrationsStatusHeader extends RecyclerView.ViewHolder {
	public View parent;
	public TextView title;
	public View divider;

	public IntegrationsStatusHeader(View parent) {
		super(parent);
		this.parent = parent;
		this.title = (TextView) parent.findViewById(R.id.title);
		this.divider = parent.findViewById(R.id.divider);
	}

	/**
	 * Sets the header title and divider visibility
	 * @param isSupportedHeader shows the non-connected title when true
	 */
	public void update(boolean isSupportedHeader, boolean showDivider) {
		// Any header not flagged as supported gets the connected title.
		title.setText(isSupportedHeader ? R.string.integrations_non_connected_title : R.string.integrations_connected);
		// GONE removes the divider's space entirely, unlike the row holders, which use INVISIBLE.
		divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);

	}

}
