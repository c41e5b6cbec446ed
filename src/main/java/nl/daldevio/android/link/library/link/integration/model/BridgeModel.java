/*
 * Holds one bridge entry (name, type, identifier and grants) as a serializable value. Equality and
 * hash cover all four fields, and the grants are compared element by element. Natural ordering
 * looks only at the identifier, and Jackson reads the type from the JSON key device_type.
 */
package nl.daldevio.android.link.library.link.integration.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Arrays;

import lombok.Getter;
import lombok.Setter;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayTypeEnum;

@Getter @Setter
public class BridgeModel implements Comparable<BridgeModel>, Serializable {

    public String name;

    @JsonProperty("device_type")
    public AuthGatewayTypeEnum bridgeType;
    public String identifier;
    /**
     * Arrays.equals and Arrays.hashCode compare the contents of this array, not its identity, so
     * two separate arrays holding the same grants count as equal.
     */
    public String[] grants;

    @Override
    public boolean equals(Object other) {
        if(this == other) { return true; }
        if(!(other instanceof BridgeModel)) { return false; }

        BridgeModel that = (BridgeModel) other;

        // Each field check treats two nulls as equal and a null against a non-null as different.
        if(this.getName() != null ? !this.getName().equals(that.getName()) : that.getName() != null) { return false; }
        if(this.getBridgeType() != null ? !this.getBridgeType().equals(that.getBridgeType()) : that.getBridgeType() != null) { return false; }
        if(this.getIdentifier() != null ? !this.getIdentifier().equals(that.getIdentifier()) : that.getIdentifier() != null) { return false; }

        // Two null grant arrays also match here.
        return Arrays.equals(this.getGrants(), that.getGrants());
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal models hash alike; a null field adds 0,
        // and each step multiplies by 31 before adding the next field.
        int result = this.getName() != null ? this.getName().hashCode() : 0;
        result = 31 * result + (this.getBridgeType() != null ? this.getBridgeType().hashCode() : 0);
        result = 31 * result + (this.getIdentifier() != null ? this.getIdentifier().hashCode() : 0);
        result = 31 * result + Arrays.hashCode(this.getGrants());
        return result;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the grants as a list such as [a, b] rather than the array's
        // identity.
        return "BridgeModel{name='" + name + "', bridgeType=" + bridgeType + ", identifier='" + identifier
                + "', grants=" + Arrays.toString(grants) + "}";
    }

    /**
     * Orders by identifier only. A null identifier sorts before any non-null one, and two null
     * identifiers compare as 0.
     */
    @Override
    public int compareTo(BridgeModel other) {

        // For example, identifiers "a" and "b" give a negative result, so "a" sorts first.
        if(this.getIdentifier() != null) {
            // String.compareTo dereferences its argument, so a null other identifier is handled first.
            return other.getIdentifier() == null ? 1 : this.getIdentifier().compareTo(other.getIdentifier());
        }

        return other.getIdentifier() == null ? 0 : -1;
    }
}
