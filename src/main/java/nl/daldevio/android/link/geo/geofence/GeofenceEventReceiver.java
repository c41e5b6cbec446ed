/*
 * Handles geofence transition broadcasts while the app's settings allow geofencing. For each
 * triggering geofence, the request id is looked up in GeofenceStorage as a link identifier. Active
 * entries on enter or exit send the new status to that link's gateway endpoint, and ids with no
 * entry are handed to GeoUtils for removal. An event carrying GEOFENCE_NOT_AVAILABLE raises a
 * notification instead, and other errors are only logged. Gateway error replies are mapped by HTTP
 * status to a notification, a geofence move or a re-registration of all geofences, and are
 * reported to Answers unless the 412 branch returns early.
 */
package nl.daldevio.android.link.geo.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.geo.GeoUtils;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.geo.model.GeofenceData;
import nl.daldevio.android.link.library.link.geo.model.GeofenceStorage;
import nl.daldevio.android.link.library.link.geo.request.GeofenceEventRequest;
import nl.daldevio.android.link.library.link.geo.response.GeofenceStatusModel;
import nl.daldevio.android.link.library.link.info.LinkInfo;
import nl.daldevio.android.link.notification.base.NotificationUtil;

/**
 * This is a BroadcastReceiver that is woken when a geofence transition occurs.
 */

public class GeofenceEventReceiver extends BroadcastReceiver {

    String TAG = GeofenceEventReceiver.class.getSimpleName();


    private Bitmap largeIcon;
    /**
     * Set in onReceive before any request starts; the asynchronous request callbacks read it for
     * notifications and for eventToString.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "intent =  " + intent);
        // When geofencing is switched off in the app settings, nothing is done: the event is not
        // parsed and no request is sent.
        if (App.getInstance().getSettings().isGeofenceAllowed()) {
            this.context = context;

            if (App.getInstance() == null || App.getInstance().getSettings() == null) {
                Log.e("GeofenceReceiver", "no application object or settingsobject found");
                return;
            }
            GeofenceStorage geofenceStorage = GeofenceStorage.getInstance();
            // The event is parsed from the broadcast intent; for an error event the triggering
            // list is null, which sends control to the error branches below.
            GeofencingEvent event = GeofencingEvent.fromIntent(intent);
            List<Geofence> triggeredGeo = event.getTriggeringGeofences();

            Log.d(TAG, "event transition =  " + event.getGeofenceTransition());
            Log.d(TAG, "event location =  " + event.getTriggeringLocation());
            Log.d(TAG, "event geofences =  " + event.getTriggeringGeofences());
            int transition = event.getGeofenceTransition();
            if (event != null && triggeredGeo != null) {
                // This switch only writes log lines, and only for the first triggering geofence;
                // every geofence is handled in the loop below.
                switch (transition) {
                    case Geofence.GEOFENCE_TRANSITION_ENTER:
                        App.getInstance().getSettings()
                                .addToGeolog("INITIAL_TRIGGER_ENTER geofence for " + triggeredGeo.get(0).getRequestId());
                        Log.d(TAG, "enter geo for " + triggeredGeo.get(0).getRequestId());
                        break;
                    case Geofence.GEOFENCE_TRANSITION_EXIT:
                        App.getInstance().getSettings().addToGeolog("INITIAL_TRIGGER_EXIT geofence for " + triggeredGeo.get(0).getRequestId());
                        Log.d(TAG, "exit geo for " + triggeredGeo.get(0).getRequestId());
                        break;
                    case Geofence.GEOFENCE_TRANSITION_DWELL:
                        App.getInstance().getSettings().addToGeolog("INITIAL_TRIGGER_DWELL geofence for " + triggeredGeo.get(0).getRequestId());
                        Log.d(TAG, "dwell geo for " + triggeredGeo.get(0).getRequestId());
                        break;
                }
                // Each geofence's request id is the link identifier used as the key in
                // GeofenceStorage.
                for (Geofence geofence : triggeredGeo) {
                    String linkIdentifier = geofence.getRequestId();
                    if (geofenceStorage.getGeofenceData(linkIdentifier) != null) { // entry exists for geofence
                        GeofenceData geofenceMetaData = geofenceStorage.getGeofenceData(linkIdentifier);
                        // Inactive entries are skipped silently; dwell transitions also pass here,
                        // but performGeofenceAction ignores them.
                        if (geofenceMetaData.isActive()) {
                            performGeofenceAction(linkIdentifier, geofenceMetaData, event.getGeofenceTransition());
                        }
                    } else if (geofenceStorage.getGeofenceData(linkIdentifier) == null) {
                        App.getInstance().getSettings().addToGeolog("Could not fnd geofence in list, removing from storage.");
                        GeoUtils.removeGeoFenceForSerial(linkIdentifier);
                    }
                }
            } else if (event != null && event.getErrorCode() == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE) {
                App.getInstance().getSettings().addToGeolog("Geofencing not available, showing notification");
                Log.e("GeofenceReceiver", "geo not available");
                NotificationUtil.createNotification(GeoUtils.getLocationServiceUnavailableNotification(context), context);

            } else if (event != null) {
                App.getInstance().getSettings().addToGeolog("Unknown transition from geofence");
                Log.e("GeofenceReceiver", "unknown transition from geofence: " + event.getGeofenceTransition());
                Log.e("GeofenceReceiver", "unknown error from geofence: " + event.getErrorCode());
            }
        }
    }

    /**
     * Maps enter to true and exit to false for updateGeofenceStatus; a dwell or any other
     * transition sends nothing.
     */
    private void performGeofenceAction(final String linkIdentifier, final GeofenceData geofenceMetaData, final int transition) {
        if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            updateGeofenceStatus(linkIdentifier, geofenceMetaData, true);
        } else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            updateGeofenceStatus(linkIdentifier, geofenceMetaData, false);
        }
    }


    /**
     * Builds the status body from the persistent geo identifier, the enter flag and the stored
     * geofence centre, not the location that triggered the event. It sends the body
     * asynchronously, and the outcome is handled only in the two listeners below.
     */
    private void updateGeofenceStatus(final String linkIdentifier, final GeofenceData geofenceMetaData, final boolean geofenceEventEnter) {
        Log.d(TAG, "updateGeofenceStatus" + " for " + linkIdentifier + " " + geofenceMetaData);
        String persistentId = App.getInstance().getSettings().getGeoIdentifier();
        final GeofenceStatusModel model = new GeofenceStatusModel();
        model.setPersistentId(persistentId);
        model.setEnter(geofenceEventEnter);
        model.setLatitude(geofenceMetaData.getLatitude());
        model.setLongitude(geofenceMetaData.getLongitude());

        // A new GatewayConnection built from the app's one is pointed at this link and its
        // endpoint for this request.
        final GatewayConnection gatewayConnection = new GatewayConnection(App.getInstance().getGatewayConnection());
        gatewayConnection.setIdentifier(linkIdentifier);
        gatewayConnection.setEndpoint(geofenceMetaData.getEndPoint());
        gatewayConnection.setAuthToken("");

        App.getInstance().getSettings().addToGeolog("Start request geofence " + (geofenceEventEnter ? "ENTERED" : "EXITED") + " on " + linkIdentifier);
        // Volley runs the request asynchronously, so onReceive has already returned by the time
        // either listener runs.
        LinkRequestHandler.setGeofenceStatus(gatewayConnection, model, new Response.Listener<GeofenceStatusModel>() {
            @Override
            public void onResponse(GeofenceStatusModel response) {

                // A second GeofenceEventRequest is built from the same connection and model only
                // to write its URL, method, headers and body to the geolog; getHeaders may throw
                // AuthFailureError, in which case the line is written with a placeholder for the
                // headers.
                GeofenceEventRequest geofenceEventRequest = new GeofenceEventRequest(gatewayConnection, model, null, null);
                try {
                    App.getInstance().getSettings().addToGeolog("Final request geofence s" + (geofenceEventEnter ? "ENTERED" : "EXITED") + " on " + linkIdentifier + " " + geofenceMetaData + " url = { " + geofenceEventRequest.getUrl() + " }" + "+ method = { " + geofenceEventRequest.stringMethod() + " }, with headers = { " + geofenceEventRequest.getHeaders() + " }, with body = { " + new String(geofenceEventRequest.getBody()) + " }");
                } catch (AuthFailureError authFailureError) {
                    App.getInstance().getSettings().addToGeolog("Final request geofence " + (geofenceEventEnter ? "ENTERED" : "EXITED") + " on " + linkIdentifier + " " + geofenceMetaData + " url = { " + geofenceEventRequest.getUrl() + " }" + "+ method = { " + geofenceEventRequest.stringMethod() + "  }, with headers = { empty due to exception }, with body = { " + new String(geofenceEventRequest.getBody()) + " }");
                }

                App.getInstance().getSettings().addToGeolog("Response geofence status from " + linkIdentifier + " is ok");
                // Display name: the stored link name when it has length above 0, otherwise the
                // identifier; a null or zero-length name yields linkIdentifier.
                String linkName;
                if (geofenceMetaData == null || geofenceMetaData.getLinkName() == null) {
                    linkName = linkIdentifier;
                } else if (geofenceMetaData.getLinkName().length() > 0) {
                    linkName = geofenceMetaData.getLinkName();
                } else {
                    linkName = linkIdentifier;
                }

                geofenceMetaData.isShowNotification();

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {

                // Writes the same geolog line as on success, before the error is classified.
                GeofenceEventRequest geofenceEventRequest = new GeofenceEventRequest(gatewayConnection, model, null, null);
                try {
                    App.getInstance().getSettings().addToGeolog("Final request geofence " + (geofenceEventEnter ? "ENTERED" : "EXITED") + " on " + linkIdentifier + " " + geofenceMetaData + " url = { " + geofenceEventRequest.getUrl() + "} method = { " + geofenceEventRequest.stringMethod() + " } , with headers = { " + geofenceEventRequest.getHeaders() + " }, with body = { " + new String(geofenceEventRequest.getBody()) + " }");
                } catch (AuthFailureError authFailureError) {
                    App.getInstance().getSettings().addToGeolog("Final request geofence " + (geofenceEventEnter ? "ENTERED" : "EXITED") + " on " + linkIdentifier + " " + geofenceMetaData + " url = { " + geofenceEventRequest.getUrl() + " } method = { " + geofenceEventRequest.stringMethod() + "}, with headers = { empty due to exception }, with body = { " + new String(geofenceEventRequest.getBody()) + " }");
                }
                // When no HTTP response came back, the error is logged as unknown below and still
                // reported to Answers.
                if (error != null && error.networkResponse != null) {
                    switch (error.networkResponse.statusCode) {

                        // On 412, the body is parsed with Jackson as LinkInfo, and valid
                        // coordinates move this link's geofence. The return then skips Answers
                        // reporting whether or not the coordinates were valid, while a parse
                        // failure breaks and is reported.
                        case 412:
                            // refresh locaion from response.
                            ObjectMapper objectMapper = new ObjectMapper();
                            try {

                                LinkInfo linkInfo = objectMapper.readValue(error.networkResponse.data, LinkInfo.class);
                                if (linkInfo.hasValidLatLng()) {
                                    Log.d(TAG, "Location incorrect for " + linkIdentifier + ", updated with new location ");
                                    // Latitude and longitude arrive as strings and are parsed to
                                    // doubles; the outcome of the move is only written to the
                                    // geolog.
                                    GeoUtils.updateGeofence(linkIdentifier, Double.parseDouble(linkInfo.getLatitude()), Double.parseDouble(linkInfo.getLongitude()), new ResultCallbacks<Status>() {
                                        @Override
                                        public void onSuccess(@NonNull Status status) {
                                            App.getInstance().getSettings().addToGeolog("Error Response for status request - updated geofence with new location from Link");

                                        }

                                        @Override
                                        public void onFailure(@NonNull Status status) {
                                            App.getInstance().getSettings().addToGeolog("Error Response for status request - Location incorrect for " + linkIdentifier + ", could not refresh geofence");
                                        }
                                    });
                                }

                                Log.d(TAG, "Location incorrect for " + linkIdentifier + "given location incorrect ");
                                return;
                            } catch (IOException e) {
                                App.getInstance().getSettings().addToGeolog("Error Response for status request - Location incorrect for " + linkIdentifier + ", could not refresh geofence");
                                e.printStackTrace();
                                Log.d(TAG, "Location incorrect for " + linkIdentifier, error);
                            }

                            break;
                        // On 400, the persistent id was rejected: this link's geofence is removed
                        // and all geofences are added again, and only the outcome is logged.
                        case 400:
                            App.getInstance().getSettings().addToGeolog("Error Response status request from " + linkIdentifier + " persistent ID incorrect. Refreshing geofences");

                            Log.d(TAG, "pesistent ID incorrect for " + linkIdentifier, error);
                            // re-register geofences with the current persistent id
                            GeoUtils.removeGeoFenceForSerial(linkIdentifier);
                            GeoUtils.addAllGeofences(new ResultCallbacks<Status>() {
                                @Override
                                public void onSuccess(@NonNull Status status) {
                                    App.getInstance().getSettings().addToGeolog("Refreshed geofence for " + linkIdentifier + "with new persistent device id");
                                }

                                @Override
                                public void onFailure(@NonNull Status status) {
                                    App.getInstance().getSettings().addToGeolog("Could not refresh geofence for " + linkIdentifier);
                                }
                            });
                            break;
                        // A 500 shows the same timeout notification as 408, 413 and 503 below,
                        // with its own log line.
                        case 500:
                            NotificationUtil.createNotification(GeoUtils.getTimeoutNotification(context, geofenceMetaData, linkIdentifier), context);
                            App.getInstance().getSettings().addToGeolog("Error Response status request from " + linkIdentifier + " - HttpStatus 500");
                            break;
                        // A 502 gets the bad-gateway notification.
                        case 502:
                            NotificationUtil.createNotification(GeoUtils.getBadGateWayNotification(context, geofenceMetaData, linkIdentifier), context);
                            App.getInstance().getSettings().addToGeolog("Error Response status request from " + linkIdentifier + " - HttpStatus.SC_BAD_GATEWAY");
                            break;
                        // 408, 413 and 503 share the timeout notification; the log line carries
                        // the actual status code, for example "HttpStatus 503".
                        case 408:
                        case 413:
                        case 503:
                            NotificationUtil.createNotification(GeoUtils.getTimeoutNotification(context, geofenceMetaData, linkIdentifier), context);
                            App.getInstance().getSettings().addToGeolog("Error Response status request from " + linkIdentifier + " - HttpStatus " + error.networkResponse.statusCode);
                            break;

                        // Both 401 and 403 show the unauthorized notification.
                        case 401:
                        case 403:
                            NotificationUtil.createNotification(GeoUtils.getUnauthorizedNotification(context, geofenceMetaData, linkIdentifier), context);
                            App.getInstance().getSettings().addToGeolog("Error Response status request from " + linkIdentifier + " - HttpStatus 401");
                            break;

                        // Any other status gets no notification and is only reported to Answers
                        // below.
                        default:
                            break;

                    }
                } else {
                    App.getInstance().getSettings().addToGeolog("Error Response for geofence status request on " + linkIdentifier + " unknown error " + error);
                }

                // When Fabric is initialized, Answers gets one custom event per error reply, with
                // the HTTP status as text (for example "502"), or "unknown" when no response
                // arrived.
                if (Fabric.isInitialized()) {
                    if (error != null) {
                        Log.e(TAG, error.toString());
                    }
                    Answers.getInstance().logCustom(new CustomEvent("Geofence: event request")
                            .putCustomAttribute("Link", linkIdentifier)
                            .putCustomAttribute("User", gatewayConnection.getUsername())
                            .putCustomAttribute("Event", eventToString(geofenceEventEnter))
                            .putCustomAttribute("HTTP error", (error != null && error.networkResponse != null) ? error.networkResponse.statusCode + "" : "unknown")
                            .putCustomAttribute("Java Error", error + ""));


                }

            }
        });
    }


    /**
     * Reads the localized enter or exit text through the context set in onReceive; it fills the
     * Answers Event attribute.
     */
    private String eventToString(boolean geofenceEvent) {
        return geofenceEvent ? context.getString(R.string.geo_notif_local_event_enter) : context.getString(R.string.geo_notif_local_event_exit);
    }


}
