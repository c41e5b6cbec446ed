/*
 * Gives data-set helpers a shared y-axis label lookup that resolves the subclass's string
 * resource, returning null when there is no Context or the resource id is -1.
 */
package nl.daldevio.android.link.graph.dataset.base;

import android.content.Context;

public abstract class BaseDataSetHelper implements DataSetHelper{

    @Override public String getYAxisLabel(final Context context){

        if(context != null && getYAxisLabelResource() != -1){
            return context.getString(getYAxisLabelResource());
        }
        else{
            return null;
        }
    }
}
