/*
 * Status helper whose description is the switch's no-action text; the switch helper registry also
 * uses it for unknown states.
 */
package nl.daldevio.android.link.device.base.switches;

import nl.daldevio.android.link.R;

public class DefaultStatusHelper extends SwitchStatusHelper
{
    @Override
    public int getStatusDescription ()
    {
        return R.string.device_switch_no_action;
    }
}
