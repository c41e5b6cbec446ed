/*
 * Maps each registered device type to one shared helper instance that answers questions about that
 * type, and returns a DefaultDeviceHelper for anything else. The table is built once in a static
 * initializer and then frozen, so each lookup returns the same instances for the life of the
 * class. getIntegrationDevices scans the table's keys and keeps the types whose helper reports
 * isIntegrations.
 */
package nl.daldevio.android.link.device.base.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.daldevio.android.link.device.contact.ContactSensorHelper;
import nl.daldevio.android.link.device.dimmer.helper.DimmerSocketHelper;
import nl.daldevio.android.link.device.energy.helper.EnergySocketHelper;
import nl.daldevio.android.link.device.integration.alexa.helper.AlexaHelper;
import nl.daldevio.android.link.device.integration.camera.CameraHelper;
import nl.daldevio.android.link.device.integration.cleaner.helper.CleanerHelper;
import nl.daldevio.android.link.device.integration.google.helper.GoogleAssistantHelper;
import nl.daldevio.android.link.device.integration.smartswitch.SmartSwitchHelper;
import nl.daldevio.android.link.device.led.fivech.LedFiveChHelper;
import nl.daldevio.android.link.device.led.twoch.LedTwoChHelper;
import nl.daldevio.android.link.device.scene.helper.SceneHelper;
import nl.daldevio.android.link.device.smoke.helper.SmokeHelper;
import nl.daldevio.android.link.device.water.helper.LeakHelper;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

public final class DeviceHelpers {

	/**
	 * Shared fallback returned for an unregistered type, a null model or an id that matches no
	 * key.
	 */
	protected static DeviceHelper defaultValue = new DefaultDeviceHelper();

	private static final Map<DeviceTypeEnum, DeviceHelper> map;

	static {
		Map<DeviceTypeEnum, DeviceHelper> aMap = new HashMap<>();
		aMap.put(DeviceTypeEnum.SWLeakDetector, new LeakHelper());
		aMap.put(DeviceTypeEnum.SWSmokeDetector, new SmokeHelper());
		aMap.put(DeviceTypeEnum.HWLed2Ch, new LedTwoChHelper());
		aMap.put(DeviceTypeEnum.HWLed5Ch, new LedFiveChHelper());
		aMap.put(DeviceTypeEnum.HWContactSensor, new ContactSensorHelper());
		aMap.put(DeviceTypeEnum.HWDimmer, new DimmerSocketHelper());
		aMap.put(DeviceTypeEnum.HWEnergySwitch, new EnergySocketHelper());
		aMap.put(DeviceTypeEnum.Cleaner, new CleanerHelper());
		aMap.put(DeviceTypeEnum.SmartSwitch, new SmartSwitchHelper());
		aMap.put(DeviceTypeEnum.Alexa, new AlexaHelper());
		aMap.put(DeviceTypeEnum.Scene, new SceneHelper());
		aMap.put(DeviceTypeEnum.Camera, new CameraHelper());
		aMap.put(DeviceTypeEnum.GoogleAssistant, new GoogleAssistantHelper());
		// Wrapped read-only, so calling put on the map returned by getHelperMap throws
		// UnsupportedOperationException.
		map = Collections.unmodifiableMap(aMap);
	}

	public static DeviceHelper get(Object id) {
		// Takes Object, so any key type compiles; null, or a value that is not a registered
		// DeviceTypeEnum, finds no entry and yields the fallback.
		if (map.containsKey(id)) return map.get(id);
		else return defaultValue;
	}

	public static DeviceHelper get(DeviceModel deviceModel) {
		if (deviceModel != null) {
			// Only the model's type selects the helper; a model whose type is unregistered gets
			// the fallback.
			return get(deviceModel.getType());
		} else return defaultValue;
	}

	public static Map<DeviceTypeEnum, DeviceHelper> getHelperMap() {
		return map;
	}

	public static List<DeviceTypeEnum> getIntegrationDevices() {
		List<DeviceTypeEnum> integrationList = new ArrayList<>();

		// HashMap key order is unspecified, so the returned list has no fixed order, and types
		// served only by the fallback never appear.
		for (DeviceTypeEnum type : getHelperMap().keySet()) {
			if (DeviceHelpers.get(type).isIntegrations()) {
				integrationList.add(type);
			}
		}

		return integrationList;
	}

}
