/*
 * A card model that gathers, from a core response, an automation, a preset and a list of devices
 * for a preventive lighting card. collectDataFromResponse lets the parent read its share first,
 * then deep-clones the automation and each device so the card does not share those objects with
 * the response. It can also count how many of its devices report themselves as preventive.
 */
package nl.daldevio.android.link.library.link.device.model.led.base.card;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.library.link.automation.model.AutomationInfo;
import nl.daldevio.android.link.library.link.card.CardTypeEnum;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.cards.MultipleDevicesAndRoomsCardModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;

/**
 * PreventiveLighting card model.
 */
public class PreventiveLightingCardModel extends MultipleDevicesAndRoomsCardModel<DeviceModel> {

    public final static String TYPE_KEY = "preventive_lighting";
    private final static String TAG = PreventiveLightingCardModel.class.getSimpleName();

    /**
     * Filled from the response as a deep clone; compared in equals and hashCode, unlike
     * presetEnum.
     */
    private AutomationInfo automation;
    private LinkPresetEnum presetEnum;

    public PreventiveLightingCardModel() {

    }

    /**
     * Copies the references to automation and presetEnum, so both cards point at the same
     * AutomationInfo object.
     */
    public PreventiveLightingCardModel(PreventiveLightingCardModel cloneData) {
        super(cloneData);
        automation = cloneData.automation;
        presetEnum = cloneData.presetEnum;
    }

    @Override
    public CardTypeEnum getType() {
        return CardTypeEnum.PreventiveLighting;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PreventiveLightingCardModel)) return false;
        if (!super.equals(o)) return false;

        PreventiveLightingCardModel that = (PreventiveLightingCardModel) o;

        return getAutomation() != null ? getAutomation().equals(that.getAutomation()) : that.getAutomation() == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (getAutomation() != null ? getAutomation().hashCode() : 0);
        return result;
    }

    @Override
    public void collectDataFromResponse(CoreResponse response) {
        // The parent runs first; the device list set below then replaces whatever devices it
        // stored.
        super.collectDataFromResponse(response);

        // automation info
        if (response.getAutomation() != null) {
            // A null automation in the response leaves the previous value in place rather than
            // clearing it.
            this.setAutomation(AutomationInfo.deepClone(response.getAutomation()));
        }

        // preset info
        if (response.getPreset() != null) {
            this.setPresetEnum(response.getPreset());
        }

        // collect cloned devices
        List<DeviceModel> devicesToOperate = new ArrayList<>();
        if (response.getDevices() != null && !response.getDevices().isEmpty()) {
            for (DeviceModel device : response.getDevices()) {
                if (device != null) {
                    try {
                        // A device whose clone throws is dropped silently, so the card can end up
                        // with fewer devices than the response had.
                        devicesToOperate.add(DeviceModel.deepClone(device));
                    } catch (Exception ignored) {
                        // devices that fail to clone are skipped
                    }
                }
            }
        }
        this.setDevices(devicesToOperate);
    }

    public AutomationInfo getAutomation() {
        return automation;
    }

    public void setAutomation(AutomationInfo automation) {
        this.automation = automation;
    }


    /**
     * Counts non-null devices whose isPreventive is true; for example [preventive, null, not
     * preventive] gives 1.
     */
    public int getNumberOfPreventiveDevices() {
        int i = 0;
        for (DeviceModel device : getDevices()) {
            if (device != null && device.isPreventive()) {
                i++;
            }
        }
        return i;
    }

    public LinkPresetEnum getPresetEnum() {
        return presetEnum;
    }

    public void setPresetEnum(LinkPresetEnum presetEnum) {
        this.presetEnum = presetEnum;
    }
}
