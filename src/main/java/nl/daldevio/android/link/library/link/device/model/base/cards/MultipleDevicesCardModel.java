package nl.daldevio.android.link.library.link.device.model.base.cards;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.core.response.CardResponseDataCollector;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

/**
 * Card model holding multiple devices, some of which are marked as important
 */
public abstract class MultipleDevicesCardModel<T extends DeviceModel> extends CardModel implements CardResponseDataCollector, Serializable {

    private static final String TAG = MultipleDevicesCardModel.class.getSimpleName();
    /**
     * Both fields start empty rather than null, so a fresh card can be iterated at once. The
     * setters still accept null.
     */
    private int[] importantDeviceIds = new int[0];
    private List<T> devices = new ArrayList<>();

    protected MultipleDevicesCardModel() { /* Do nothing */ }

    public MultipleDevicesCardModel(MultipleDevicesCardModel card) {
        super(card);
        // The id array and the devices list are shared with the source card, not copied.
        this.importantDeviceIds = card.importantDeviceIds;
        this.devices = card.devices;
    }

    /**
     * Get all devices of this card.
     *
     * @return List of all devices in this card
     */
    public List<T> getDevices() { return devices; }

    /**
     * Set list devices of this card.
     *
     * @param devices All devices of this card
     */
    @JsonIgnore
    public void setDevices(List<T> devices) {
        // Because of @JsonIgnore, JSON binding never fills this list; it must be set in code.
        this.devices = devices;
    }

    /**
     * List of important device ids of this card.
     *
     * @return List of important device ids of this card
     */
    public int[] getImportantDeviceIds() {
        return importantDeviceIds;
    }

    /**
     * Set list of important device_ids of this card.
     *
     * @param importantDeviceIds List of important device ids of this card
     */
    @JsonProperty("devices")
    public void setImportantDeviceIds(int[] importantDeviceIds) {
        // The JSON "devices" field carries only the ids of the important devices, not the device
        // objects.
        this.importantDeviceIds = importantDeviceIds;
    }

    /**
     * Get list of important devices given the important ids
     *
     * @return List of important devices
     */
    public List<T> getImportantDevices() {
        List<T> importantDevices = new ArrayList<>();

        // The result keeps the order of the devices list. An important id with no matching device
        // simply has no entry.
        for (T device : devices) {
            if (device != null && isImportantDevice(device.getId())) {
                importantDevices.add(device);
            }
        }
        return importantDevices;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MultipleDevicesCardModel)) return false;
        if (!super.equals(o)) return false;

        MultipleDevicesCardModel that = (MultipleDevicesCardModel) o;

        // Arrays.equals compares the ids in order, so the same ids in a different order make the
        // cards unequal.
        if (!Arrays.equals(getImportantDeviceIds(), that.getImportantDeviceIds()))
            return false;
        return !(getDevices() != null ? !getDevices().equals(that.getDevices()) : that.getDevices() != null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Arrays.hashCode(getImportantDeviceIds());
        result = 31 * result + (getDevices() != null ? getDevices().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MultipleDevicesCardModel{" +
                "importantDeviceIds=" + Arrays.toString(importantDeviceIds) +
                ", devices=" + devices +
                ", level=" + getLevel() +
                ", status=" + getStatus() +
                '}';
    }

    /**
     * Device model for an id
     *
     * @param deviceId device id for model
     *
     * @return device model with id
     */
    public T getDeviceForId(int deviceId) {
        if(getDevices() != null) {
            for (T device : getDevices()) {
                if (device.getId() == deviceId) {
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Determine if a device is an important device
     *
     * @param deviceId device id for model
     *
     * @return true if device is important
     */
    public boolean isImportantDevice(int deviceId) {
        if(getImportantDeviceIds() != null) {
            // A null id array means no device is important. Duplicate ids do no harm.
            for (int id : getImportantDeviceIds()) {
                if (deviceId == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each concrete card decides how it pulls its data out of a CoreResponse.
     */
    @Override
    public abstract void collectDataFromResponse(CoreResponse response);
}
