/*
 * Describes how one kind of data value is labelled and formatted: string resource ids for its
 * label, extra-data label and unit format, a label resolved through a Context, and a Format chosen
 * with or without grouping.
 */
package nl.daldevio.android.link.graph.base.valuetype;

import android.content.Context;

import java.text.Format;

public interface DataValueTypeHelper{

    int getValueTypeLabelResource();

    String getValueTypeLabel(Context context);

    int getExtraDataLabelResource();

    int getUnitFormatResource();

    Format getFormatter(boolean grouping);
}
