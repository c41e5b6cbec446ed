/*
 * Marks rows bound as timers; its own parent field hides ItemHolder.parent, but both are set to
 * the same row view.
 */
package nl.daldevio.android.link.home.cards.presetchanged.adapter.row;

import android.view.View;

public class TimerViewHolder extends ItemHolder
{
	public View parent;

	public TimerViewHolder(View itemView)
	{
		super(itemView);
		this.parent = itemView;
	}

}
