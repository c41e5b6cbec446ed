// Stand-in for the cloud the app signs in to (the "EasyOnline" API under <cloud URL>v1/), written
// from the app's request classes: accounts with the password hash the app keeps, tokens for a
// Link, the account's Links with the gateway stand-in's address as endpoint, Link verify / linked /
// setup, help contacts per account, password recovery, push-receiver registration, device packages
// of a QR code, the shop's login address (GET /shop/), and the internet check the app makes
// (GET /generate_204). Every answer is computed from what was asked and what is stored; mails the
// real cloud would send land in an outbox that the tests can read. Not part of the app; the start class and the tests run it in-process.
package nl.daldevio.android.link.standin;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CloudStandIn extends StandInServer {

    private static final String API = "v1";
    private static final String LINK_TYPE = "link";
    private static final String PASSWORD_CHARS = "abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final String gatewayBaseUrl;
    private final SecureRandom random = new SecureRandom();

    // All state below is guarded by "this".
    private final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> links = new LinkedHashMap<>();
    private final Map<String, List<String>> packages = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> contacts = new LinkedHashMap<>();
    private final List<Map<String, Object>> receivers = new ArrayList<>();
    private final List<Map<String, Object>> outbox = new ArrayList<>();
    private final Map<String, Integer> failures = new LinkedHashMap<>();
    private int nextContactId = 1;

    private CloudStandIn(String gatewayBaseUrl) {
        super("cloud-stand-in");
        this.gatewayBaseUrl = stripSlash(gatewayBaseUrl);
    }

    /**
     * Starts a cloud on a free loopback port. Links added without an endpoint of their own get
     * gatewayBaseUrl (the gateway stand-in's getBaseUrl()) as endpoint.
     */
    public static CloudStandIn start(String gatewayBaseUrl) {
        return new CloudStandIn(gatewayBaseUrl);
    }

    /**
     * The cloud URL, ending in "/": the value for ApplicationSettings.setCloudUrl /
     * CloudConnection.setCloudUrl. The app appends "v1/" and the path.
     */
    public String getBaseUrl() {
        return getRoot() + "/";
    }

    /**
     * A URL that answers 204 with an empty body, for the app's internet check.
     */
    public String getInternetCheckUrl() {
        return getRoot() + "/generate_204";
    }

    /**
     * The shop's base URL, ending in "/": the value for ApplicationSettings.setShopUrl. The app
     * appends "?os=android&app=...&target=...".
     */
    public String getShopUrl() {
        return getRoot() + "/shop/";
    }

    public String getGatewayBaseUrl() {
        return gatewayBaseUrl;
    }

    // ---------------------------------------------------------------------------------------------
    // Seeding and inspection for the start class and the tests

    /**
     * Adds an account and returns its password hash (SHA-256 hex of the password, as the app
     * hashes what the user types), i.e. the value the app keeps as hashedPassword.
     */
    public synchronized String addAccount(String email, String password, String name) {
        String hash = sha256Hex(password);
        accounts.put(key(email), map("email", email, "name", name, "password_hash", hash));
        return hash;
    }

    /**
     * Makes a Link known to the cloud, with the gateway stand-in's address as endpoint. code is
     * what the user scans or types at setup (link/verify); ownerEmail may be null for a Link that
     * nobody has claimed yet.
     */
    public void addLink(String identifier, String name, String code, String ownerEmail) {
        addLink(identifier, name, code, ownerEmail, gatewayBaseUrl);
    }

    public synchronized void addLink(String identifier, String name, String code, String ownerEmail, String endpoint) {
        links.put(identifier, map("identifier", identifier, "name", name, "code", code,
                "owner", ownerEmail == null ? null : key(ownerEmail), "endpoint", stripSlash(endpoint)));
    }

    /**
     * Says which device types a box with this QR code holds (device/link/package).
     */
    public synchronized void addDevicePackage(String qr, String... deviceTypes) {
        packages.put(qr, new ArrayList<>(Arrays.asList(deviceTypes)));
    }

    /**
     * A copy of the account (email, name, password_hash, and what sign-up sent), or null.
     */
    public synchronized Map<String, Object> getAccount(String email) {
        return copy(accounts.get(key(email)));
    }

    /**
     * The e-mail address of the account that owns the Link, or null.
     */
    public synchronized String getLinkOwner(String identifier) {
        Map<String, Object> link = links.get(identifier);
        return link == null ? null : str(link, "owner");
    }

    /**
     * Adds a help contact to the account, as a create from the app on the Link would store it, and
     * returns its id. phoneNumber is in international form ("+31612345678").
     */
    public synchronized String addHelpContact(String email, String identifier, String name, String phoneNumber,
                                              String language, boolean mainOccupant) {
        List<Map<String, Object>> list = contacts.get(key(email));
        if (list == null) {
            list = new ArrayList<>();
            contacts.put(key(email), list);
        }
        String id = String.valueOf(nextContactId++);
        list.add(map("name", name, "phone_number", phoneNumber, "language", language, "main_occupant", mainOccupant,
                "id", id, "gateway_identifier", identifier));
        return id;
    }

    /**
     * The next request to this path (after "v1/", e.g. "contacts/2") gets this status and changes
     * nothing, as a cloud in a passing outage answers; the requests after it are served again.
     */
    public synchronized void failNext(String path, int status) {
        failures.put(path, status);
    }

    public synchronized List<Map<String, Object>> getHelpContacts(String email) {
        List<Map<String, Object>> list = contacts.get(key(email));
        return list == null ? new ArrayList<Map<String, Object>>() : copy(new ArrayList<>(list));
    }

    /**
     * The registered push receivers: account, link, persistent_id, token, name, os, app_id, ...
     */
    public synchronized List<Map<String, Object>> getReceivers() {
        return copy(new ArrayList<>(receivers));
    }

    /**
     * The mails the cloud "sent": to, subject, and password (sign-up) or reset_code (recovery).
     */
    public synchronized List<Map<String, Object>> getOutbox() {
        return copy(new ArrayList<>(outbox));
    }

    /**
     * A token as auth/token would issue it for this account and Link (link may be null).
     */
    public String issueToken(String email, String identifier) {
        Map<String, Object> account;
        synchronized (this) {
            account = accounts.get(key(email));
        }
        return StandInTokens.issue(key(email), identifier, account == null ? null : str(account, "name"));
    }

    // ---------------------------------------------------------------------------------------------
    // Requests

    @Override
    protected synchronized Reply handle(Call call) throws Exception {
        if (call.is("GET", "generate_204")) {
            return Reply.empty(204);
        }
        if (call.is("GET", "shop")) {
            return shopLoginUrl(call);
        }
        if (call.segments.length < 2 || !API.equals(call.segment(0))) {
            return null;
        }
        String path = call.path.substring(API.length() + 1);
        String method = call.method;
        Integer failure = failures.remove(path);
        if (failure != null) {
            return Reply.error(failure, "failing as asked");
        }

        if (method.equals("POST") && path.equals("auth/signup")) {
            return signUp(call.object());
        }
        if (method.equals("POST") && path.equals("account/exists")) {
            String email = str(call.object(), "email");
            if (!isEmail(email)) {
                return Reply.error(400, "not an e-mail address");
            }
            return accounts.containsKey(key(email)) ? Reply.ok(map("email", email)) : Reply.error(404, "no account for " + email);
        }
        if (method.equals("POST") && path.equals("auth/recovery")) {
            return recover(str(call.object(), "email"));
        }
        if (method.equals("POST") && path.equals("link/verify")) {
            String code = str(call.object(), "code");
            Map<String, Object> link = linkForCode(code);
            return link == null ? Reply.error(404, "unknown code") : Reply.ok(map("identifier", link.get("identifier")));
        }
        if (method.equals("GET") && call.matches(API + "/link/*")) {
            return linked(call.segment(2));
        }
        if (method.equals("POST") && path.equals("device/link/package")) {
            List<String> types = packages.get(str(call.object(), "qr"));
            return types == null ? Reply.error(404, "unknown code") : Reply.ok(map("package", list(types)));
        }

        // Basic: the account's e-mail address and password hash.
        if (path.equals("devices") || path.equals("account") || path.equals("auth/token") || path.equals("auth/login")
                || path.equals("link/setup")) {
            Object auth = basicAccount(call);
            if (auth instanceof Reply) {
                return (Reply) auth;
            }
            Map<String, Object> account = obj(auth);
            if (method.equals("GET") && path.equals("devices")) {
                return Reply.ok(map("devices", linksOf(str(account, "email"))));
            }
            if (method.equals("GET") && path.equals("account")) {
                return Reply.ok(map("name", account.get("name"), "email", account.get("email")));
            }
            if (method.equals("PUT") && path.equals("account")) {
                String name = str(call.object(), "name");
                if (isBlank(name)) {
                    return Reply.error(400, "name missing");
                }
                account.put("name", name);
                return Reply.ok(map("name", name, "email", account.get("email")));
            }
            if (method.equals("POST") && path.equals("auth/token")) {
                return gatewayToken(account, str(call.object(), "device"));
            }
            if (method.equals("GET") && path.equals("auth/login")) {
                return Reply.ok(map("token", token(account, null)));
            }
            if (method.equals("POST") && path.equals("link/setup")) {
                return linkSetup(account, call.object());
            }
            return Reply.error(405, method + " not allowed on " + path);
        }

        // Bearer: a token this cloud issued for one of the account's Links.
        if (path.equals("contacts") || path.startsWith("contacts/") || path.equals("notification/register")) {
            StandInTokens.Claims claims = bearerAccount(call);
            if (claims == null) {
                return Reply.error(401, "invalid token");
            }
            if (path.equals("notification/register") && method.equals("POST")) {
                return register(claims, call.object());
            }
            return contacts(call, claims, path);
        }
        return null;
    }

    private Reply signUp(Map<String, Object> body) {
        String email = str(body, "email");
        if (!isEmail(email)) {
            return Reply.error(400, "not an e-mail address");
        }
        if (accounts.containsKey(key(email))) {
            return Reply.error(409, "an account for " + email + " exists");
        }
        String name = str(body, "name");
        if (isBlank(name)) {
            name = email.substring(0, email.indexOf('@'));
        }
        String password = newPassword();
        String hash = sha256Hex(password);
        Map<String, Object> account = map("email", email, "name", name, "password_hash", hash,
                "country", body.get("country"), "language", body.get("language"), "source", body.get("source"),
                "newsletter", bool(body, "newsletter"), "platform", body.get("platform"));
        accounts.put(key(email), account);
        outbox.add(map("to", email, "subject", "welcome", "password", password));
        return Reply.ok(map("password", hash));
    }

    private Reply recover(String email) {
        if (!isEmail(email)) {
            return Reply.error(422, "not an e-mail address");
        }
        if (!accounts.containsKey(key(email))) {
            return Reply.error(404, "no account for " + email);
        }
        outbox.add(map("to", email, "subject", "password recovery", "reset_code", newPassword()));
        return Reply.ok(map("email", email));
    }

    /**
     * The shop page for the app and target of the query, logged in for the account of a valid
     * bearer token; 401 without one.
     */
    private Reply shopLoginUrl(Call call) {
        StandInTokens.Claims claims = bearerAccount(call);
        if (claims == null) {
            return Reply.error(401, "invalid token");
        }
        String app = call.query.get("app");
        String target = call.query.get("target");
        if (isBlank(app) || isBlank(target)) {
            return Reply.error(400, "app and target are needed");
        }
        return Reply.ok(map("url", getRoot() + "/shop/" + app + "/" + target + "?account=" + claims.email));
    }

    private Reply linked(String identifier) {
        Map<String, Object> link = links.get(identifier);
        if (link == null) {
            return Reply.error(404, "unknown Link " + identifier);
        }
        if (!isOnline(str(link, "endpoint"))) {
            return Reply.error(503, "Link " + identifier + " is offline");
        }
        return Reply.ok(map("identifier", identifier, "online", true, "claimed", link.get("owner") != null));
    }

    private Reply gatewayToken(Map<String, Object> account, String identifier) {
        String email = str(account, "email");
        if (identifier == null) {
            return Reply.ok(map("token", token(account, null)));
        }
        Map<String, Object> link = links.get(identifier);
        if (link == null) {
            return Reply.error(404, "unknown Link " + identifier);
        }
        if (!key(email).equals(link.get("owner"))) {
            return Reply.error(403, "Link " + identifier + " belongs to another account");
        }
        return Reply.ok(map("token", token(account, identifier)));
    }

    private Reply linkSetup(Map<String, Object> account, Map<String, Object> body) {
        String identifier = str(body, "identifier");
        if (isBlank(identifier)) {
            return Reply.error(400, "identifier missing");
        }
        Map<String, Object> link = links.get(identifier);
        if (link == null) {
            return Reply.error(404, "unknown Link " + identifier);
        }
        String email = key(str(account, "email"));
        if (link.get("owner") != null && !email.equals(link.get("owner"))) {
            return Reply.error(412, "Link " + identifier + " belongs to another account");
        }
        if (!isOnline(str(link, "endpoint"))) {
            return Reply.error(503, "Link " + identifier + " is offline");
        }
        link.put("owner", email);
        if (!isBlank(str(body, "name"))) {
            link.put("name", str(body, "name"));
        }
        return Reply.ok(map("identifier", identifier, "endpoint", link.get("endpoint"),
                "token", token(account, identifier)));
    }

    private Reply register(StandInTokens.Claims claims, Map<String, Object> body) {
        if (claims.link == null || !links.containsKey(claims.link)) {
            return Reply.error(401, "token names no Link");
        }
        String persistentId = str(body, "persistent_id");
        if (isBlank(persistentId)) {
            return Reply.error(400, "persistent_id missing");
        }
        Map<String, Object> receiver = new LinkedHashMap<>(body);
        receiver.put("account", claims.email);
        receiver.put("link", claims.link);
        for (Iterator<Map<String, Object>> it = receivers.iterator(); it.hasNext(); ) {
            Map<String, Object> old = it.next();
            if (claims.link.equals(old.get("link")) && persistentId.equals(old.get("persistent_id"))) {
                it.remove();
            }
        }
        receivers.add(receiver);
        return Reply.ok(receiver);
    }

    private Reply contacts(Call call, StandInTokens.Claims claims, String path) {
        List<Map<String, Object>> list = contacts.get(claims.email);
        if (list == null) {
            list = new ArrayList<>();
            contacts.put(claims.email, list);
        }
        if (path.equals("contacts")) {
            if (call.method.equals("GET")) {
                return Reply.ok(list);
            }
            if (call.method.equals("POST")) {
                Map<String, Object> contact = contactFrom(call.object());
                if (contact == null) {
                    return Reply.error(400, "name, language and an international phone_number are needed");
                }
                contact.put("id", String.valueOf(nextContactId++));
                contact.put("gateway_identifier", claims.link);
                list.add(contact);
                return Reply.ok(contact);
            }
            return Reply.error(405, call.method + " not allowed on " + path);
        }
        String id = path.substring("contacts/".length());
        Map<String, Object> contact = null;
        for (Map<String, Object> c : list) {
            if (id.equals(c.get("id"))) {
                contact = c;
            }
        }
        if (contact == null) {
            return Reply.error(404, "no contact " + id);
        }
        if (call.method.equals("GET")) {
            return Reply.ok(contact);
        }
        if (call.method.equals("PUT")) {
            Map<String, Object> changed = contactFrom(call.object());
            if (changed == null) {
                return Reply.error(400, "name, language and an international phone_number are needed");
            }
            contact.putAll(changed);
            return Reply.ok(contact);
        }
        if (call.method.equals("DELETE")) {
            list.remove(contact);
            return Reply.ok(contact);
        }
        return Reply.error(405, call.method + " not allowed on " + path);
    }

    /**
     * The stored fields of a contact from a create or edit body, or null when one is missing or
     * the phone number is not in international form.
     */
    private static Map<String, Object> contactFrom(Map<String, Object> body) {
        String name = str(body, "name");
        String phone = str(body, "phone_number");
        String language = str(body, "language");
        if (isBlank(name) || isBlank(language) || phone == null || !phone.replaceAll("[\\s-]", "").matches("\\+[1-9][0-9]{5,14}")) {
            return null;
        }
        return map("name", name, "phone_number", phone.replaceAll("[\\s-]", ""), "language", language,
                "main_occupant", bool(body, "main_occupant"));
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    /**
     * The account of a Basic header, or the Reply to send: 401 without usable credentials or with a
     * wrong password hash, 404 when no account has that e-mail address.
     */
    private Object basicAccount(Call call) {
        String header = call.header("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return Reply.error(401, "credentials missing");
        }
        String decoded;
        try {
            decoded = new String(java.util.Base64.getDecoder().decode(header.substring("Basic ".length()).trim()), UTF8);
        } catch (IllegalArgumentException e) {
            return Reply.error(401, "credentials unreadable");
        }
        int colon = decoded.indexOf(':');
        if (colon < 0) {
            return Reply.error(401, "credentials unreadable");
        }
        Map<String, Object> account = accounts.get(key(decoded.substring(0, colon)));
        if (account == null) {
            return Reply.error(404, "no account for " + decoded.substring(0, colon));
        }
        if (!decoded.substring(colon + 1).equals(account.get("password_hash"))) {
            return Reply.error(401, "wrong password");
        }
        return account;
    }

    /**
     * The claims of a Bearer header with a token this cloud issued for a known account, or null.
     */
    private StandInTokens.Claims bearerAccount(Call call) {
        StandInTokens.Claims claims = StandInTokens.fromBearer(call.header("Authorization"));
        return claims == null || claims.email == null || !accounts.containsKey(claims.email) ? null : claims;
    }

    private static String token(Map<String, Object> account, String identifier) {
        return StandInTokens.issue(key(str(account, "email")), identifier, str(account, "name"));
    }

    private List<Object> linksOf(String email) {
        List<Map<String, Object>> owned = new ArrayList<>();
        for (Map<String, Object> link : links.values()) {
            if (key(email).equals(link.get("owner"))) {
                owned.add(map("identifier", link.get("identifier"), "name", link.get("name"),
                        "endpoint", link.get("endpoint"), "type", LINK_TYPE));
            }
        }
        return list(owned);
    }

    private Map<String, Object> linkForCode(String code) {
        if (code == null) {
            return null;
        }
        for (Map<String, Object> link : links.values()) {
            if (link.get("code") != null && code.trim().equalsIgnoreCase(str(link, "code").trim())) {
                return link;
            }
        }
        return null;
    }

    /**
     * True when the endpoint answers HTTP at all (its handshake; any status counts).
     */
    private static boolean isOnline(String endpoint) {
        if (endpoint == null) {
            return false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + "/handshake").openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            int status = connection.getResponseCode();
            connection.disconnect();
            return status > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private String newPassword() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            builder.append(PASSWORD_CHARS.charAt(random.nextInt(PASSWORD_CHARS.length())));
        }
        return builder.toString();
    }

    private static String key(String email) {
        return email == null ? null : email.trim().toLowerCase();
    }

    private static String stripSlash(String url) {
        if (url == null) {
            return null;
        }
        String result = url;
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
