package nl.daldevio.android.link.setupflow.base;

import java.util.ArrayList;

import nl.daldevio.android.link.library.link.device.model.base.DeviceTypeEnum;

/**
 * Default list of device types that make up the static package.
 */
public class StaticPackage {

	ArrayList<DeviceTypeEnum> content = new ArrayList<>();

	public StaticPackage () {
		content.add(DeviceTypeEnum.HWLed2Ch);
		content.add(DeviceTypeEnum.SWLeakDetector);
		content.add(DeviceTypeEnum.SWSmokeDetector);
	}
	
	/**
	 * @return the content
	 */
	public ArrayList<DeviceTypeEnum> getContent() {
		// Returns the live list, so changes made by callers alter this package. setContent swaps
		// the list without copying it.
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public void setContent(ArrayList<DeviceTypeEnum> content) {
		this.content = content;
	}

}
