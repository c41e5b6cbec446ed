/*
 * Binds the revoke answer's "revoked" flag; as a primitive it reads false when the key is missing,
 * and unknown keys are ignored.
 */
package nl.daldevio.android.link.library.link.integration.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of DELETE token/{type}: whether the integration account was revoked.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RevokedAccountResponse {

    private boolean revoked;

    /**
     * Callers cannot tell an explicit false from a missing key.
     */
    public boolean isRevoked() {
        return revoked;
    }

    public void setRevoked(boolean revoked) {
        this.revoked = revoked;
    }

    @Override
    public String toString() {
        return "RevokedAccountResponse{" +
                "revoked=" + revoked +
                '}';
    }
}
