/*
 * Status helper that supplies the string resource describing a switch that is on.
 */
package nl.daldevio.android.link.device.base.switches;

import nl.daldevio.android.link.R;

public class OnStatusHelper extends SwitchStatusHelper
{
    @Override
    public int getStatusDescription ()
    {
        return R.string.device_switch_on;
    }
}
