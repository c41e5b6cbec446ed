/*
 * Item subclass Jackson picks when a card item's "type" is "receiver"; it adds the receiver's name
 * and a nullable active flag to the inherited type.
 */
package nl.daldevio.android.link.library.link.home.model.card.presetchanged;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A receiver (user phone) and whether it gets notifications in the new preset.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemReceiverElementModel extends ItemElementModel {

    public static final String TYPE_KEY = "receiver";

    private String name;

    /**
     * Null when unknown.
     */
    private Boolean active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    @Override
    public String toString() {
        return "ItemReceiverElementModel{" +
                "name='" + name + '\'' +
                ", active=" + active +
                '}';
    }
}
