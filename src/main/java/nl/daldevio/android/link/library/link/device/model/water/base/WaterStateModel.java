/*
 * Holds a water sensor's status on top of the shared sensor state, with a derived leak flag that
 * alone drives the added equality and hashing.
 */
package nl.daldevio.android.link.library.link.device.model.water.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.SensorStateModel;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WaterStateModel extends SensorStateModel implements Serializable {
    private WaterStateModelStatus status;

    /**
     * True only for the Leak constant; a null status counts as no leak.
     */
    public boolean isLeak() {
        return status == WaterStateModelStatus.Leak;
    }

    public WaterStateModelStatus getStatus() {
        return status;
    }

    public void setStatus(WaterStateModelStatus status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WaterStateModel)) return false;
        if (!super.equals(o)) return false;

        WaterStateModel that = (WaterStateModel) o;

        // Any two non-leak statuses compare equal here, provided the superclass fields match.
        return isLeak() == that.isLeak();

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Adds 1 for a leak and 0 otherwise; a super hash of 5 gives 156 or 155.
        result = 31 * result + (isLeak() ? 1 : 0);
        return result;
    }
}
