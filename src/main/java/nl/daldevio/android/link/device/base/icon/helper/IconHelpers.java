/*
 * Translates a DeviceIconEnum value into the BaseIconHelper that holds its normal and large
 * drawable ids, which DefaultDeviceHelper uses to turn a device's icon choice into a resource id.
 * The table is filled once in a static initializer and then frozen. Any value without an entry
 * resolves to a shared DefaultIconHelper that shows the question mark. Several entries share
 * drawables, so two different enum values can look the same.
 */
package nl.daldevio.android.link.device.base.icon.helper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.device.model.base.icon.DeviceIconEnum;

public class IconHelpers {

	/**
	 * Both constructor arguments are the question mark, and DefaultIconHelper returns that
	 * drawable from its getters whatever the arguments are.
	 */
	protected static BaseIconHelper defaultValue = new DefaultIconHelper(R.drawable.ic_action_questionmark, R.drawable.ic_action_questionmark);

	/**
	 * Keys are enum values, and each one maps to a single shared helper instance.
	 */
	private static final Map<DeviceIconEnum, BaseIconHelper> map;

	static {
		Map<DeviceIconEnum, BaseIconHelper> aMap = new HashMap<>();
		// ICON_DEFAULT has its own entry with the same question-mark drawables as the fallback, so
		// it looks the same as an unmapped value.
		aMap.put(DeviceIconEnum.ICON_DEFAULT, new BaseIconHelper(R.drawable.ic_action_questionmark, R.drawable.ic_action_questionmark));
		aMap.put(DeviceIconEnum.ICON_BED, new BaseIconHelper(R.drawable.ic_bed, R.drawable.ic_bed_large));
		aMap.put(DeviceIconEnum.ICON_BOOK, new BaseIconHelper(R.drawable.ic_book, R.drawable.ic_book_large));
		aMap.put(DeviceIconEnum.ICON_BULB, new BaseIconHelper(R.drawable.ic_bulb_small, R.drawable.ic_bulb_large));
		aMap.put(DeviceIconEnum.ICON_CAMERA, new BaseIconHelper(R.drawable.ic_camera, R.drawable.ic_camera_large));
		aMap.put(DeviceIconEnum.ICON_CAR, new BaseIconHelper(R.drawable.ic_car, R.drawable.ic_car_large));
		// Uses the same drawable for the normal and the large size.
		aMap.put(DeviceIconEnum.ICON_CLEANER, new BaseIconHelper(R.drawable.ic_cleaner, R.drawable.ic_cleaner));
		aMap.put(DeviceIconEnum.ICON_CLOUDY, new BaseIconHelper(R.drawable.ic_cloudy, R.drawable.ic_cloudy_large));
		aMap.put(DeviceIconEnum.ICON_COOKING, new BaseIconHelper(R.drawable.ic_cooking, R.drawable.ic_cooking_large));
		aMap.put(DeviceIconEnum.ICON_DESK_LAMP, new BaseIconHelper(R.drawable.ic_desklamp, R.drawable.ic_desklamp_large));
		aMap.put(DeviceIconEnum.ICON_DINNER, new BaseIconHelper(R.drawable.ic_dinner, R.drawable.ic_dinner_large));
		aMap.put(DeviceIconEnum.ICON_DOOR, new BaseIconHelper(R.drawable.ic_door_small, R.drawable.ic_door_large));
		aMap.put(DeviceIconEnum.ICON_DRINK, new BaseIconHelper(R.drawable.ic_drink, R.drawable.ic_drink_large));
		aMap.put(DeviceIconEnum.ICON_ENERGY, new BaseIconHelper(R.drawable.ic_energy, R.drawable.ic_energy_large));
		aMap.put(DeviceIconEnum.ICON_FISHBOWL, new BaseIconHelper(R.drawable.ic_fishbowl, R.drawable.ic_fishbowl_large));
		aMap.put(DeviceIconEnum.ICON_FLOOR_LAMP, new BaseIconHelper(R.drawable.ic_floorlamp, R.drawable.ic_floorlamp_large));
		aMap.put(DeviceIconEnum.ICON_GAMING, new BaseIconHelper(R.drawable.ic_gaming, R.drawable.ic_gaming_large));
		// ICON_GROUP, ICON_MOTION, ICON_REMOTE and ICON_SIREN all get the question-mark drawable
		// for both sizes, so they display the same as ICON_DEFAULT.
		aMap.put(DeviceIconEnum.ICON_GROUP, new BaseIconHelper(R.drawable.ic_action_questionmark, R.drawable.ic_action_questionmark));
		aMap.put(DeviceIconEnum.ICON_HUE, new BaseIconHelper(R.drawable.ic_hue, R.drawable.ic_hue_large));
		// As with ICON_CLEANER, the large size reuses the normal drawable.
		aMap.put(DeviceIconEnum.ICON_INTEGRATION, new BaseIconHelper(R.drawable.ic_integration, R.drawable.ic_integration));
		aMap.put(DeviceIconEnum.ICON_MOBILE, new BaseIconHelper(R.drawable.ic_baby_mobile, R.drawable.ic_baby_mobile_large));
		aMap.put(DeviceIconEnum.ICON_MOTION, new BaseIconHelper(R.drawable.ic_action_questionmark, R.drawable.ic_action_questionmark));
		aMap.put(DeviceIconEnum.ICON_MUSIC, new BaseIconHelper(R.drawable.ic_music, R.drawable.ic_music_large));
		aMap.put(DeviceIconEnum.ICON_OFF, new BaseIconHelper(R.drawable.ic_off, R.drawable.ic_off_large));
		aMap.put(DeviceIconEnum.ICON_ON, new BaseIconHelper(R.drawable.ic_on, R.drawable.ic_on_large));
		aMap.put(DeviceIconEnum.ICON_PARTY, new BaseIconHelper(R.drawable.ic_party, R.drawable.ic_party_large));
		aMap.put(DeviceIconEnum.ICON_RAIN, new BaseIconHelper(R.drawable.ic_rain, R.drawable.ic_rain_large));
		aMap.put(DeviceIconEnum.ICON_REFRIGERATOR, new BaseIconHelper(R.drawable.ic_refrigerator, R.drawable.ic_refrigerator_large));
		aMap.put(DeviceIconEnum.ICON_REMOTE, new BaseIconHelper(R.drawable.ic_action_questionmark, R.drawable.ic_action_questionmark));
		// ICON_SCENE points at the same drawables as ICON_TV further down, so the two are drawn
		// alike.
		aMap.put(DeviceIconEnum.ICON_SCENE, new BaseIconHelper(R.drawable.ic_tv, R.drawable.ic_tv_large));
		aMap.put(DeviceIconEnum.ICON_SIREN, new BaseIconHelper(R.drawable.ic_action_questionmark, R.drawable.ic_action_questionmark));
		aMap.put(DeviceIconEnum.ICON_SMART_SWITCH, new BaseIconHelper(R.drawable.ic_smartswitch, R.drawable.ic_smartswitch_large));
		aMap.put(DeviceIconEnum.ICON_SMOKE_DETECTOR, new BaseIconHelper(R.drawable.ic_smoke_detector, R.drawable.ic_smoke_detector_large));
		aMap.put(DeviceIconEnum.ICON_SOCKET, new BaseIconHelper(R.drawable.ic_socket, R.drawable.ic_socket_large));
		aMap.put(DeviceIconEnum.ICON_SUN, new BaseIconHelper(R.drawable.ic_sun, R.drawable.ic_sun_large));
		aMap.put(DeviceIconEnum.ICON_SUNRISE, new BaseIconHelper(R.drawable.ic_sunrise, R.drawable.ic_sunrise_large));
		aMap.put(DeviceIconEnum.ICON_SUNSET, new BaseIconHelper(R.drawable.ic_sunset, R.drawable.ic_sunset_large));
		aMap.put(DeviceIconEnum.ICON_THERMOMETER, new BaseIconHelper(R.drawable.ic_thermometer, R.drawable.ic_thermometer_large));
		aMap.put(DeviceIconEnum.ICON_TREE, new BaseIconHelper(R.drawable.ic_tree, R.drawable.ic_tree_large));
		aMap.put(DeviceIconEnum.ICON_TV, new BaseIconHelper(R.drawable.ic_tv, R.drawable.ic_tv_large));
		aMap.put(DeviceIconEnum.ICON_WASHING_MACHINE, new BaseIconHelper(R.drawable.ic_washingmachine,
		                                                                  R.drawable.ic_washingmachine_large));
		aMap.put(DeviceIconEnum.ICON_WATER_DETECTOR, new BaseIconHelper(R.drawable.ic_water_detector, R.drawable.ic_water_detector_large));
		aMap.put(DeviceIconEnum.ICON_WINDOW, new BaseIconHelper(R.drawable.ic_window, R.drawable.ic_window_large));
		aMap.put(DeviceIconEnum.ICON_CEILING_LAMP, new BaseIconHelper(R.drawable.ic_ceiling_lamp, R.drawable.ic_ceiling_lamp_large));
		aMap.put(DeviceIconEnum.ICON_TABLE_LAMP, new BaseIconHelper(R.drawable.ic_tablelamp, R.drawable.ic_tablelamp_large));
		// Wrapped read-only, so no caller can add or replace entries after class loading; put
		// throws UnsupportedOperationException.
		map = Collections.unmodifiableMap(aMap);
	}

	public static BaseIconHelper get(DeviceIconEnum dieType) {
		// A null argument, or a value with no entry, returns the fallback helper rather than null.
		// For example, get(ICON_BED).getLargeIconResource() gives R.drawable.ic_bed_large, and
		// get(null) gives the question-mark helper.
		if (map.containsKey(dieType)) return map.get(dieType);
		else return defaultValue;
	}

	public static Map<DeviceIconEnum, BaseIconHelper> getHelperMap() {
		// Returns the read-only table itself rather than a copy; iterating it visits every enum
		// value that has an entry, in no fixed order.
		return map;
	}

}
