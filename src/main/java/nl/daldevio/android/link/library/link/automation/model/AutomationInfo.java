/*
 * Holds automation state read from JSON: an auto-sleep model under "autosleep", preventive info
 * under its own field name, and an AutomationOverview under "vanilla". Equality and hash code
 * cover all three parts with null-safe checks, so two instances whose parts are all null are
 * equal. deepClone makes an independent copy through a Java serialization round trip, which needs
 * every object in the graph to be Serializable.
 */
package nl.daldevio.android.link.library.link.automation.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import nl.daldevio.android.link.library.link.automation.model.autosleepv13.AutoSleepModel;
import nl.daldevio.android.link.library.link.automation.model.preventive.PreventiveInfo;

public class AutomationInfo implements Serializable {

    @JsonProperty("autosleep")
    private AutoSleepModel autoSleep;

    private PreventiveInfo preventive;

    @JsonProperty("vanilla")
    private AutomationOverview automationConfigured;


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof AutomationInfo)) return false;

        AutomationInfo automationInfo = (AutomationInfo) o;

        // Each part matches when both sides are null or the left one's equals returns true. The
        // first mismatch returns false.
        if (getAutoSleep() != null ? !getAutoSleep().equals(automationInfo.getAutoSleep()) : automationInfo.getAutoSleep() != null)
            return false;
        if (getPreventive() != null ? !getPreventive().equals(automationInfo.getPreventive()) : automationInfo.getPreventive() != null)
            return false;

        return !(getAutomationConfigured() != null ? !getAutomationConfigured().equals(automationInfo.getAutomationConfigured()) : automationInfo.getAutomationConfigured() != null);

    }

    @Override
    public int hashCode() {
        // Uses the same fields in the same order as equals, with 0 for a null part, so equal
        // objects give equal hashes.
        int result = getAutoSleep() != null ? getAutoSleep().hashCode() : 0;
        result = 31 * result + (getPreventive() != null ? getPreventive().hashCode() : 0);
        result = 31 * result + (getAutomationConfigured() != null ? getAutomationConfigured().hashCode() : 0);
        return result;
    }

    public PreventiveInfo getPreventive() {
        return preventive;
    }

    public void setPreventive(PreventiveInfo preventive) {
        this.preventive = preventive;
    }

    @Override
    public String toString() {
        return "AutomationInfo{" +
                "autoSleep=" + autoSleep +
                ", preventive=" + preventive +
                ", automationConfigured=" + automationConfigured +
                '}';
    }

    public static AutomationInfo deepClone(AutomationInfo automationInfo) {
        // Writes the object into a byte buffer and reads it back, so nested objects are copied
        // rather than shared.
        AutomationInfo automationInfoCopy = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(automationInfo);
            ByteArrayInputStream bin = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bin);
            automationInfoCopy = (AutomationInfo) ois.readObject();
        } catch (Exception e) {
            // On any failure, such as a nested object that is not Serializable, the stack trace is
            // printed and null is returned. A null argument also comes back as null.
            e.printStackTrace();
        }
        return automationInfoCopy;
    }

    public AutomationOverview getAutomationConfigured() {
        return automationConfigured;
    }

    public void setAutomationConfigured(AutomationOverview automationConfigured) {
        this.automationConfigured = automationConfigured;
    }

    public AutoSleepModel getAutoSleep() {
        return autoSleep;
    }

    public void setAutoSleep(AutoSleepModel autoSleep) {
        this.autoSleep = autoSleep;
    }


}
