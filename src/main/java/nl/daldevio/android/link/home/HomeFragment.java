/*
 * Shows the home screen: a toolbar with the gateway name, location and active preset, above a
 * staggered grid of cards built from a list of CardModel objects. While the fragment is resumed,
 * three broadcast receivers drive it: the sync_result receiver reads the cached core data from App
 * and pushes link info, cards and preset into the view, the local-condition receiver refreshes
 * changed cards, and the single-card receiver updates one card in place. updateCards compares the
 * new model list with apiCards position by position and adds, removes, replaces or updates adapter
 * cards. Network changes switch the MultiStateView between content and error, and each status
 * refresh also redraws the toolbar.
 */
package nl.daldevio.android.link.home;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kennyc.view.MultiStateView;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.application.ApplicationSettings;
import nl.daldevio.android.link.card.CardHelper;
import nl.daldevio.android.link.card.base.LinkCard;
import nl.daldevio.android.link.card.base.SpacesItemDecoration;
import nl.daldevio.android.link.card.base.UpdatableCard;
import nl.daldevio.android.link.fragment.NetworkCheckSupportFragment;
import nl.daldevio.android.link.home.settings.HomeSettingsActivity;
import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.info.LinkInfo;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.preset.base.PresetHelpers;
import nl.daldevio.android.link.preset.fragment.PresetSwitchFragment;
import nl.daldevio.android.link.ui.DaldeVioToolbar;
import nl.daldevio.android.link.ui.list.ExtendedCardRecyclerView;
import nl.daldevio.android.link.ui.list.OnItemVisibilityChangeListener;
import nl.daldevio.android.link.util.ScreenHelper;
import nl.daldevio.android.link.util.Utils;

public class HomeFragment extends NetworkCheckSupportFragment {

    /**
     * Divisor that onCreateView uses on the screen width to get the column count.
     */
    private static int CARD_WIDTH_DP = 390;
    private final String TAG = HomeFragment.class.getSimpleName();
    private MultiStateView stateView;
    private ViewGroup contentFrame;
    private DaldeVioToolbar hwToolbar;
    private TextView linkName;
    private TextView linkLocation;
    private ExtendedCardRecyclerView cardGridView;
    private ImageView presetButton;
    private ImageView settingsIcon;
    private TextView presetDesc;
    private LinkInfo info;
    /**
     * Last valid preset shown; updateToolbar compares the incoming preset with it to decide
     * whether the icon and title must be reloaded.
     */
    private LinkPresetEnum preset;

    /**
     * Model list from the last updateCards call; it is the old side of the next positional
     * comparison and the index source for replaceCard.
     */
    private List<CardModel> apiCards = new ArrayList<>();
    private HomeCardAdapter adapter;
    private boolean previousModeWasException = false;
    private StaggeredGridLayoutManager layoutManager;
    private int columns;
    private View presetButtonBar;
    private View.OnClickListener presetButtonsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog is shown through the application's current activity rather than through
            // this fragment's own manager.
            FragmentManager manager = App.getInstance().getCurrentActivity().getFragmentManager();
            PresetSwitchFragment
                    .newInstance()
                    .show(manager, PresetSwitchFragment.TAG);
        }
    };

    /**
     * Fired by LOCAL_CONDITION_UPDATE; the adapter then refreshes only cards whose environment
     * changed since their last update.
     */
    private BroadcastReceiver cardUpdateForLocalConditionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                adapter.updateCardsForLocalConditions();
            }
        }
    };
    private BroadcastReceiver singleCardUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra is ignored, and ClassCastException or NullPointerException from a
            // malformed extra is swallowed so the receiver never throws.
            if (intent != null && intent.hasExtra("CARD_MODEL_EXTRA")) {
                try {
                    CardModel card = (CardModel) intent.getSerializableExtra("CARD_MODEL_EXTRA");

                    updateSingleCard(card);
                } catch (ClassCastException | NullPointerException ex) {

                }
            }
        }
    };

    private BroadcastReceiver dataUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The intent carries no payload; the latest data is read from App. Link info is stored
            // first so that the toolbar redraws triggered by updateCards and updateToolbar already
            // see the new location data.
            CoreResponse response = App.getInstance().getCoreLinkData();

            if (response != null && response.getCards() != null) {
                response = App.getInstance().getCoreLinkData();
                updateGatewayDetails(response.getLinkInfo());
                updateCards(response.getCards());
                updateToolbar(response.getPreset());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Integer division gives whole columns: a width of 1080 gives 2, and any width under 390
        // gives 0, which is raised to 1 so the layout manager never gets zero spans.
        int width = ScreenHelper.getScreenWidth(inflater.getContext()) / CARD_WIDTH_DP;
        columns = width == 0 ? 1 : width;

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        contentFrame = (ViewGroup) view;
        stateView = (MultiStateView) view.findViewById(R.id.statefulLayout);

        hwToolbar = (DaldeVioToolbar) view.findViewById(R.id.toolbarLayout);
        cardGridView = (ExtendedCardRecyclerView) view.findViewById(R.id.notificationGridView);
        // The adapter starts empty; cards arrive only through updateCards.
        adapter = new HomeCardAdapter(getContext(), new ArrayList<Card>());
        cardGridView.setAdapter(adapter);
        layoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        cardGridView.setLayoutManager(layoutManager);
        cardGridView.addItemDecoration(new SpacesItemDecoration(8));
        cardGridView.setFocusable(false);
        cardGridView.requestDisallowInterceptTouchEvent(true);
        cardGridView.setOnItemVisibilityChangeListener(new OnItemVisibilityChangeListener() {
            @Override
            public void onItemEntered(int position) {
                // Positions at or past the item count are ignored, so getItem is only called for
                // cards that exist.
                if(adapter.getItemCount() > position) {
                    Card card = adapter.getItem(position);
                    if (card instanceof LinkCard) {
                        ((LinkCard) card).notifyVisibilityChanged(true);
                    }
                }
            }

            @Override
            public void onItemExited(int position) {
                if(adapter.getItemCount() > position) {
                    Card card = adapter.getItem(position);
                    if (card instanceof LinkCard) {
                        ((LinkCard) card).notifyVisibilityChanged(false);
                    }
                }
            }
        });
        cardGridView.setItemAnimator(new DefaultItemAnimator());

        presetButtonBar = view.findViewById(R.id.presetButtonBar);
        presetButtonBar.setOnClickListener(presetButtonsListener);
        linkName = (TextView) view.findViewById(R.id.linkName);
        linkLocation = (TextView) view.findViewById(R.id.linkLocation);
        presetButton = (ImageView) view.findViewById(R.id.presetButton);
        presetButton.setOnClickListener(presetButtonsListener);
        presetButton.setActivated(true);
        presetDesc = (TextView) view.findViewById(R.id.presetText);
        settingsIcon = (ImageView) view.findViewById(R.id.homeSettingsButton);
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeFragment.this.getContext(), HomeSettingsActivity.class);
                startActivity(intent);
                Log.d(TAG, "check api version: " + App.getInstance().getGatewayConnection().getHandshake().getApiVersion());
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.getActivity() != null) {
            // Receivers live on the activity only between onResume and onPause, which unregisters
            // the same three; both methods do nothing when the fragment has no activity.
            this.getActivity().registerReceiver(dataUpdateReceiver, new IntentFilter("sync_result"));
            this.getActivity().registerReceiver(cardUpdateForLocalConditionsReceiver, new IntentFilter("LOCAL_CONDITION_UPDATE"));
            this.getActivity().registerReceiver(singleCardUpdateReceiver, new IntentFilter("CARD_MODEL_UPDATED"));
            updateViewForStatus();

            hwToolbar.onAttachedToWindow();

            // Sending sync_result here makes dataUpdateReceiver run right away with the cached
            // core data, so the screen fills without waiting for the next sync.
            this.getActivity().sendBroadcast(new Intent().setAction("sync_result"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (this.getActivity() != null) {
            // Matches the three registrations in onResume, so each receiver is removed exactly
            // once per resume.
            this.getActivity().unregisterReceiver(dataUpdateReceiver);
            this.getActivity().unregisterReceiver(cardUpdateForLocalConditionsReceiver);
            this.getActivity().unregisterReceiver(singleCardUpdateReceiver);
        }
    }

    @Override
    protected void onNetworkStatusChange(boolean isConnected) {
        super.onNetworkStatusChange(isConnected);
        Log.d(TAG, "updating view for new connect state" + isConnected);
        // Re-evaluates the error versus content state with the new connection flag.
        updateViewForStatus();
    }

    private void updateToolbar(LinkPresetEnum preset) {
        int linkNameVisibleState;
        int presetViewVisibility;
        GatewayConnection connection = App.getInstance().getGatewayConnection();
        if (linkName != null) {
            // The gateway name is shown only with a valid handshake; otherwise the view is hidden
            // and keeps its old text.
            linkNameVisibleState = connection != null && connection.hasValidHandshake() ? View.VISIBLE : View.GONE;

            if (connection != null && connection.hasValidHandshake()) {
                linkName.setText(connection.getName());
            }

            if (linkName.getVisibility() != linkNameVisibleState) {
                linkName.setVisibility(linkNameVisibleState);
            }
        }
        if(linkLocation != null) {
            // The city from the link info is shown at once. When the coordinates are valid, a
            // reverse-geocoded name later replaces it. With a city but no valid coordinates, the
            // else branch below hides the view again.
            if (info != null && info.getCity() != null && info.getCity().length() > 0) {
                linkLocation.setVisibility(View.VISIBLE);
                linkLocation.setText(info.getCity());
            }


            if (info != null && info.hasValidLatLng()) {
                Utils.locationName(getActivity(), info.getLatitude(), info.getLongitude(), new Utils.locationNameListener() {
                    @Override
                    public void onLocationName(final String location) {


                        // The view changes are moved onto the UI thread with runOnUiThread. A null
                        // or empty name hides the view, and the result is dropped once the
                        // fragment has no activity.
                        Runnable locationRunnable = new Runnable() {
                            @Override
                            public void run() {
                                int locationVisibility = location != null && location.length() > 0 ? View.VISIBLE : View.GONE;

                                if (locationVisibility != linkLocation.getVisibility()) {
                                    linkLocation.setVisibility(locationVisibility);
                                }
                                if (location != null && location.length() > 0) {
                                    linkLocation.setText(location);
                                }
                            }
                        };
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(locationRunnable);
                        }

                    }
                });
            } else {
                linkLocation.setVisibility(View.GONE);
            }
        }
        // Reference comparison is enough for enum constants. An invalid preset makes the button
        // and title INVISIBLE, so they keep their space, and it does not overwrite this.preset, so
        // the next valid preset is compared with the last valid one.
        boolean presetValid = preset != null && preset != LinkPresetEnum.unknown;
        boolean newPreset = this.preset != preset;
        presetViewVisibility = presetValid ? View.VISIBLE : View.INVISIBLE;
        if (presetButton != null) {
            if (presetButton.getVisibility() != presetViewVisibility) {
                presetButton.setVisibility(presetViewVisibility);
            }
            if (presetValid && newPreset) {
                Log.d(TAG, "current preset = " + this.preset + " new preset = " + preset + ", updating");
                presetButton.setImageResource(PresetHelpers.get(preset).getPresetIconResource());
            }
        }

        if (presetDesc != null) {
            if (presetDesc.getVisibility() != presetViewVisibility) {
                presetDesc.setVisibility(presetViewVisibility);
            }
            if (presetValid && newPreset) {
                presetDesc.setText(PresetHelpers.get(preset).getPresetTitleResource());
            }
        }

        if (presetValid) {
            this.preset = preset;
        }

        boolean isConnected = (connection != null && connection.hasValidHandshake());

        if (settingsIcon != null) {
            // Settings show only when there is both a valid handshake and a valid preset;
            // otherwise the icon is GONE.
            int settingsIconVisibilityState = isConnected && presetValid ? View.VISIBLE : View.GONE;
            if (settingsIcon.getVisibility() != settingsIconVisibilityState) {
                settingsIcon.setVisibility(settingsIconVisibilityState);

            }
        }

        if (getActivity() != null) {

            // The preset broadcast goes out on every call with a valid preset, not only when the
            // preset changed.
            if (preset != null && preset != LinkPresetEnum.unknown) {
                Utils.sendPresetBroadcast(getActivity(), preset);
            }
        }
    }

    private void removeCard(CardModel card) {
        Log.d(TAG, "removeCard " + card);
        // The adapter index is looked up by identifier, so positions shifted by earlier removals
        // in the same comparison do not matter; an unknown model gives -1, which is passed
        // straight to HomeCardAdapter.remove(int).
        adapter.remove(adapter.getIndexByApiCard(card));

    }

    private void addCard(CardModel card) {
        // When CardHelper returns null for a type, nothing is added, so the adapter can hold fewer
        // cards than the model list.
        Card newCard = CardHelper.createCard(getActivity(), card);

        if (newCard != null) {
            adapter.add(adapter.getItemCount(), newCard);

        } else {
            Log.e(TAG, "Card could not be created for this type " + card.getType());
        }
    }

    private void replaceCard(CardModel previousCard, CardModel newCard) {
        Log.d(TAG, "replaceCard " + previousCard + " " + newCard);
        // The index is the previous model's position in apiCards, which still holds the old list
        // because updateCards assigns the new list only after its loop.
        adapter.replace(apiCards.indexOf(previousCard),
                CardHelper.createCard(getActivity(), newCard));
    }

    /**
     * Updates the card for oldCard when it is present in the adapter; that card must be an
     * UpdatableCard.
     */
    private void updateCard(CardModel oldCard, CardModel newCard) {
        Log.d(TAG, "updateCard " + oldCard + " " + newCard);
        int i = adapter.getIndexByApiCard(oldCard);
        if (i > -1 && i < adapter.getItemCount()) {
            ((UpdatableCard) adapter.getItem(i)).updateCard(newCard);
        }
    }

    public void updateSingleCard(CardModel model) {
        if (getContext() != null && model != null) {
            // The card is found by identifier, so the broadcast model only needs the same
            // identifier as the displayed card; that card is then updated in place with the new
            // model.
            int i = adapter.getIndexByApiCard(model);

            if (i > -1 && adapter.getItemCount() > i) {
                ((UpdatableCard) adapter.getItem(i)).updateCard(model);
                Log.d(TAG, "updating signel card"+model.toString());
            }
        }

    }

    private void updateViewForStatus() {
        if (contentFrame != null) {
            // Posting to contentFrame runs the update on the UI thread whatever thread calls this
            // method.
            Runnable statusRunnable = new Runnable() {
                @Override
                public void run() {
                    if (stateView != null && presetButtonBar != null) {
                        Log.d(TAG, "networkstate connected = " + isConnected);
                        // isConnected is the inherited connection flag; without a connection the
                        // error state is shown and the toolbar is expanded.
                        boolean isException = !isConnected;
                        int currentViewState = isException ? MultiStateView.VIEW_STATE_ERROR : MultiStateView.VIEW_STATE_CONTENT;
                        previousModeWasException = isException;
                        if (stateView.getViewState() != currentViewState) {
                            stateView.setViewState(currentViewState);
                        }
                        if (isException) {
                            hwToolbar.setExpanded(true, true);
                        }
                        // Redraws the toolbar with the stored preset, since no new preset is
                        // available here.
                        updateToolbar(preset);
                    }
                }
            };
            contentFrame.post(statusRunnable);
        }
    }

    public void updateCards(List<CardModel> cards) {
        Log.d(TAG, "" + cards);
        if (getContext() != null && cards != null) {
            // The loop runs to the length of the longer list; past the end of either list, that
            // side stays null through the caught IndexOutOfBoundsException. For example, 3 old and
            // 5 new models add cards for positions 3 and 4, while 5 old and 3 new models remove
            // the cards for old positions 3 and 4.
            int size = apiCards.size();

            if (cards.size() > size) {
                size = cards.size();
            }

            // Compare old and new card lists position by position
            for (int i = 0; i < size; i++) {
                CardModel oldCard = null;
                CardModel newCard = null;
                try {
                    oldCard = apiCards.get(i);
                } catch (IndexOutOfBoundsException e) {
                    Log.v(TAG, "apiCards index out of bounds at " + i);
                }

                try {
                    newCard = cards.get(i);
                } catch (IndexOutOfBoundsException e) {
                    Log.v(TAG, "cards index out of bounds at " + i);
                }

                if (newCard == null) {
                    removeCard(oldCard);
                } else if (oldCard == null) {
                    addCard(newCard);
                } else {
                    String oldIdentifier = oldCard.getIdentifier();
                    String newIdentifier = newCard.getIdentifier();

                    String oldVersion = oldCard.getVersion();
                    String newVersion = newCard.getVersion();


                    // The displayed card is found by the new model's identifier. If it reports
                    // environmental changes, it is updated even when the version is the same. A
                    // card that is not an UpdatableCard throws and counts as unchanged.
                    int index = adapter.getIndexByApiCard(newCard);

                    boolean hasConnectionStatChanged = false;
                    if (index > -1 && index < adapter.getItemCount()) {
                        try {
                            UpdatableCard item = ((UpdatableCard) adapter.getItem(index));
                            if (item != null) {
                                hasConnectionStatChanged = item.hasEnvironmentalChangesSinceUpdate();
                            }
                        } catch (Exception e) {
                            hasConnectionStatChanged = false;
                        }
                    }

                    // A different identifier at the same position replaces the card. The same
                    // identifier with a new version or a changed environment updates the card in
                    // place; otherwise nothing happens.
                    if (!oldIdentifier.equals(newIdentifier)) {
                        replaceCard(oldCard, newCard);
                    } else if (!oldVersion.equals(newVersion) || hasConnectionStatChanged) {
                        updateCard(oldCard, newCard);
                    }
                }
            }
            // The new list is kept as it is, so the next comparison starts from it; the view
            // status and toolbar are refreshed afterwards.
            apiCards = cards;
            updateViewForStatus();
        }
    }

    public void updateGatewayDetails(LinkInfo linkInfo) {
        GatewayConnection gatewayConnection = App.getInstance().getGatewayConnection();

        // The gateway name from the link info takes precedence over the connection's name and is
        // saved to settings; a null linkInfo or name skips this step.
        if (linkInfo != null && linkInfo.getName() != null && gatewayConnection != null){
            ApplicationSettings settings = App.getInstance().getSettings();

            if (!linkInfo.getName().equals(gatewayConnection.getName())) {
                gatewayConnection.setName(linkInfo.getName());
            }

            settings.setGatewayName(gatewayConnection.getName());
            settings.storeSettings();
        }

        // Stored even when null, in which case the next updateToolbar hides the location view.
        info = linkInfo;
    }
}
