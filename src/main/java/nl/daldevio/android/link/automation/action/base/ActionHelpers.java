/*
 * Registry that maps each supported ActionType to one shared helper instance, built once when the
 * class loads. Lookups never return null: an unknown type, a null key or a null action model all
 * resolve to a DefaultActionHelper and write a debug log line.
 */
package nl.daldevio.android.link.automation.action.base;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nl.daldevio.android.link.automation.action.cleaner.CleanerActionHelper;
import nl.daldevio.android.link.automation.action.dimmer.DimmerActionHelper;
import nl.daldevio.android.link.automation.action.energy.EnergySwitchActionHelper;
import nl.daldevio.android.link.automation.action.led.base.LightActionHelper;
import nl.daldevio.android.link.automation.action.led.fivech.FiveChLightActionHelper;
import nl.daldevio.android.link.automation.action.led.twoch.TwoChLightActionHelper;
import nl.daldevio.android.link.automation.action.sleepmode.AutoSleepActionHelper;
import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;

public final class ActionHelpers {
	private static final String TAG = "ActionHelpers";
	protected static ActionHelper defaultValue = new DefaultActionHelper();
	private static final Map< ActionType, ActionHelper > map;

	static {
		// The entries go into a temporary map that is then wrapped, so the published map cannot
		// change after static initialisation.
		final Map< ActionType, ActionHelper> tempMap =
			new HashMap< ActionType , ActionHelper >( );

		tempMap.put( ActionType.AutoSleepAction, new AutoSleepActionHelper());
		tempMap.put( ActionType.DimmerDeviceAction, new DimmerActionHelper());
		tempMap.put( ActionType.EnergySocketDeviceAction, new EnergySwitchActionHelper());
		// LIGHT

        tempMap.put( ActionType.LightDeviceAction, new LightActionHelper());
        tempMap.put(ActionType.FiveChLightDeviceAction, new FiveChLightActionHelper());
        tempMap.put(ActionType.TwoChLightDeviceAction, new TwoChLightActionHelper());

        tempMap.put( ActionType.CleanerHWDeviceAction, new CleanerActionHelper());

		map = Collections.unmodifiableMap( tempMap );
	}

	/**
	 * Takes Object so any key can be passed, but only ActionType values can match; for example a
	 * null key or Unknown, which has no entry, logs and returns the default helper.
	 */
	public static ActionHelper get( final Object x ){
		if (map.containsKey( x )==false) {
			Log.d( TAG, "could not find helper for "+x);
		}
		return (map.containsKey( x ))? map.get( x ) : defaultValue;
	}
	
	/**
	 * Resolves by the model's own type; a null model skips the lookup.
	 */
	public static ActionHelper get(ActionModel actionModel ){
		if (actionModel != null) {
			return get(actionModel.getType());
		}
		Log.d( TAG, "could not find helper for "+actionModel);
		return defaultValue;
	}

	/**
	 * The returned map is read-only, so put or remove on it throws UnsupportedOperationException.
	 */
	public static Map< ActionType, ActionHelper > getHelperMap() {
		return map;
	}

}
