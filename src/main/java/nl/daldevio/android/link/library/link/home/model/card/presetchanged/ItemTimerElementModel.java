/*
 * Item subclass Jackson picks when a card item's "type" is "timer". It carries the device, read
 * through DeviceModelDeserializer, the timer task, and the next run time, read from "next_run"
 * through SectionDateTimeDeserializer; unknown keys are skipped.
 */
package nl.daldevio.android.link.library.link.home.model.card.presetchanged;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModelDeserializer;
import nl.daldevio.android.link.library.link.device.response.SectionDateTimeDeserializer;
import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;

import org.joda.time.DateTime;

/**
 * A timer that runs in the new preset: its device, the timer itself and its next run.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemTimerElementModel extends ItemElementModel {

    public static final String TYPE_KEY = "timer";

    /**
     * The device is read by its own deserializer rather than by default bean binding.
     */
    @JsonDeserialize(using = DeviceModelDeserializer.class)
    private DeviceModel device;

    /**
     * Bound by Jackson's default field binding from the "timer" key.
     */
    private TimerTaskModel timer;

    @JsonProperty("next_run")
    @JsonDeserialize(using = SectionDateTimeDeserializer.class)
    private DateTime nextRun;

    public DeviceModel getDevice() {
        return device;
    }

    public void setDevice(DeviceModel device) {
        this.device = device;
    }

    public TimerTaskModel getTimer() {
        return timer;
    }

    public void setTimer(TimerTaskModel timer) {
        this.timer = timer;
    }

    public DateTime getNextRun() {
        return nextRun;
    }

    public void setNextRun(DateTime nextRun) {
        this.nextRun = nextRun;
    }

    @Override
    public String toString() {
        return "ItemTimerElementModel{" +
                "device=" + device +
                ", timer=" + timer +
                ", nextRun=" + nextRun +
                '}';
    }
}
