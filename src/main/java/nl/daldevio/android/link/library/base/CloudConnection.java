package nl.daldevio.android.link.library.base;

import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineJsonTokenRequest;
import nl.daldevio.android.link.library.easyonline.v1.shop.request.ShopLoginUrlRequest;

/**
 * Holds the process-wide request queues and the base URLs of the cloud and the shop. The
 * application sets them when it starts.
 */
public class CloudConnection {

    private static CloudRequestQueue requestQueue;
    // Only used to refresh tokens while a request on the main queue waits for it.
    private static CloudRequestQueue secondaryRequestQueue;
    // Ends in "/", like the constant it defaults to.
    private static String cloudUrl = EasyOnlineJsonTokenRequest.EASY_ONLINE_API_URL;
    // Base of the shop's login address, to which ShopLoginUrlRequest appends its query.
    private static String shopUrl = ShopLoginUrlRequest.SHOP_URL;

    public static CloudRequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static void setRequestQueue(CloudRequestQueue requestQueue) {
        CloudConnection.requestQueue = requestQueue;
    }

    public static CloudRequestQueue getSecondaryRequestQueue() {
        return secondaryRequestQueue;
    }

    public static void setSecondaryRequestQueue(CloudRequestQueue secondaryRequestQueue) {
        CloudConnection.secondaryRequestQueue = secondaryRequestQueue;
    }

    public static String getCloudUrl() {
        return cloudUrl;
    }

    public static void setCloudUrl(String cloudUrl) {
        CloudConnection.cloudUrl = cloudUrl;
    }

    public static String getShopUrl() {
        return shopUrl;
    }

    public static void setShopUrl(String shopUrl) {
        CloudConnection.shopUrl = shopUrl;
    }
}
