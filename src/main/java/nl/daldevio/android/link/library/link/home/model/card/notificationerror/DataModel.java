package nl.daldevio.android.link.library.link.home.model.card.notificationerror;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Data of the notification card: whether the app could check that notifications are enabled.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataModel implements Serializable {

    /**
     * Null when unknown.
     */
    @JsonProperty("cancheck")
    private Boolean canCheck;

    public Boolean canCheck() {
        return canCheck;
    }

    public void setCanCheck(Boolean canCheck) {
        this.canCheck = canCheck;
    }

    @Override
    public String toString() {
        return "DataModel{" +
                "canCheck=" + canCheck +
                '}';
    }
}
