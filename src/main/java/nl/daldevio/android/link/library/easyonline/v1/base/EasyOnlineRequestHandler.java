package nl.daldevio.android.link.library.easyonline.v1.base;

import com.android.volley.Response;

import nl.daldevio.android.link.library.base.CloudConnection;
import nl.daldevio.android.link.library.base.CloudRequestQueue;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.v1.appliance.EasyOnlineIdentifyApplianceRequest;
import nl.daldevio.android.link.library.easyonline.v1.appliance.EasyOnlineLinkApplianceRequest;
import nl.daldevio.android.link.library.easyonline.v1.appliance.EasyOnlineRenameApplianceRequest;
import nl.daldevio.android.link.library.easyonline.v1.appliance.EasyOnlineUnlinkApplianceRequest;
import nl.daldevio.android.link.library.easyonline.v1.authentication.account.request.EasyOnlineAccountEditRequest;
import nl.daldevio.android.link.library.easyonline.v1.authentication.account.request.EasyOnlineAccountExistsRequest;
import nl.daldevio.android.link.library.easyonline.v1.authentication.account.request.EasyOnlineAccountInformationRequest;
import nl.daldevio.android.link.library.easyonline.v1.authentication.account.response.EasyOnlineAccountInformationResponse;
import nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.request.LinkDevicePackageRequest;
import nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.request.LinkLinkedRequest;
import nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.request.LinkSetupRequest;
import nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.request.LinkVerifyRequest;
import nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.response.DevicePackage;
import nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.response.LinkSetupResponse;
import nl.daldevio.android.link.library.easyonline.v1.authentication.linksetup.response.LinkVerifyResponse;
import nl.daldevio.android.link.library.easyonline.v1.authentication.login.request.EasyOnlineDeviceTokenRequest;
import nl.daldevio.android.link.library.easyonline.v1.authentication.login.request.EasyOnlineTokenRequest;
import nl.daldevio.android.link.library.easyonline.v1.authentication.login.request.EasyOnlineUserRecoverRequest;
import nl.daldevio.android.link.library.easyonline.v1.authentication.login.response.EasyOnlineTokenResponse;
import nl.daldevio.android.link.library.easyonline.v1.authentication.signup.request.EasyOnlineSignupRequest;
import nl.daldevio.android.link.library.easyonline.v1.authentication.signup.response.EasyOnlineSignupResponse;
import nl.daldevio.android.link.library.easyonline.v1.contacts.model.HelpContactModel;
import nl.daldevio.android.link.library.easyonline.v1.contacts.request.HelpContactGetRequest;
import nl.daldevio.android.link.library.easyonline.v1.contacts.request.HelpContactsCreateRequest;
import nl.daldevio.android.link.library.easyonline.v1.contacts.request.HelpContactsDeleteRequest;
import nl.daldevio.android.link.library.easyonline.v1.contacts.request.HelpContactsEditRequest;
import nl.daldevio.android.link.library.easyonline.v1.contacts.request.HelpContactsGetRequest;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayModel;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayTokenModel;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayTypeEnum;
import nl.daldevio.android.link.library.easyonline.v1.gateway.request.EasyOnlineDevicesRequest;
import nl.daldevio.android.link.library.easyonline.v1.gateway.response.EasyOnlineDevicesResponse;
import nl.daldevio.android.link.library.easyonline.v1.shop.request.ShopLoginUrlRequest;
import nl.daldevio.android.link.library.easyonline.v1.shop.response.ShopLoginUrlResponse;
import nl.daldevio.android.link.library.link.info.request.LinkNameEditRequest;

/**
 * Handles every request which may be needed.
 */
public class EasyOnlineRequestHandler {

    // standard setup for the request queue
    private static CloudRequestQueue queue = CloudConnection.getRequestQueue();
    // secondary request queue
    private static CloudRequestQueue secondaryQueue = CloudConnection.getSecondaryRequestQueue();

    /**
     * Creates a new easy online account with just an e-mailaddress
     *
     * @param email         e-mailaddress of the user
     * @param listener      listener you need to get the result from the network operation
     * @param errorListener listener to catch any error that can occur during the network operation
     */
    public static void requestSignup(String email, Response.Listener<EasyOnlineSignupResponse> listener, Response.ErrorListener errorListener) {
        // This overload sends only the email. The body also gets "platform": "android", and name,
        // country, language and source are left out of the JSON.
        EasyOnlineSignupRequest request = new EasyOnlineSignupRequest(email, listener, errorListener);
        // The signup, account edit, account information and account exists calls fetch
        // CloudConnection.getRequestQueue() on every call. The other methods use the queue field
        // instead.
        CloudConnection.getRequestQueue().addToRequestQueue(request);
    }

    /**
     * Creates a new easy online account with an e-mailaddress and a name
     *
     * @param name          name of the user
     * @param email         e-mailaddress of the user
     * @param country       the country
     * @param language      the language
     * @param newsletter    indicates if the user wants a newsletter
     * @param listener      listener you need to get the result from the network operation
     * @param errorListener listener to catch any error that can occur during the network operation
     */
    public static void requestSignup(String name, String email, String country, String language, boolean newsletter, Response.Listener<EasyOnlineSignupResponse> listener, Response.ErrorListener errorListener) {
        // With newsletter false the key is left out of the body; only true is sent.
        EasyOnlineSignupRequest request = new EasyOnlineSignupRequest(name, email, country, language, newsletter, listener, errorListener);
        CloudConnection.getRequestQueue().addToRequestQueue(request);
    }

    /**
     * Creates a new easy online account with an e-mailaddress and a name
     *
     * @param name          name of the user
     * @param email         e-mailaddress of the user
     * @param country       the country
     * @param language      the language
     * @param source        the source of the signup
     * @param newsletter    indicates if the user wants a newsletter
     * @param listener      listener you need to get the result from the network operation
     * @param errorListener listener to catch any error that can occur during the network operation
     */
    public static void requestSignup(
        String name,
        String email,
        String country,
        String language,
        String source,
        boolean newsletter,
        Response.Listener<EasyOnlineSignupResponse> listener,
        Response.ErrorListener errorListener
    ) {
        // source is the only difference from the overload above. A null source is left out of the
        // body, so passing null here gives the same body as that overload.
        EasyOnlineSignupRequest request = new EasyOnlineSignupRequest(name, email, country, language, source, newsletter, listener, errorListener);
        CloudConnection.getRequestQueue().addToRequestQueue(request);
    }

    /**
     * Gets all devices for a given easy online account.
     *
     * @param email          e-mailaddress of the user
     * @param passwordHashed hashed password of the user
     * @param listener      listener you need to get the result from the network operation
     * @param errorListener listener to catch any error that can occur during the network operation
     */
    public static void requestDevices(String email, String passwordHashed, Response.Listener<EasyOnlineDevicesResponse> listener, Response.ErrorListener errorListener) {
        EasyOnlineDevicesRequest request = new EasyOnlineDevicesRequest(email, passwordHashed, listener, errorListener);
        // queue was read from CloudConnection once, when this class was initialized. If
        // CloudConnection hands out a different queue later, this field still holds the first one.
        queue.addToRequestQueue(request);
    }

    /**
     * Edits the account information
     *
     * @param email          e-mailaddress of the user
     * @param passwordHashed hashed password of the user
     * @param name           the new name of the user
     * @param listener      listener you need to get the result from the network operation
     * @param errorListener listener to catch any error that can occur during the network operation
     */
    public static void editAccountInformation(
        String email,
        String passwordHashed,
        String name,
        Response.Listener listener,
        Response.ErrorListener errorListener
    ) {
        // The listener is untyped here, so the response type is not checked at compile time.
        EasyOnlineAccountEditRequest request = new EasyOnlineAccountEditRequest(email, passwordHashed, name, listener, errorListener);
        CloudConnection.getRequestQueue().addToRequestQueue(request);
    }

    /**
     * Gets the accounts information
     *
     * @param email          e-mailaddress of the user
     * @param passwordHashed hashed password of the user
     * @param listener      listener you need to get the result from the network operation
     * @param errorListener listener to catch any error that can occur during the network operation
     */
    public static void getAccountInformation(
        String email,
        String passwordHashed,
        Response.Listener<EasyOnlineAccountInformationResponse> listener,
        Response.ErrorListener errorListener
    ) {
        EasyOnlineAccountInformationRequest request = new EasyOnlineAccountInformationRequest(email, passwordHashed, listener, errorListener);
        CloudConnection.getRequestQueue().addToRequestQueue(request);
    }

    /**
     * Logs in to an easy online account and links a gateway to it
     *
     * @param email         e-mailaddress of the user
     * @param password      the password of the user
     * @param identifier    the identifier of the gateway
     * @param type          the gateway type, e.g. "Link"
     * @param listener      listener you need to get the result from the network operation
     * @param errorListener listener to catch any error that can occur during the network operation
     */
    public static void requestLinkSetupLogin(
        String email,
        String password,
        String identifier,
        String type,
        Response.Listener<LinkSetupResponse> listener,
        Response.ErrorListener errorListener
    ) {
        // Four strings, with identifier and type after email and password. The register overload
        // below takes three strings, so the LinkSetupRequest constructor is picked by argument
        // count. Swapping two strings still compiles and fills the wrong fields.
        LinkSetupRequest request = new LinkSetupRequest(email, password, identifier, type, listener, errorListener);
        queue.addToRequestQueue(request);
    }

    /**
     * Setup a new easy online account and link a gateway to it
     *
     * @param email         e-mailaddress of the user
     * @param password      the new password of the user
     * @param name          the name of the user
     * @param listener      listener you need to get the result from the network operation
     * @param errorListener listener to catch any error that can occur during the network operation
     */
    public static void requestLinkSetupRegister(
        String email,
        String password,
        String name,
        Response.Listener<LinkSetupResponse> listener,
        Response.ErrorListener errorListener
    ) {
        // Three strings select the register constructor: email, password, name.
        LinkSetupRequest request = new LinkSetupRequest(email, password, name, listener, errorListener);
        queue.addToRequestQueue(request);
    }


    /**
     * Setup a new easy online account and link a gateway to it
     *
     * @param email         e-mailaddress of the user
     * @param password      the new password of the user
     * @param name          the name of the user
     * @param country       the country
     * @param language      the language
     * @param listener      listener you need to get the result from the network operation
     * @param errorListener listener to catch any error that can occur during the network operation
     */
    public static void requestLinkSetupRegisterWithCountryAndLanguage(
        String email,
        String password,
        String name,
        String country,
        String language,
        Response.Listener<LinkSetupResponse> listener,
        Response.ErrorListener errorListener
    ) {
        // The request constructor takes country and language before name, unlike this method's
        // parameter order; keep that reordering if either signature changes. With five strings
        // this call cannot match the four-string login constructor.
        LinkSetupRequest request = new LinkSetupRequest(email, password, country, language, name, listener, errorListener);
        queue.addToRequestQueue(request);
    }

    /**
     * Verifies a link
     *
     * @param code          the link code you filled in the app
     * @param listener      listener you need to get the result from the network operation
     * @param errorListener listener to catch any error that can occur during the network operation
     */
    public static void requestLinkVerify(String code, Response.Listener<LinkVerifyResponse> listener, Response.ErrorListener errorListener) {
        LinkVerifyRequest request = new LinkVerifyRequest(code, listener, errorListener);
        queue.addToRequestQueue(request);
    }

    /**
     * Links the device to the account.
     *
     * @param linkToken     the token for linking
     * @param listener      listener you need to get the result from the network operation
     * @param errorListener listener to catch any error that can occur during the network operation
     */
    public static void requestLinkLinked(String linkToken, Response.Listener listener, Response.ErrorListener errorListener) {
        // The link token is handed on unchanged, and the listener is untyped.
        LinkLinkedRequest request = new LinkLinkedRequest(linkToken, listener, errorListener);
        queue.addToRequestQueue(request);
    }

    /**
     * Gets a token from the easy online portal
     *
     * @param email         e-mailaddress of the user
     * @param passwordHashed the password of the user
     * @param listener      listener you need to get the result from the network operation
     * @param errorListener listener to catch any error that can occur during the network operation
     */
    public static void requestToken(String email, String passwordHashed, Response.Listener<EasyOnlineTokenResponse> listener, Response.ErrorListener errorListener) {
        // Sends a GET to auth/login with Basic credentials from email and passwordHashed. The
        // password goes into the header as given; no hashing happens on this path.
        EasyOnlineTokenRequest request = new EasyOnlineTokenRequest(email, passwordHashed, listener, errorListener);
        queue.addToRequestQueue(request);
    }

    /**
     * Gets a token for a device from the easy online portal
     *
     * @param email         e-mailaddress of the user
     * @param passwordHashed hashed password of the user
     * @param clientType    the client type
     * @param listener      listener you need to get the result from the network operation
     * @param errorListener listener to catch any error that can occur during the network operation
     */
    public static void requestGatewayToken(String email, String passwordHashed, String clientType, Response.Listener<EasyOnlineTokenResponse> listener, Response.ErrorListener errorListener) {
        // clientType fills the request's device field, so it is sent as {"device": clientType} in
        // a POST to auth/token. A null clientType sends "{}".
        EasyOnlineDeviceTokenRequest request = new EasyOnlineDeviceTokenRequest(email, passwordHashed, clientType, listener, errorListener);
        queue.addToRequestQueue(request);
    }

    /**
     * Sends the recover password request
     *
     * @param email         e-mailaddress of the user
     * @param listener      listener you need to get the result from the network operation
     * @param errorListener listener to catch any error that can occur during the network operation
     */
    public static void recoverUserPassword(String email, Response.Listener listener, Response.ErrorListener errorListener) {
        // Posts {"email": email} to auth/recovery. A null email still sends a request, with "{}".
        EasyOnlineUserRecoverRequest request = new EasyOnlineUserRecoverRequest(email, listener, errorListener);
        queue.addToRequestQueue(request);
    }

    /**
     * Sets the link name
     *
     * @param gatewayConnection makes a connection directly to the gateway
     * @param name              new link name
     * @param listener          listener you need to get the result from the network operation
     * @param errorListener     listener to catch any error that can occur during the network operation
     */
    public static void setLinkName(GatewayConnection gatewayConnection, String name, Response.Listener listener, Response.ErrorListener errorListener) {
        // The request takes a GatewayConnection but is still queued on the shared cloud queue,
        // like every other call here.
        LinkNameEditRequest request = new LinkNameEditRequest(gatewayConnection, name, listener, errorListener);
        queue.addToRequestQueue(request);
    }

    /**
     * Gets a help contact detail
     *
     * @param gatewayConnection makes a connection directly to the gateway
     * @param helpContactId     unique id of the help contact
     * @param listener          listener you need to get the result from the network operation
     * @param errorListener     listener to catch any error that can occur during the network operation
     */
    public static void getHelpContact(GatewayConnection gatewayConnection, String helpContactId, Response.Listener<HelpContactModel> listener, Response.ErrorListener errorListener) {
        // getHelpContact and deleteHelpContact both take the id as a String and both expect a
        // HelpContactModel back.
        HelpContactGetRequest request = new HelpContactGetRequest(gatewayConnection, helpContactId, listener, errorListener);
        queue.addToRequestQueue(request);
    }

    /**
     * Gets all the help contacts.
     *
     * @param gatewayConnection makes a connection directly to the gateway
     * @param listener          listener you need to get the result from the network operation
     * @param errorListener     listener to catch any error that can occur during the network operation
     */
    public static void getHelpContacts(GatewayConnection gatewayConnection, Response.Listener<HelpContactModel[]> listener, Response.ErrorListener errorListener) {
        HelpContactsGetRequest request = new HelpContactsGetRequest(gatewayConnection, listener, errorListener);
        queue.addToRequestQueue(request);
    }

    /**
     * Requests the creation of a new help contact.
     *
     * @param gatewayConnection makes a connection directly to the gateway
     * @param name              the name of the help contact
     * @param email             the email address of the help contact
     * @param phoneNumber       the phone number of the help contact
     * @param useWebService     whether the web service is used for the help contact
     * @param listener          listener you need to get the result from the network operation
     * @param errorListener     listener to catch any error that can occur during the network operation
     */
    public static void createHelpContact(GatewayConnection gatewayConnection, String name, String email, String phoneNumber, boolean useWebService, Response.Listener listener, Response.ErrorListener errorListener) {
        // name, email and phoneNumber are all Strings, so a swapped order compiles without error.
        // Keep this order matched to the request constructor.
        HelpContactsCreateRequest request = new HelpContactsCreateRequest(gatewayConnection, name, email, phoneNumber, useWebService, listener, errorListener);
        queue.addToRequestQueue(request);
    }

    /**
     * Deletes an help contact with an specific id.
     *
     * @param gatewayConnection makes a connection directly to the gateway
     * @param helpContactId     unique id of the help contact
     * @param listener          listener you need to get the result from the network operation
     * @param errorListener     listener to catch any error that can occur during the network operation
     */
    public static void deleteHelpContact(GatewayConnection gatewayConnection, String helpContactId, Response.Listener<HelpContactModel> listener, Response.ErrorListener errorListener) {
        HelpContactsDeleteRequest request = new HelpContactsDeleteRequest(gatewayConnection, helpContactId, listener, errorListener);
        queue.addToRequestQueue(request);
    }

    /**
     * Requests the edit of an help contact with the specific id.
     *
     * @param gatewayConnection makes a connection directly to the gateway
     * @param helpContactId     unique id of the help contact
     * @param name              the name of the help contact
     * @param email             the email address of the help contact
     * @param phoneNumber       the phone number of the help contact
     * @param useWebService     whether the web service is used for the help contact
     * @param listener          listener you need to get the result from the network operation
     * @param errorListener     listener to catch any error that can occur during the network operation
     */
    public static void editHelpContact(GatewayConnection gatewayConnection, String helpContactId, String name, String email, String phoneNumber, boolean useWebService, Response.Listener listener, Response.ErrorListener errorListener) {
        // Same fields as create, with helpContactId added first. Keep both argument orders matched
        // to their request constructors, because the String fields would swap silently.
        HelpContactsEditRequest request = new HelpContactsEditRequest(gatewayConnection, helpContactId, name, email, phoneNumber, useWebService, listener, errorListener);
        queue.addToRequestQueue(request);
    }

    /**
     * Checks whether the account associated with the chosen e-mailadress exists.
     *
     * @param email         e-mailadress of the user
     * @param listener      listener you need to get the result from the network operation
     * @param errorListener listener to catch any error that can occur during the network operation
     */
    public static void checkWhetherAccountExists(String email, Response.Listener listener, Response.ErrorListener errorListener) {
        // Posts {"email": email} to account/exists. The listener is untyped because the reply is
        // read as a plain Object.
        EasyOnlineAccountExistsRequest request = new EasyOnlineAccountExistsRequest(email, listener, errorListener);
        CloudConnection.getRequestQueue().addToRequestQueue(request);
    }

    /**
     * Gets a device package for a scanned QR code
     *
     * @param qrCode        the scanned QR code
     * @param listener      listener you need to get the result from the network operation
     * @param errorListener listener to catch any error that can occur during the network operation
     */
    public static void requestDevicePackage(String qrCode, Response.Listener<DevicePackage> listener, Response.ErrorListener errorListener) {
        // Posts {"qr": qrCode}. The reply is parsed into a DevicePackage whose device types come
        // from the "package" key.
        LinkDevicePackageRequest request = new LinkDevicePackageRequest(qrCode, listener, errorListener);
        queue.addToRequestQueue(request);
    }

    /**
     * Links an appliance to an account
     * @param token              The token to authenticate the appliance
     * @param gatewayId          The unique gateway id
     * @param gatewayTypeEnum    The gateway type
     * @param macAddress         The mac address related to the gateway
     * @param verificationNumber The verification number of the appliance
     * @param listener           listener you need to get the result from the network operation
     * @param errorListener      listener to catch any error that can occur during the network operation
     */
    public static void linkApplianceToAccount(
        String token,
        String gatewayId,
        AuthGatewayTypeEnum gatewayTypeEnum,
        String macAddress,
        String verificationNumber,
        Response.Listener<AuthGatewayTokenModel> listener,
        Response.ErrorListener errorListener) {
        // The request constructor takes macAddress and verificationNumber before gatewayTypeEnum,
        // unlike this method's parameter order. gatewayId, macAddress and verificationNumber are
        // all Strings, so a misordering compiles without error.
        EasyOnlineLinkApplianceRequest request = new EasyOnlineLinkApplianceRequest(token, gatewayId, macAddress, verificationNumber, gatewayTypeEnum, listener, errorListener);
        queue.addToRequestQueue(request);
    }

    /**
     * Unlinks an appliance from an account
     * @param gatewayConnection makes a connection directly to the gateway
     * @param gatewayId          The unique gateway id
     * @param listener           listener you need to get the result from the network operation
     * @param errorListener      listener to catch any error that can occur during the network operation
     */
    public static void unlinkApplianceFromAccount(GatewayConnection gatewayConnection, String gatewayId, Response.Listener<DevicePackage> listener, Response.ErrorListener errorListener) {
        EasyOnlineUnlinkApplianceRequest request = new EasyOnlineUnlinkApplianceRequest(gatewayConnection, gatewayId, listener, errorListener);
        queue.addToRequestQueue(request);
    }

    /**
     * Update a gateway name.
     * @param gatewayConnection makes a connection directly to the gateway
     * @param gatewayName        The new name
     * @param listener           listener you need to get the result from the network operation
     * @param errorListener      listener to catch any error that can occur during the network operation
     */
    public static void renameAppliance(GatewayConnection gatewayConnection, String gatewayName, Response.Listener<AuthGatewayModel> listener, Response.ErrorListener errorListener) {
        EasyOnlineRenameApplianceRequest request = new EasyOnlineRenameApplianceRequest(gatewayConnection, gatewayName, listener, errorListener);
        queue.addToRequestQueue(request);
    }

    /**
     * Get gateway details
     * @param macAddress         The mac address related to the gateway
     * @param gatewayTypeEnum    The gateway type
     * @param listener           listener you need to get the result from the network operation
     * @param errorListener      listener to catch any error that can occur during the network operation
     */
    public static void getGatewayByTypeAndMacAddress(String macAddress, AuthGatewayTypeEnum gatewayTypeEnum, Response.Listener<AuthGatewayModel> listener, Response.ErrorListener errorListener) {
        // No token is passed; the lookup uses only macAddress and gatewayTypeEnum.
        EasyOnlineIdentifyApplianceRequest request = new EasyOnlineIdentifyApplianceRequest(macAddress, gatewayTypeEnum, listener, errorListener);
        queue.addToRequestQueue(request);
    }

    /**
     * Request a shop login URL for a given user account (made with an email address) and a locale
     *
     * @param gatewayConnection makes a connection directly to the gateway
     * @param email             e-mailaddress associated with the account
     * @param locale            locale of the device
     * @param listener          listener you need to get the result from the operation
     * @param errorListener     listener to catch any error that can occur during the network operation
     */
    public static void getShopLoginUrl(GatewayConnection gatewayConnection, String email, String locale, Response.Listener<ShopLoginUrlResponse> listener, Response.ErrorListener errorListener) {
        // email and locale are both Strings and are handed on in this order, so swapping them
        // still compiles.
        ShopLoginUrlRequest request = new ShopLoginUrlRequest(gatewayConnection, email, locale, listener, errorListener);
        queue.addToRequestQueue(request);
    }

}
