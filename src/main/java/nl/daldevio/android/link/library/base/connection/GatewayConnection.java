package nl.daldevio.android.link.library.base.connection;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;

/**
 * The account and the selected gateway (Link): credentials for the cloud, the gateway's identifier,
 * name and endpoint, the token for the gateway and the gateway's last handshake. The endpoint comes
 * from the cloud and is the base URL of every gateway request.
 */
public class GatewayConnection implements Serializable {

    private String username;
    private String hashedPassword;
    private String identifier;
    private String name;
    private String endpoint;
    // Set from a token refresh on a network thread and read on others.
    private volatile String authToken;
    private HandshakeModel handshake;

    public GatewayConnection(String username, String hashedPassword, String identifier, String name, String endpoint, String authToken) {
        this.username = username;
        this.hashedPassword = hashedPassword;
        this.identifier = identifier;
        this.name = name;
        this.endpoint = endpoint;
        this.authToken = authToken;
    }

    public GatewayConnection(String username, String hashedPassword, String identifier, String endpoint, String authToken) {
        this(username, hashedPassword, identifier, null, endpoint, authToken);
    }

    /**
     * Copies every field; the handshake is copied too, so the copy can be changed on its own.
     */
    public GatewayConnection(GatewayConnection copy) {
        this(copy.username, copy.hashedPassword, copy.identifier, copy.name, copy.endpoint, copy.authToken);
        if (copy.handshake != null) {
            this.handshake = new HandshakeModel(copy.handshake);
        }
    }

    /**
     * The endpoint, or null while there is none.
     */
    public String getBaseUrl() {
        return isSet(endpoint) ? endpoint : null;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getUsername() {
        return username;
    }

    public String getHashedPassword() {
        return hashedPassword;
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

    public HandshakeModel getHandshake() {
        return handshake;
    }

    public void setHandshake(HandshakeModel handshake) {
        this.handshake = handshake;
    }

    /**
     * True once a handshake with an API version has been stored.
     */
    public boolean hasValidHandshake() {
        return handshake != null && handshake.getApiVersion() > 0;
    }

    public boolean haveAccount() {
        return isSet(username) && isSet(hashedPassword);
    }

    public boolean haveAccountAndSelectedGateway() {
        return haveAccount() && isSet(identifier);
    }

    public boolean haveAccountAndGatewayConnectionDetails() {
        return haveAccountAndSelectedGateway() && isSet(endpoint);
    }

    private static boolean isSet(String value) {
        return value != null && value.length() > 0;
    }

    /**
     * Two connections are equal when they are for the same account and the same gateway at the
     * same endpoint; token and handshake don't count.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GatewayConnection that = (GatewayConnection) o;
        return same(username, that.username) && same(identifier, that.identifier) && same(endpoint, that.endpoint);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        int result = username != null ? username.hashCode() : 0;
        result = 31 * result + (identifier != null ? identifier.hashCode() : 0);
        result = 31 * result + (endpoint != null ? endpoint.hashCode() : 0);
        return result;
    }

    /**
     * Leaves out the password hash and the token.
     */
    @Override
    public String toString() {
        return "GatewayConnection{" +
                "username='" + username + '\'' +
                ", identifier='" + identifier + '\'' +
                ", name='" + name + '\'' +
                ", endpoint='" + endpoint + '\'' +
                ", apiVersion=" + (handshake != null ? handshake.getApiVersion() : -1) +
                '}';
    }
}
