/*
 * Supplies the fallback description of a value type: a plain DecimalFormat for numbers, the
 * generic unknown string resource for the label, extra-data label and unit format, and axis tick
 * text from that same format, so one instance serves both as a value-type helper and as a chart
 * axis formatter.
 */
package nl.daldevio.android.link.graph.base.valuetype;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;
import java.text.Format;

import nl.daldevio.android.link.R;

public class BaseValueTypeHelper implements DataValueTypeHelper, IAxisValueFormatter{

    protected Format format;

    public BaseValueTypeHelper(){
        // Built once here through the overridable getFormatter, so a subclass override runs before
        // that subclass's own fields are initialised.
        format = getFormatter(false);
    }

    @Override public Format getFormatter(final boolean grouping){
        return new DecimalFormat();
    }

    @Override public int getValueTypeLabelResource(){
        return R.string.unknown;
    }

    @Override public String getValueTypeLabel(final Context context){
        return context.getString(getValueTypeLabelResource());
    }

    @Override public int getExtraDataLabelResource(){
        return R.string.unknown;
    }

    @Override public int getUnitFormatResource(){
        return R.string.unknown;
    }

    /**
     * Uses the format built in the constructor with grouping set to false, not a fresh
     * getFormatter call per tick.
     */
    @Override public String getFormattedValue(final float value, final AxisBase axis){
        return format.format(value);
    }
}
