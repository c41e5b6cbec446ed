package nl.daldevio.android.link.library.base;

import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineJsonTokenRequest;

/**
 * Holds the process-wide request queues and the base URL of the cloud. The application sets them
 * when it starts.
 */
public class CloudConnection {

    private static CloudRequestQueue requestQueue;
    // Only used to refresh tokens while a request on the main queue waits for it.
    private static CloudRequestQueue secondaryRequestQueue;
    // Ends in "/", like the constant it defaults to.
    private static String cloudUrl = EasyOnlineJsonTokenRequest.EASY_ONLINE_API_URL;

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
}
