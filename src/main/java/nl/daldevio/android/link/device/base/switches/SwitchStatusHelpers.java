package nl.daldevio.android.link.device.base.switches;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;

public final class SwitchStatusHelpers
{
    private static final Map<SwitchStateStatus, SwitchStatusHelper> map;
    static
    {
        Map<SwitchStateStatus, SwitchStatusHelper> aMap = new HashMap<SwitchStateStatus, SwitchStatusHelper>();
        aMap.put(SwitchStateStatus.On, new OnStatusHelper());
        aMap.put(SwitchStateStatus.Off, new OffStatusHelper());
        aMap.put(SwitchStateStatus.Unknown, new DefaultStatusHelper());
        // Wrapped read-only so callers of getHelperMap cannot change the shared lookup.
        map = Collections.unmodifiableMap(aMap);
    }

    /**
     * Returned for any key not in the map, including null, since containsKey(null) on a HashMap is
     * false.
     */
    protected static SwitchStatusHelper defaultValue = new DefaultStatusHelper();

    public static SwitchStatusHelper get (Object lookup)
    {
        // Never returns null: any key missing from the map falls back to defaultValue.
        return (!map.containsKey(lookup)) ?
            defaultValue : map.get(lookup);
    }

    /**
     * Method made to make handling switches easier, otherwise you will always have to do a null
     * check :)
     * @param deviceModel the device to get the helper for
     * @return a helper instance, but never null
     */
    public static SwitchStatusHelper  get (DeviceModel deviceModel)
    {
        if(deviceModel != null)
        {
            return get(deviceModel.getType());
        }
        else
        {
            return defaultValue;
        }
    }

    public static Map<SwitchStateStatus, SwitchStatusHelper> getHelperMap()
    {
        return map;
    }
}
