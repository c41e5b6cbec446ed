/*
 * Maps each contact sensor role to the string resource shown for it, so the role list and the
 * settings row display the same labels.
 */
package nl.daldevio.android.link.device.contact.role;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorRole;

public final class RoleHelper
{
    protected static Integer defaultValue = R.string.unknown;

    private static final Map<ContactSensorRole, Integer> map;

    static {

        Map<ContactSensorRole, Integer> tempMap = new HashMap<>();
        tempMap.put(ContactSensorRole.Door, R.string.device_settings_contact_sensor_role_door);
        tempMap.put(ContactSensorRole.Window, R.string.device_settings_contact_sensor_role_window);

        map = Collections.unmodifiableMap(tempMap);
    }

    public static Integer get(ContactSensorRole role)
    {
        // Door and Window have entries; any other role, including Unknown or null, gets
        // defaultValue.
        return map.containsKey(role) ? map.get(role) : defaultValue;
    }

}
