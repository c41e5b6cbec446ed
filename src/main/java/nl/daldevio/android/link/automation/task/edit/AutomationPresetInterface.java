/*
 * Gives get and set access to the LinkPresetEnum preset kept by the implementing class.
 */
package nl.daldevio.android.link.automation.task.edit;

import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;

public interface AutomationPresetInterface
{
	public void setPreset(LinkPresetEnum preset);
	public LinkPresetEnum getPreset();
}
