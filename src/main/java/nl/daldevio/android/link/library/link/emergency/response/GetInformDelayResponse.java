/*
 * Jackson-mapped reply carrying how an inform delay is handled, read from "handling", and the
 * delay in seconds, read from "delay_seconds"; equals and hashCode cover both fields.
 */
package nl.daldevio.android.link.library.link.emergency.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.emergency.model.InformDelayEnum;

public class GetInformDelayResponse implements Serializable {

    @JsonProperty("handling")
    private InformDelayEnum informDelaySetting;

    @JsonProperty("delay_seconds")
    private int delaySeconds;

    public GetInformDelayResponse() {
    }

    public InformDelayEnum getInformDelaySetting() {
        return informDelaySetting;
    }

    public void setInformDelaySetting(InformDelayEnum informDelaySetting) {
        this.informDelaySetting = informDelaySetting;
    }

    public int getDelaySeconds() {
        return delaySeconds;
    }

    public void setDelaySeconds(int delaySeconds) {
        this.delaySeconds = delaySeconds;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof GetInformDelayResponse)) return false;

        final GetInformDelayResponse that = (GetInformDelayResponse) o;

        if (getDelaySeconds() != that.getDelaySeconds()) return false;
        // Enum constants are single instances, so comparing references is enough here and also
        // treats two null settings as equal.
        return getInformDelaySetting() == that.getInformDelaySetting();

    }

    @Override
    public int hashCode() {
        // A null setting hashes to 0, which keeps hashCode consistent with equals when both
        // settings are null.
        int result = getInformDelaySetting() != null ? getInformDelaySetting().hashCode() : 0;
        result = 31 * result + getDelaySeconds();
        return result;
    }
}
