/*
 * Runs a background polling loop that fetches a core response from a gateway about every two
 * seconds and hands each result to the main thread as a progress value. Every response passes
 * through publishNewCoreResponse, which drops unknown cards, adds or removes locally derived cards
 * and stores the result in static fields. A later task can then replay that result at once if it
 * is under a minute old and not an error. Failures are counted, and after more than five in a row
 * a connection error card replaces the content. Subclasses react by overriding onCoreResponse,
 * onVolleyError and onMaxAttempts.
 */
package nl.daldevio.android.link.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.card.CardTypeEnum;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.home.model.card.InternalAddDevicesModel;
import nl.daldevio.android.link.library.link.home.model.card.InternalConnectionErrorCardModel;
import nl.daldevio.android.link.library.link.home.model.card.InternalLoadingCardModel;
import nl.daldevio.android.link.library.link.home.model.card.InternalUnregisteredReceiverCardModel;
import nl.daldevio.android.link.library.link.home.model.card.notificationerror.DataModel;
import nl.daldevio.android.link.library.link.home.model.card.notificationerror.InternalNotificationErrorCardModel;
import nl.daldevio.android.link.util.NotificationsUtils;
import nl.daldevio.android.link.util.Utils;

public class CoreAsyncTask extends AsyncTask<Void, Object, CoreResponse> {

    public static final String TAG = "CoreAsyncTask";

    /**
     * Pause between loop iterations; it also bounds how late the loop notices a doNextRequestASAP
     * call or a change of the pause flag.
     */
    public static final int SLEEP_TIME_MS = 200;
    /**
     * A normal request starts only once more than this has passed since the previous request
     * finished, so with the 200 ms sleep the cadence is roughly 2.2 s.
     */
    public static final int MILLIS_BETWEEN_NORMAL_REQUESTS = 2000;

    /**
     * A cached response older than one minute (60000 ms) is not replayed by a new task.
     */
    private static final int MAX_RESPONSE_AGE = 60000;
    /**
     * The sixth consecutive failure (fails > 5) is the first one to publish the connection error
     * card.
     */
    private static final int MAX_FAIL_AMOUNT = 5;

    /**
     * These are static, so the cache, its timestamp and the connection are shared by every
     * instance; the cache is written only in publishNewCoreResponse and cleared in the constructor
     * or clearLastResponse.
     */
    private static CoreResponse lastResponse;
    private static long lastResponseDate;
    private static GatewayConnection gatewayConnection;

    private Context context;
    private int fails = 0;
    /**
     * Zero makes the first doRequest check pass at once.
     */
    private long lastTimeOfRequest = 0;

    /**
     * animateNextLoop is set only at the start, so a start/end request pair wraps just the first
     * request, and animating stops a second start request while one is open.
     */
    private boolean animateNextLoop = false;
    private boolean animating = false;
    private String currentRequestId = "";
    private boolean immediateRequest = false;

    /**
     * Drops the shared cache when it is empty, stale or an error, or when it was fetched for
     * another gateway; this comparison runs before the stored connection is replaced.
     */
    public CoreAsyncTask(Context context, GatewayConnection gatewayConnection) {
        this.context = context;

        if (noLastResponse() || isLastResponseOld() || lastResponseWasError() || this.gatewayConnection == null ||
                !this.gatewayConnection.equals(gatewayConnection)) {
            lastResponse = null;
        }

        // A null argument leaves the previous static connection in place.
        if (gatewayConnection != null) {
            this.gatewayConnection = new GatewayConnection(gatewayConnection);
        }
    }

    public static void clearLastResponse() {
        lastResponse = null;
    }

    @Override
    protected CoreResponse doInBackground(Void... voids) {
        animateNextLoop = true;
        publishProgress(CoreSyncTaskStatus.SYNC_STARTING);

        // Tracked only to log transitions of the pause flag.
        boolean previousPauseState = App.getInstance().isShouldPauseSync();

        // Shows cached content right away when it is usable; otherwise a single loading card is
        // shown until the first request answers.
        if (!noLastResponse() && !isLastResponseOld() && !lastResponseWasError()) {
            publishNewCoreResponse(lastResponse);
        } else {
            CoreResponse coreResponse = new CoreResponse(new ArrayList<>());
            coreResponse.getCards().add(getLoadingCard());
            publishNewCoreResponse(coreResponse);
        }

        while (!isCancelled()) {
            if (App.getInstance().isShouldPauseSync() != previousPauseState) {
                previousPauseState = App.getInstance().isShouldPauseSync();
                Log.d(TAG, "pause sync is now: " + App.getInstance().isShouldPauseSync());
            }

            if (App.getInstance().isShouldPauseSync()) {
                publishProgress(CoreSyncTaskStatus.SYNC_PAUSED);
            } else if (doRequest() && !App.getInstance().isShouldPauseSync()) {
                publishProgress(CoreSyncTaskStatus.SYNC_IN_PROGRESS);
                if (animateNextLoop && !animating) {
                    currentRequestId = sendStartRequest();
                    animating = true;
                }

                RequestFuture<CoreResponse> coreResponseRequestFuture = RequestFuture.newFuture();
                // The same future serves as both success and error listener, so get below either
                // returns the response or throws an ExecutionException wrapping the VolleyError.
                LinkRequestHandler.requestCoreTest(gatewayConnection, coreResponseRequestFuture, coreResponseRequestFuture);

                try {
                    // Blocks the worker for up to 10 s; a timeout reaches handleError as a
                    // TimeoutException.
                    CoreResponse coreResponse = coreResponseRequestFuture.get(10, TimeUnit.SECONDS);
                    publishNewCoreResponse(coreResponse);

                    if (animateNextLoop) {
                        sendEndRequest(currentRequestId);
                        animateNextLoop = false;
                        animating = false;
                    }

                    // A success resets the consecutive-failure count.
                    fails = 0;
                } catch (Exception e) {
                    handleError(e);
                }

                // Set after success or failure alike, so the 2000 ms gap counts from when the
                // request ended, including any timeout.
                lastTimeOfRequest = System.currentTimeMillis();
            }

            SystemClock.sleep(SLEEP_TIME_MS);
        }

        // The loop ends only through cancellation, and all results leave the task as progress
        // values.
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);

        // Only the first value is dispatched; values of any other type are ignored here.
        Object object = values[0];

        if (object instanceof CoreResponse) {
            onCoreResponse((CoreResponse) object);
        } else if (object instanceof VolleyError) {
            onVolleyError((VolleyError) object);
        } else if (object instanceof Integer) {
            onMaxAttempts((Integer) object);
        }
    }

    /**
     * Empty hooks for subclasses; when reached through publishProgress they run on the main
     * thread.
     */
    protected void onCoreResponse(CoreResponse coreResponse) {
    }

    protected void onVolleyError(VolleyError volleyError) {
    }

    protected void onMaxAttempts(Integer integer) {
    }

    /**
     * The loop picks this up within one sleep period; it does not interrupt a request already
     * waiting.
     */
    public void doNextRequestASAP() {
        immediateRequest = true;
    }

    /**
     * Returns true once when the immediate flag is set, clearing it; otherwise it is true when
     * more than 2000 ms have passed, e.g. a request ending at t=10000 allows the next from
     * t=10001+2000.
     */
    private boolean doRequest() {
        if (immediateRequest) {
            immediateRequest = false;
            return true;
        }

        return System.currentTimeMillis() - lastTimeOfRequest > MILLIS_BETWEEN_NORMAL_REQUESTS;
    }

    private String sendStartRequest() {
        return Utils.sendStartRequest(App.getInstance());
    }

    private void sendEndRequest(String currentRequestId) {
        Utils.sendEndRequest(App.getInstance(), currentRequestId);
    }

    /**
     * A null response, a null card list and an empty card list all count as nothing cached.
     */
    private boolean noLastResponse() {
        return lastResponse == null || lastResponse.getCards() == null || lastResponse.getCards().isEmpty();
    }

    private boolean lastResponseWasError() {
        return containsCardOfType(CardTypeEnum.ConnectionError, lastResponse);
    }

    private boolean isLastResponseOld() {
        return System.currentTimeMillis() - lastResponseDate > MAX_RESPONSE_AGE;
    }

    /**
     * Only an ExecutionException caused by a VolleyError with HTTP 401 is forwarded to
     * onVolleyError; every other failure only counts toward the limit.
     */
    private void handleError(Exception e) {
        fails++;

        if (e instanceof InterruptedException) {
            e.printStackTrace();
        } else if (e instanceof ExecutionException) {
            e.printStackTrace();

            if (e.getCause() instanceof VolleyError) {
                VolleyError volleyError = (VolleyError) e.getCause();

                NetworkResponse response = volleyError.networkResponse;
                if (response != null && response.statusCode == 401) {
                    publishProgress(volleyError);
                }
            }

        } else if (e instanceof TimeoutException) {
            e.printStackTrace();
        }

        // Because fails is reset only by a success, every failure past the limit publishes the
        // error card again and calls onMaxAttempts again, here directly on the background thread.
        if (e != null && fails > MAX_FAIL_AMOUNT) {
            Log.e(TAG, "more than " + MAX_FAIL_AMOUNT + " exceptions, publishing connection error card");
            e.printStackTrace();

            CoreResponse coreResponse = new CoreResponse(new ArrayList<>());
            coreResponse.getCards().add(getErrorCard());

            publishNewCoreResponse(coreResponse);
            onMaxAttempts(fails);

            // Closes the start request opened in the loop when the first request never succeeds.
            if (animateNextLoop) {
                sendEndRequest(currentRequestId);
                animateNextLoop = false;
                animating = false;
            }
        }

        Log.e(TAG, "exceptions = " + fails);
    }

    /**
     * Order matters: unknown cards go first, then local cards are adjusted, and the add-devices
     * check sees the adjusted list; the result becomes the cache and is sent to onCoreResponse.
     */
    private void publishNewCoreResponse(CoreResponse coreResponse) {
        // Remove unknown cards
        List<CardModel> cardModelList = new ArrayList<>();

        for (CardModel cardModel : coreResponse.getCards()) {
            if (cardModel.getType() != CardTypeEnum.Unknown) {
                cardModelList.add(cardModel);
            }
        }
        // The new ArrayList lets the later steps add and remove cards.
        coreResponse.setCards(cardModelList);

        coreResponse = updateCardsForLocalConditions(coreResponse);
        coreResponse = updateCardsForCurrentResponse(coreResponse);

        // Every published response, including the loading and error placeholders, refreshes the
        // cache and its timestamp.
        lastResponseDate = System.currentTimeMillis();
        lastResponse = coreResponse;

        Log.d(TAG, coreResponse.toString());
        publishProgress(coreResponse);
    }

    private CoreResponse updateCardsForLocalConditions(CoreResponse coreResponse) {
        boolean containsLoadingCard = containsCardOfType(CardTypeEnum.Loading, coreResponse);
        boolean containsErrorCard = containsCardOfType(CardTypeEnum.ConnectionError, coreResponse);

        // Local cards are left untouched while loading or showing a connection error
        if (containsLoadingCard || containsErrorCard) {
            return coreResponse;
        }

        coreResponse = updateNotificationCard(coreResponse);
        coreResponse = updateUnregisteredReceiverCard(coreResponse);

        return coreResponse;
    }

    /**
     * Adds an add-devices card only when the device list is present and empty; a null device list
     * adds nothing, and an existing card is not duplicated.
     */
    private CoreResponse updateCardsForCurrentResponse(CoreResponse coreResponse) {
        boolean containsLoadingCard = containsCardOfType(CardTypeEnum.Loading, coreResponse);
        boolean containsErrorCard = containsCardOfType(CardTypeEnum.ConnectionError, coreResponse);
        boolean containsAddNewDevicesCard = containsCardOfType(CardTypeEnum.AddNewDevices, coreResponse);

        if (!containsLoadingCard && !containsErrorCard && !containsAddNewDevicesCard) {
            if (coreResponse.getDevices() != null && coreResponse.getDevices().isEmpty()) {
                coreResponse.getCards().add(getAddNewDevicesCard());
            }
        }

        return coreResponse;
    }

    /**
     * Removes any unregistered-receiver card sent by the server; nothing here adds one back.
     */
    private CoreResponse updateUnregisteredReceiverCard(CoreResponse coreResponse) {

        boolean containsLoadingCard = containsCardOfType(CardTypeEnum.Loading, coreResponse);
        boolean containsErrorCard = containsCardOfType(CardTypeEnum.ConnectionError, coreResponse);
        boolean containsUnregisteredReceiverCard = containsCardOfType(CardTypeEnum.UnregisteredReceiver, coreResponse);

        if (containsLoadingCard || containsErrorCard) {
            return coreResponse;
        }

        if (containsUnregisteredReceiverCard) {
            removeAllCardsOfType(coreResponse, CardTypeEnum.UnregisteredReceiver);
        }

        return coreResponse;
    }


    private CoreResponse updateNotificationCard(CoreResponse coreResponse) {
        boolean notificationsEnabled = NotificationsUtils.isNotificationEnabled();

        boolean containsNotificationCard = containsCardOfType(CardTypeEnum.NotificationError, coreResponse);
        boolean containsLoadingCard = containsCardOfType(CardTypeEnum.Loading, coreResponse);
        boolean containsErrorCard = containsCardOfType(CardTypeEnum.ConnectionError, coreResponse);

        App.getInstance().getSettings().userDismissedNotificationsPopup();

        // The card is removed when notifications are on or a placeholder is shown, and added at
        // index 0 only when notifications are off, no placeholder is shown and no card exists, so
        // repeated passes keep at most one.
        if ((notificationsEnabled || containsLoadingCard || containsErrorCard) && containsNotificationCard) {
            // if there is a notificationcard and we do not need it anymore remove the card
            Log.d(TAG, "removing notification card");
            removeAllCardsOfType(coreResponse, CardTypeEnum.NotificationError);
        } else if (!notificationsEnabled && !containsLoadingCard && !containsErrorCard && !containsNotificationCard) {
            // notifications are disabled and there is no notification card yet, so add it on top
            Log.d(TAG, "adding notification card");
            CardModel cardModel = getNotificationErrorCard(true);
            coreResponse.getCards().add(0, cardModel);
        }

        return coreResponse;
    }

    /**
     * A null response gives false, so lastResponseWasError is false when nothing is cached.
     */
    private boolean containsCardOfType(CardTypeEnum cardType, CoreResponse coreResponse) {
        if (coreResponse == null) {
            return false;
        }

        for (CardModel cardModel : coreResponse.getCards()) {
            if (cardType == cardModel.getType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first matching index, or -1 when there is none.
     */
    private int getCardIndexOfType(CardTypeEnum cardType, CoreResponse coreResponse) {
        for (int i = 0; i < coreResponse.getCards().size(); i++) {
            if (cardType == coreResponse.getCards().get(i).getType()) {
                return i;
            }
        }

        return -1;
    }

    private CardModel getNotificationErrorCard(boolean showDismiss) {
        InternalNotificationErrorCardModel cardModel = new InternalNotificationErrorCardModel();
        cardModel.setType(CardTypeEnum.NotificationError);
        cardModel.setIdentifier("notError01");

        DataModel dataModel = new DataModel();
        dataModel.setCanCheck(showDismiss);
        cardModel.setData(dataModel);
        return cardModel;
    }

    private CardModel getUnregisteredReceiverCard() {
        InternalUnregisteredReceiverCardModel cardModel = new InternalUnregisteredReceiverCardModel();
        cardModel.setType(CardTypeEnum.UnregisteredReceiver);
        cardModel.setIdentifier("unregisteredReceiver");
        return cardModel;
    }

    private CardModel getErrorCard() {
        InternalConnectionErrorCardModel cardModel = new InternalConnectionErrorCardModel();
        cardModel.setIdentifier("error01");
        return cardModel;
    }

    private CardModel getLoadingCard() {
        InternalLoadingCardModel cardModel = new InternalLoadingCardModel();
        cardModel.setType(CardTypeEnum.Loading);
        cardModel.setIdentifier("loading01");
        return cardModel;
    }

    private CardModel getAddNewDevicesCard() {
        InternalAddDevicesModel addDevicesModel = new InternalAddDevicesModel();
        addDevicesModel.setType(CardTypeEnum.AddNewDevices);
        addDevicesModel.setIdentifier("addNewDevices01");
        return addDevicesModel;
    }

    /**
     * Re-scans from the start after each removal until none remain; e.g. for types [A, N, B, N],
     * removing N removes index 1, then index 2, then finds -1.
     */
    private void removeAllCardsOfType(CoreResponse coreResponse, CardTypeEnum cardType) {
        int cardIndex = 0;
        while (cardIndex > -1) {
            cardIndex = getCardIndexOfType(cardType, coreResponse);
            if (cardIndex != -1) {
                coreResponse.getCards().remove(cardIndex);
            }
        }
    }
}
