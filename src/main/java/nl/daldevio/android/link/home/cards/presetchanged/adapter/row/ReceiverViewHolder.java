/*
 * Marks rows bound as receivers; the constructor applies setInitialState again after the base
 * constructor, hiding the event view a second time.
 */
package nl.daldevio.android.link.home.cards.presetchanged.adapter.row;

import android.view.View;

public class ReceiverViewHolder extends ItemHolder
{
	public ReceiverViewHolder(View itemView)
	{
		super(itemView);
		setInitialState();
	}
}
