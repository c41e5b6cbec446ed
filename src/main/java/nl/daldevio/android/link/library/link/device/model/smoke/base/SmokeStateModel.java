/*
 * Holds a smoke sensor's reported status on top of the shared sensor state, and reduces it to a
 * single smoke flag that drives equality, hashing and the string form.
 */
package nl.daldevio.android.link.library.link.device.model.smoke.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.SensorStateModel;

/**
 * State for smoke sensor
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SmokeStateModel extends SensorStateModel implements Serializable {

    private SmokeDetectorStateStatusEnum status;

    /**
     * True only when status is the Smoke constant, so a null status or any other constant gives
     * false.
     */
    public boolean isSmoke() {
        return status == SmokeDetectorStateStatusEnum.Smoke;
    }

    public SmokeDetectorStateStatusEnum getStatus() {
        return status;
    }

    public void setStatus(SmokeDetectorStateStatusEnum status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SmokeStateModel)) return false;
        if (!super.equals(o)) return false;

        SmokeStateModel that = (SmokeStateModel) o;

        // Compares the derived flag rather than status, so two states with different non-smoke
        // statuses count as equal when the superclass fields match.
        return isSmoke() == that.isSmoke();

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Adds 1 for smoke and 0 otherwise, matching equals; for example, a super hash of 10 gives
        // 311 with smoke and 310 without.
        result = 31 * result + (isSmoke() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SmokeStateModel{" +
                "status=" + status +
                ", smoke=" + isSmoke() +
                '}';
    }
}
