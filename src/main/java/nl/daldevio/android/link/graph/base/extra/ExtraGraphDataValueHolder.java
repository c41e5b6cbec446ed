/*
 * Row view holder that finds its value and description TextViews once, when the row is created,
 * and fills them each time it is bound.
 */
package nl.daldevio.android.link.graph.base.extra;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.text.Format;

import nl.daldevio.android.link.R;

public class ExtraGraphDataValueHolder extends RecyclerView.ViewHolder {

	private static final String TAG = ExtraGraphDataValueHolder.class.getSimpleName();

	private TextView valueView;
	private TextView valueDescription;

	public ExtraGraphDataValueHolder(View itemView) {
		super(itemView);
		valueView = (TextView) itemView.findViewById(R.id.valueText);
		valueDescription = (TextView) itemView.findViewById(R.id.valueDescription);
	}

	public void updateView(String description, Format formatter, Double value) {
		Log.d(TAG, "setting to " + value);
		// The Format comes with each call, so rows for different value types can share this holder
		// and still format their numbers differently.
		this.valueView.setText(formatter.format(value));
		this.valueDescription.setText(description);
	}
}
