/*
 * Base of the polymorphic items of a preset-changed card: Jackson reads the existing "type"
 * property, picks the receiver or timer subclass registered under that name, and falls back to
 * this class for any other value.
 */
package nl.daldevio.android.link.library.link.home.model.card.presetchanged;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * One line of the preset-changed card. The "type" key picks the subclass; any other type stays a
 * plain item.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSubTypes({
        @JsonSubTypes.Type(name = ItemReceiverElementModel.TYPE_KEY, value = ItemReceiverElementModel.class),
        @JsonSubTypes.Type(name = ItemTimerElementModel.TYPE_KEY, value = ItemTimerElementModel.class)
})
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true,
        defaultImpl = ItemElementModel.class)
public class ItemElementModel {

    // Filled because visible = true passes the type id on to the bean, so {"type":"timer"} yields
    // an ItemTimerElementModel whose getType() returns "timer".
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ItemElementModel{" +
                "type='" + type + '\'' +
                '}';
    }
}
