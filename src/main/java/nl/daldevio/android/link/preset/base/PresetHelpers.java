/*
 * Looks up the PresetHelper for a preset in a fixed map built once when the class loads, holding
 * the home, away, sleep and holiday helpers; any other value falls back to one shared
 * DefaultPresetHelper.
 */
package nl.daldevio.android.link.preset.base;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.preset.AwayPresetHelper;
import nl.daldevio.android.link.preset.HolidayPresetHelper;
import nl.daldevio.android.link.preset.HomePresetHelper;
import nl.daldevio.android.link.preset.SleepPresetHelper;

public final class PresetHelpers {

    protected static DefaultPresetHelper defaultValue = new DefaultPresetHelper();
    private static final Map<LinkPresetEnum, PresetHelper> map;

    static
    {
        Map<LinkPresetEnum, PresetHelper> presetHelperMap = new HashMap<>();
        presetHelperMap.put(LinkPresetEnum.home, new HomePresetHelper());
        presetHelperMap.put(LinkPresetEnum.away, new AwayPresetHelper());
        presetHelperMap.put(LinkPresetEnum.sleep, new SleepPresetHelper());
        presetHelperMap.put(LinkPresetEnum.holiday, new HolidayPresetHelper());
        // The map cannot be changed after static initialisation.
        map = Collections.unmodifiableMap(presetHelperMap);
    }

    public static PresetHelper get(LinkPresetEnum linkPresetEnum){
        // Presets missing from the map, such as unknown or null, get the default helper rather
        // than null.
        return map.containsKey(linkPresetEnum) ? map.get(linkPresetEnum) : defaultValue;
    }

}
