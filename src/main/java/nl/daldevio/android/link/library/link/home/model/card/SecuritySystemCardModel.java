/*
 * Card model for the security system, filled from a core response. It holds the active preset, the
 * inform-delay setting, the alarm-delay data and the contact sensors among the response's devices.
 * collectDataFromResponse lets the parent class collect its data first and then overwrites this
 * card's fields, and the copy constructor carries them over from another card.
 */
package nl.daldevio.android.link.library.link.home.model.card;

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
import nl.daldevio.android.link.library.link.security.response.AlarmDelayResponse;

public class SecuritySystemCardModel extends MultipleDevicesAndRoomsCardModel<ContactSensorModel> implements Serializable {

    /**
     * Key identifying this card type.
     */
    public static final String TYPE_KEY = "security_system";
    private final String TAG = SecuritySystemCardModel.class.getSimpleName();
    private LinkPresetEnum presetEnum;
    private InformDelayEnum informDelayEnum;
    private AlarmDelayResponse alarmDelayResponse;

    public SecuritySystemCardModel() {
        super();
    }

    /**
     * The parent copies its own state first. The three fields here are copied only when other is
     * non-null, and they are copied as references.
     */
    public SecuritySystemCardModel(SecuritySystemCardModel other) {
        super(other);

        if (other != null) {
            this.presetEnum = other.getPresetEnum();
            this.informDelayEnum = other.getInformDelayEnum();
            this.alarmDelayResponse = other.getAlarmDelayResponse();
        }
    }

    @Override
    public CardTypeEnum getType() {
        return CardTypeEnum.SecuritySystemCard;
    }

    /**
     * The response must be non-null because it is dereferenced here. The preset, inform delay and
     * alarm delay are updated only when the response contains them, so missing values keep what an
     * earlier call set, but the device list is always replaced.
     */
    @Override
    public void collectDataFromResponse(CoreResponse response) {
        super.collectDataFromResponse(response);

        if (response.getPreset() != null) {
            setPresetEnum(response.getPreset());
        }

        // Both the emergency section and its setting must be present before the setting is read.
        if (response.getEmergency() != null && response.getEmergency().getInformDelaySetting() != null) {
            setInformDelayEnum(response.getEmergency().getInformDelaySetting());
        }

        if (response.getSecurity() != null) {
            setAlarmDelayResponse(response.getSecurity());
        }

        // Built fresh on each call, so a response with no devices leaves the card with an empty
        // list rather than the previous sensors.
        List<ContactSensorModel> devices = new ArrayList<>();

        if (response.getDevices() != null && !response.getDevices().isEmpty()) {
            for (DeviceModel deviceModel : response.getDevices()) {
                // Only contact sensors are kept, and every other device type is ignored.
                if (deviceModel instanceof ContactSensorModel) {
                    try {
                        // Stores the result of deepClone cast to a contact sensor. If it throws,
                        // only that device is dropped.
                        devices.add((ContactSensorModel) ContactSensorModel.deepClone(deviceModel));
                    } catch (Exception e) {
                        // devices that cannot be cloned are skipped
                    }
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

    public AlarmDelayResponse getAlarmDelayResponse() {
        return alarmDelayResponse;
    }

    public void setAlarmDelayResponse(AlarmDelayResponse alarmDelayResponse) {
        this.alarmDelayResponse = alarmDelayResponse;
    }
}
