/*
 * Base for ListAdapters backed by a TreeMap that getSelectionValues returns, row edits included.
 */
package nl.daldevio.android.link.timer.details.adapter;

import android.widget.ListAdapter;

import java.util.TreeMap;

abstract class MapListAdapter implements ListAdapter {
	public abstract TreeMap getSelectionValues();
}
