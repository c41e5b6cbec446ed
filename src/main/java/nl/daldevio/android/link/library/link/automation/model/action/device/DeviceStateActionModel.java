/*
 * Extends device actions with a typed device state, so equality and hashing also cover that state.
 */
package nl.daldevio.android.link.library.link.automation.model.action.device;

import android.util.Log;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.device.model.base.DeviceState;

public class DeviceStateActionModel<T extends DeviceState> extends DeviceActionModel implements Serializable {

    private static final String TAG = DeviceActionModel.class.getSimpleName();

    /**
     * May be null; equals and hashCode treat two null states as equal.
     */
    protected T state;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof DeviceStateActionModel)) return false;

        if (!super.equals(o)) return false;

        DeviceStateActionModel that = (DeviceStateActionModel) o;

        // Logs a mismatch at verbose level. The return below compares the same way and gives the
        // result.
        if (getState() != null ? !getState().equals(that.getState()) : that.getState() != null) {
            Log.v(TAG, "unequal, state " + that.getState() + " is not equal to " + getState());
        }

        return getState() != null ? getState().equals(that.getState()) : that.getState() == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (getState() != null ? getState().hashCode() : 0);
        return result;
    }

    public T getState() {
        return state;
    }

    public void setState(T state) {
        this.state = state;
        // Logs every assignment at debug level, null included.
        Log.d(TAG, "setting state " + state);
    }

    @Override
    public String toString() {
        return "DeviceStateActionModel{" +
                "deviceId=" + deviceId +
                ", deviceType=" + deviceType +
                ", state=" + state +
                '}';
    }

    @Override
    public boolean doesSomething() {
        // Like its superclass, reports that the action does nothing unless a subclass overrides
        // this.
        return false;
    }
}
