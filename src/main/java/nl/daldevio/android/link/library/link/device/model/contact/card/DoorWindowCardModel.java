package nl.daldevio.android.link.library.link.device.model.contact.card;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.library.link.card.CardTypeEnum;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.cards.MultipleDevicesAndRoomsCardModel;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorModel;
import nl.daldevio.android.link.library.link.emergency.model.InformDelayEnum;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;

/**
 * Card about the doors and windows: all contact sensors of the response, with the current preset
 * and inform delay setting.
 */
public class DoorWindowCardModel extends MultipleDevicesAndRoomsCardModel<ContactSensorModel> implements Serializable {

    public static final String TYPE_KEY = "door_window";
    private static final String TAG = DoorWindowCardModel.class.getSimpleName();

    private LinkPresetEnum presetEnum;
    private InformDelayEnum informDelayEnum;

    public DoorWindowCardModel() {
        super();
    }

    /**
     * The preset and inform delay are taken over; devices and rooms are shared with the other
     * card.
     */
    public DoorWindowCardModel(DoorWindowCardModel other) {
        super(other);

        if (other != null) {
            this.presetEnum = other.getPresetEnum();
            this.informDelayEnum = other.getInformDelayEnum();
        }
    }

    @Override
    public CardTypeEnum getType() {
        return CardTypeEnum.DoorWindowCard;
    }

    /**
     * Preset and inform delay are only overwritten when the response carries them. The device list
     * is always replaced by deep copies of the response's contact sensors.
     */
    @Override
    public void collectDataFromResponse(CoreResponse response) {
        super.collectDataFromResponse(response);

        if (response.getPreset() != null) {
            setPresetEnum(response.getPreset());
        }

        if (response.getEmergency() != null && response.getEmergency().getInformDelaySetting() != null) {
            setInformDelayEnum(response.getEmergency().getInformDelaySetting());
        }

        List<ContactSensorModel> devices = new ArrayList<>();

        if (response.getDevices() != null && !response.getDevices().isEmpty()) {
            for (DeviceModel deviceModel : response.getDevices()) {
                if (deviceModel instanceof ContactSensorModel) {
                    devices.add((ContactSensorModel) ContactSensorModel.deepClone(deviceModel));
                }
            }
        }

        setDevices(devices);
    }

    public LinkPresetEnum getPresetEnum() {
        return presetEnum;
    }

    public void setPresetEnum(LinkPresetEnum presetEnum) {
        this.presetEnum = presetEnum;
    }

    public InformDelayEnum getInformDelayEnum() {
        return informDelayEnum;
    }

    public void setInformDelayEnum(InformDelayEnum informDelayEnum) {
        this.informDelayEnum = informDelayEnum;
    }
}
