/*
 * Base for switch status helpers: each subclass gives a string resource id, and the Context
 * overload turns that id into text.
 */
package nl.daldevio.android.link.device.base.switches;

import android.content.Context;

public abstract class SwitchStatusHelper
{
    public abstract int getStatusDescription ();

    public String getStatusDescription (Context c)
    {
        return c.getString(getStatusDescription());
    }
}
