/*
 * Holds one gateway from the cloud's device list, filled by Jackson through the setters. Equality
 * and hashing cover all four fields. The ordering looks only at name and identifier, so two
 * gateways that differ only in endpoint or type compare as 0 and share one key in a TreeMap while
 * not being equal.
 */
package nl.daldevio.android.link.library.easyonline.v1.gateway.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A gateway of the account, as the cloud lists it: its identifier, name, type and the endpoint the
 * app reaches it at. Ordered by name (ignoring case), then identifier, so TreeMaps keyed by it
 * list the gateways by name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthGatewayModel implements Comparable<AuthGatewayModel>, Serializable {

    private String identifier;

    private String name;

    private String endpoint;

    /**
     * Jackson fills this through AuthGatewayTypeEnum.fromString, so an unrecognised type string
     * becomes Unknown instead of failing the parse.
     */
    private AuthGatewayTypeEnum type;

    public AuthGatewayModel() {
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public AuthGatewayTypeEnum getType() {
        return type;
    }

    public void setType(AuthGatewayTypeEnum type) {
        this.type = type;
    }

    @Override
    public int compareTo(AuthGatewayModel other) {
        // A null name counts as "", so gateways without a name sort before named ones.
        String thisName = getName() != null ? getName() : "";
        String otherName = other.getName() != null ? other.getName() : "";
        // The name comparison ignores case. For example, "alpha" comes before "Beta", and "Home"
        // ties with "home".
        int result = thisName.compareToIgnoreCase(otherName);
        if (result != 0) {
            return result;
        }
        // A tie on name falls through to the identifier, with null again treated as "".
        String thisIdentifier = getIdentifier() != null ? getIdentifier() : "";
        String otherIdentifier = other.getIdentifier() != null ? other.getIdentifier() : "";
        // This comparison is case-sensitive, unlike the name comparison, so "A1" sorts before
        // "a1".
        return thisIdentifier.compareTo(otherIdentifier);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AuthGatewayModel)) return false;

        AuthGatewayModel that = (AuthGatewayModel) o;

        if (getIdentifier() != null ? !getIdentifier().equals(that.getIdentifier()) : that.getIdentifier() != null) return false;
        // The name is compared with case here, so "Home" and "home" are not equal even though they
        // tie in compareTo.
        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) return false;
        if (getEndpoint() != null ? !getEndpoint().equals(that.getEndpoint()) : that.getEndpoint() != null) return false;
        // The type is an enum constant, so == compares it fully and also handles null on both
        // sides.
        return getType() == that.getType();
    }

    @Override
    public int hashCode() {
        // The hash uses the same four fields as equals, so equal gateways always get the same
        // hash.
        int result = getIdentifier() != null ? getIdentifier().hashCode() : 0;
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getEndpoint() != null ? getEndpoint().hashCode() : 0);
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AuthGatewayModel{" +
                "identifier='" + identifier + '\'' +
                ", name='" + name + '\'' +
                ", endpoint='" + endpoint + '\'' +
                ", type=" + type +
                '}';
    }
}
