/*
 * Shows one device's details screen: its card at the top and a non-scrolling history list below,
 * filled by polling the gateway. The device id comes from the fragment arguments. onResume starts
 * a polling loop in which getDeviceDetails fetches the details, stores the card, history and
 * timers, calls updateView and schedules the next fetch through updateLater. The pause flag and
 * pollGeneration together keep at most one loop active and stop polling while paused. updateView
 * shows a loading view until a card arrives, then either replaces the shown card or updates it in
 * place, depending on the card's identifier and version.
 */
package nl.daldevio.android.link.device.base.details.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import it.gmariotti.cardslib.library.view.CardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.card.CardHelper;
import nl.daldevio.android.link.card.base.LinkCard;
import nl.daldevio.android.link.device.base.details.history.v1.overview.OverviewHistoryAdapter;
import nl.daldevio.android.link.device.base.details.history.v3.full.fragment.FullHistoryFragment;
import nl.daldevio.android.link.device.base.details.history.v3.overview.OverviewHistoryAdapterV3;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.device.model.base.cards.singledevice.SingleDeviceCardModel;
import nl.daldevio.android.link.library.link.core.response.CardResponseDataCollector;
import nl.daldevio.android.link.library.link.device.response.v1.DeviceDetailsResponse;
import nl.daldevio.android.link.library.link.device.response.v1.DeviceHistorySection;
import nl.daldevio.android.link.library.link.device.response.v3.DeviceDetailsResponseV3;
import nl.daldevio.android.link.library.link.device.response.v3.DeviceHistorySectionV3;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;
import nl.daldevio.android.link.ui.ScrollableLinearLayoutManager;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.util.Utils;

// this is used v1 and v3
public class DeviceDetailsFragment extends Fragment {

    private static String TAG = DeviceDetailsFragment.class.getSimpleName();

    /**
     * Argument key under which the caller passes the device id as an int.
     */
    public static final String DEVICE_ID_KEY = "device";
    private CardView cardView;
    /**
     * Stays 0 when the arguments lack the key or hold -1.
     */
    private int deviceId;
    private Bundle bundle;
    private View loadingView;
    private ArrayList<TimerTaskModel> timers = null;
    private RecyclerView historyView;

    /**
     * Latest card model from the gateway; null until the first successful response, which keeps
     * the loading view up.
     */
    private CardModel apiCard;

    private List<DeviceHistorySection> historyV1;
    private List<DeviceHistorySectionV3> historyV3;

    private OverviewHistoryAdapter historyV1Adapter;
    private OverviewHistoryAdapterV3 historyV3Adapter;
    private HandshakeModel handshake;

    /**
     * Raw flag from the last v3 response; hasMoreHistory() also requires a handshake before it is
     * used.
     */
    private boolean hasMoreHistory = false;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        // A missing key and an explicit -1 are both ignored, leaving deviceId at its default.
        if (bundle != null && bundle.containsKey(DEVICE_ID_KEY) && bundle.getInt(DEVICE_ID_KEY, -1) != -1) {
            deviceId = bundle.getInt(DEVICE_ID_KEY);
        }
    }

    @Override
    public @Nullable
    View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                      final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_device_details, container, false);

        cardView = (CardView) view.findViewById(R.id.deviceCard);
        loadingView = view.findViewById(R.id.loadingLayout);
        historyView = (RecyclerView) view.findViewById(R.id.historyList);

        // With auto-measure on and vertical scrolling off, the list takes its full height to show
        // all its rows instead of scrolling by itself.
        ScrollableLinearLayoutManager linearLayoutManager = new ScrollableLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        linearLayoutManager.setAutoMeasureEnabled(true);
        linearLayoutManager.setCanScrollVertically(false);
        historyView.setHasFixedSize(true);
        historyView.setLayoutManager(linearLayoutManager);
        // Both adapters start empty and exist side by side; updateView attaches whichever matches
        // the API version in use.
        historyV1Adapter = new OverviewHistoryAdapter(new ArrayList<DeviceHistorySection>(), getActivity());
        historyV3Adapter = new OverviewHistoryAdapterV3(new ArrayList<DeviceHistorySectionV3>(), getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opens the full history only for a single-device card whose device is known,
                // because the screen needs the device name.
                if (apiCard instanceof SingleDeviceCardModel && ((SingleDeviceCardModel)apiCard).getDevice() != null) {
                    String deviceName = ((SingleDeviceCardModel)apiCard).getDevice().getName();
                    openFullHistoryScreen(deviceId, deviceName);
                }
            }
        });
        ScrollableLinearLayoutManager linearLayoutManagerHistory = new ScrollableLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        linearLayoutManagerHistory.setAutoMeasureEnabled(true);
        linearLayoutManagerHistory.setCanScrollVertically(false);


        // On a first creation apiCard is still null, so this shows the loading view and hides the
        // card until a response arrives.
        updateView();

        Log.v(TAG, "details");

        return view;
    }

    private void updateView() {

        if (showApiVersion3()) {
            // The adapter is swapped only when none is attached or the other version's adapter is,
            // so repeated polls keep the same adapter instance and only refresh its data.
            if (historyView.getAdapter() == null || (historyView.getAdapter() != null && historyView
                    .getAdapter() instanceof OverviewHistoryAdapter)) {
                historyView.setAdapter(historyV3Adapter);
            }
            historyV3Adapter.setHistory(historyV3);
            historyV3Adapter.setSupportsMore(hasMoreHistory());

        }
        else {
            if (historyView.getAdapter() == null || (historyView.getAdapter() != null && historyView
                    .getAdapter() instanceof OverviewHistoryAdapterV3)) {
                historyView.setAdapter(historyV1Adapter);
            }
        }

        if (historyV1 != null) {
            // The new list replaces the adapter's data, then notifyDataSetChanged redraws the
            // rows.
            historyV1Adapter.setHistory(historyV1);
            historyV1Adapter.notifyDataSetChanged();
        }

        if (apiCard != null) {
            Log.v(TAG, apiCard.toString());
            // The card fills itself from the devices and rooms that the app holds, as the home
            // cards do from their response.
            if (apiCard instanceof CardResponseDataCollector) {
                ((CardResponseDataCollector) apiCard).collectDataFromResponse(App.getInstance().getCoreLinkData());
            }
            // here we have to replace the current card if it exists
            LinkCard newLinkCard = (LinkCard) CardHelper.createCard(cardView.getContext(), apiCard);
            // Stays null when the CardView holds no card or a card of another type, and then the
            // new card is simply set.
            LinkCard currentLinkCard = null;
            if (cardView.getCard() instanceof LinkCard) {
                currentLinkCard = (LinkCard) cardView.getCard();
            }

            if (newLinkCard != null) {
                // we have to disable the shadow and make the cards non clickable
                newLinkCard.setClickable(false);
                newLinkCard.setShadow(false);

                if (currentLinkCard != null) {
                    CardModel current = currentLinkCard.getApiCard();
                    CardModel updated = apiCard;

                    String currentId = current.getIdentifier();
                    String updatedId = updated.getIdentifier();

                    String currentVer = current.getVersion();
                    String updatedVer = updated.getVersion();

                    // Example: a shown card for identifier "a" at version "1" and a response for
                    // "a" at "2" updates the shown card in place; "a" at "1" again changes
                    // nothing; "b" replaces the card. Both models must have a non-null identifier
                    // and version here.
                    if (!currentId.equals(updatedId)) {
                        //new device: replace
                        cardView.replaceCard(newLinkCard);
                    }
                    else {
                        if (!currentVer.equals(updatedVer)) {
                            //same device, different version: update
                            currentLinkCard.updateCard(updated);
                        }
                    }
                }
                else {
                    cardView.setCard(newLinkCard);
                }
            }
            // Fades the loading view out only while it is still showing; after 500 ms it is set to
            // GONE so later polls skip this.
            if (loadingView.getVisibility() != View.GONE) {
                ViewAnimationHelper.fadeOutView(loadingView, 500, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {

                    }
                });
            }
            if (cardView.getVisibility() != View.VISIBLE) {
                cardView.setVisibility(View.VISIBLE);
            }
        }
        else {
            // The reverse state for a missing card: the loading view is shown and the card removed
            // from layout.
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
            if (cardView.getVisibility() != View.GONE) {
                cardView.setVisibility(View.GONE);
            }
        }
    }

    protected void openFullHistoryScreen(final int deviceId, final String deviceName) {
        FragmentManager fm = getFragmentManager();
        // Shows the full history screen through the fragment manager under a fixed tag.
        FullHistoryFragment.newInstance(deviceId, deviceName).show(fm, "fragment_edit_link_timer_timer");
    }

    /**
     * When the fragment is detached or no gateway base URL is known, nothing is requested and no
     * next poll is scheduled, so polling stops until the next onResume.
     */
    private void getDeviceDetails(final int deviceId, final boolean animateLoad) {
        if (getActivity() != null) {
            if (App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getBaseUrl() != null) {
                // The id pairs sendStartRequest with the matching sendEndRequest; only the first,
                // animated load from onResume sends them.
                final String requestId = Utils.getUniqueID();
                // Captured at send time, so a response arriving after a later onResume has bumped
                // pollGeneration schedules no further poll.
                final int generation = pollGeneration;
                if (animateLoad) {
                    Utils.sendStartRequest(getActivity(), requestId);
                }
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        if (getActivity() != null) {
                            // A 404 means the gateway has no such device, so the screen closes and
                            // polling ends; AppCompat activities finish after their exit
                            // transition.
                            if(error != null && error.networkResponse != null && error.networkResponse.statusCode == 404) {
                                if (getActivity() instanceof AppCompatActivity) {
                                    ((AppCompatActivity) getActivity()).supportFinishAfterTransition();
                                }
                                else {
                                    getActivity().finish();
                                }

                            }
                            else {
                                // Any other failure, including one without a network response,
                                // retries after 2000 ms, faster than the 5000 ms poll after a
                                // success.
                                if (generation == pollGeneration) { updateLater(2000); }
                            }
                        }
                        // The end signal goes to the current activity because this fragment's
                        // activity may be gone by now.
                        if (animateLoad) {
                            if (App.getInstance().getCurrentActivity() != null) {
                                Utils.sendEndRequest(App.getInstance().getCurrentActivity(), requestId);
                            }
                        }
                    }
                };

                if (!showApiVersion3()) {
                    LinkRequestHandler.getDeviceDetails(App.getInstance().getGatewayConnection(),
                            deviceId, new Response.Listener<DeviceDetailsResponse>() {
                                @Override
                                public void onResponse(final DeviceDetailsResponse response) {
                                    if (getActivity() != null) {
                                        apiCard = response.card;
                                        // A null or empty history is turned into a new empty list,
                                        // so the adapter always gets a non-null list.
                                        if (response.history == null) {
                                            historyV1 = getEmptyV1SectionList();
                                        }
                                        else {
                                            // Arrays.asList gives a fixed-size list backed by the
                                            // response array.
                                            historyV1 = Arrays.asList(response.history);
                                            if (historyV1.isEmpty()) {
                                                historyV1 = getEmptyV1SectionList();
                                            }
                                        }
                                        timers = response.timers;
                                        updateView();
                                        if (animateLoad) {
                                            if (App.getInstance().getCurrentActivity() != null) {
                                                Utils.sendEndRequest(App.getInstance().getCurrentActivity(), requestId);
                                            }
                                        }
                                        // The next poll is scheduled only after the view has been
                                        // updated, so requests never overlap within one
                                        // generation.
                                        if (generation == pollGeneration) { updateLater(5000); }
                                    }
                                }
                            }, errorListener);
                }
                else {
                    LinkRequestHandler.getDeviceDetailsV3(App.getInstance().getGatewayConnection(), deviceId,
                            new Response.Listener<DeviceDetailsResponseV3>() {
                                @Override
                                public void onResponse(final DeviceDetailsResponseV3 response) {
                                    if (getActivity() != null) {
                                        apiCard = response.card;
                                        // Only the v3 response says whether older history exists;
                                        // the v1 path leaves hasMoreHistory unchanged.
                                        hasMoreHistory = response.hasMoreHistory();
                                        if (response.getHistorySections() == null) {
                                            historyV3 = getEmptyV3SectionList();
                                        }
                                        else {
                                            historyV3 = response.getHistorySections();
                                            if (historyV3.isEmpty()) {
                                                historyV3 = getEmptyV3SectionList();
                                            }
                                        }
                                        timers = response.timers;
                                        updateView();
                                        if (animateLoad) {
                                            if (App.getInstance().getCurrentActivity() != null) {
                                                Utils.sendEndRequest(App.getInstance().getCurrentActivity(), requestId);
                                            }
                                        }
                                        if (generation == pollGeneration) { updateLater(5000); }
                                    }
                                }
                            }, errorListener);
                }
            }
        }
    }


    /**
     * Posts one delayed fetch. The pause flag and generation are checked both here and when the
     * runnable runs. Example: a runnable posted under generation 1 that fires after onResume has
     * moved it to 2 does nothing, so the new loop is the only one left.
     */
    private void updateLater(final int firstInterval) {
        if (!pause) {
            final int generation = pollGeneration;
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (!pause && generation == pollGeneration) {
                        getDeviceDetails(deviceId, false);
                    }
                }
            };
            // A new Handler bound to the calling thread's Looper; the runnable is not kept, so
            // pending posts are never removed and are made harmless by the checks in run.
            Handler handler = new Handler();
            handler.postDelayed(r, firstInterval);
        }
    }

    /**
     * True between onPause and onResume; blocks both scheduling and pending fetches.
     */
    boolean pause;
    /**
     * Bumped on each onResume; callbacks and runnables compare the value they captured against it
     * to tell whether they belong to the current loop.
     */
    private int pollGeneration;
    @Override
    public void onPause() {
        super.onPause();
        pause = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check handshake.
        if (App.getInstance().getGatewayConnection() != null &&
                App.getInstance().getGatewayConnection().getHandshake() != null) {
            handshake = App.getInstance().getGatewayConnection().getHandshake();
        }

        pause = false;
        // Invalidates every loop started before the pause, then starts a new one with the loading
        // animation.
        pollGeneration++;
        getDeviceDetails(deviceId, true);
    }

    private boolean hasMoreHistory() {
        // More history is offered only when a handshake is known and the last v3 response reported
        // more.
        return (handshake != null && hasMoreHistory);
    }

    private List<DeviceHistorySection> getEmptyV1SectionList() {
        // Returns a new mutable list on each call, so separate responses never share one instance.
        return new ArrayList<>();
    }

    private List<DeviceHistorySectionV3> getEmptyV3SectionList() {
        return new ArrayList<>();
    }

    private boolean showApiVersion3() {
        // Returns false, so every request and adapter choice in this fragment takes the v1 path.
        return false;
    }

}
