/*
 * Base row holder: it finds the icon, event and subject views inside the row by id and hides the
 * event view at construction. The adapter reads these public fields directly when binding, and the
 * subclasses only change the holder's type.
 */
package nl.daldevio.android.link.home.cards.presetchanged.adapter.row;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import nl.daldevio.android.link.R;

public class ItemHolder extends RecyclerView.ViewHolder
{
	public View parent;
	public ImageView icon;
	public TextView subject;
	public TextView event;

	public ItemHolder(View itemView)
	{
		super(itemView);
		this.parent = itemView;

		//find elements
		icon = (ImageView) parent.findViewById(R.id.rowIcon);
		event = (TextView) parent.findViewById(R.id.event);
		subject = (TextView) parent.findViewById(R.id.subject);

		setInitialState();
	}

	//set initial state after construct
	public void setInitialState()
	{
		// The event view starts hidden; the bind code makes it visible only for receiver and timer
		// rows.
		safeSetViewVisibility(event, View.INVISIBLE);
	}

	//manipulate visibility if not null
	public void safeSetViewVisibility(View view, int visibility)
	{
		if (view != null)
		{
			view.setVisibility(visibility);
		}
	}
}
