// Stand-in helper: the tokens the cloud stand-in issues and both stand-ins check. A token names the
// account (e-mail address) and, for a gateway token, the Link's identifier, and is signed with a key
// that the cloud and every Link of this process share (made at random when the class loads), so a
// gateway stand-in can check a token without asking the cloud. Not part of the app.
package nl.daldevio.android.link.standin;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class StandInTokens {

    private static final byte[] KEY = new byte[32];
    private static final SecureRandom RANDOM = new SecureRandom();

    static {
        RANDOM.nextBytes(KEY);
    }

    private StandInTokens() {
    }

    /**
     * What a valid token says: the account, the account holder's name (may be null) and the Link
     * it is for (null for an account token).
     */
    static final class Claims {
        final String email;
        final String name;
        final String link;

        Claims(String email, String name, String link) {
            this.email = email;
            this.name = name;
            this.link = link;
        }
    }

    static String issue(String email, String link, String name) {
        byte[] nonce = new byte[12];
        RANDOM.nextBytes(nonce);
        String payload;
        try {
            payload = encode(StandInServer.MAPPER.writeValueAsBytes(
                    StandInServer.map("email", email, "name", name, "link", link, "nonce", encode(nonce))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return payload + "." + encode(sign(payload));
    }

    /**
     * The claims of a token this process signed, or null for anything else (also "null" and "").
     */
    static Claims verify(String token) {
        if (token == null) {
            return null;
        }
        int dot = token.indexOf('.');
        if (dot <= 0 || dot == token.length() - 1) {
            return null;
        }
        String payload = token.substring(0, dot);
        try {
            byte[] signature = decode(token.substring(dot + 1));
            if (!Arrays.equals(signature, sign(payload))) {
                return null;
            }
            Map<String, Object> claims = StandInServer.obj(StandInServer.MAPPER.readValue(decode(payload), Object.class));
            return new Claims(StandInServer.str(claims, "email"), StandInServer.str(claims, "name"), StandInServer.str(claims, "link"));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The claims of a "Bearer <token>" header, or null.
     */
    static Claims fromBearer(String header) {
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        return verify(header.substring("Bearer ".length()).trim());
    }

    private static byte[] sign(String payload) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            return mac.doFinal(payload.getBytes(StandInServer.UTF8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static byte[] decode(String text) {
        return java.util.Base64.getUrlDecoder().decode(text);
    }
}
