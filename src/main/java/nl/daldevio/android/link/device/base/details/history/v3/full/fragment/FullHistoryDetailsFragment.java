/*
 * Shows a device's event history as a card, in a RecyclerView with sticky section headers, and
 * fetches it from the gateway one page at a time. onResume requests the first page. The Volley
 * callbacks put each page in historyToAdd and call updateView, which on the main thread merges it
 * into currentHistory through addNewHistoryToCurrentList, rebuilds the sections and notifies the
 * adapter. A scroll listener asks for the next page, keyed by the last event's id, once the user
 * passes 70% of the newest page. The flags requestingNewItems, haveLast, overscrolling and pause
 * are shared by these paths and gate every further request.
 */
package nl.daldevio.android.link.device.base.details.history.v3.full.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.details.content.DetailsCardFragment;
import nl.daldevio.android.link.device.base.details.history.v3.full.adapter.FullHistoryAdapter;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.request.v3.DeviceEventsRequest;
import nl.daldevio.android.link.library.link.device.response.v3.DeviceEventUtils;
import nl.daldevio.android.link.library.link.device.response.v3.DeviceHistoryEventV3;
import nl.daldevio.android.link.library.link.device.response.v3.DeviceHistorySectionV3;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.util.Utils;

public class FullHistoryDetailsFragment extends DetailsCardFragment<DeviceModel>
{
    private static String TAG = "FullHistoryDetailsFragment";

    public static final String DEVICE_ID_KEY = "device";
    /**
     * Percentage of the most recently appended page that must be scrolled past before the next
     * page is requested.
     */
    private static final double LOAD_MORE_THRESHOLD_PERCENTAGE = 70;

    private RecyclerView historyView;
    private TextView emptyView;
    private View loadingView;

    private int deviceId;
    /**
     * Every event merged so far; it stays null until the first response or a first-load error
     * arrives, and while it is null the loading view stays up.
     */
    private List<DeviceHistoryEventV3> currentHistory;
    /**
     * Latest page waiting to be merged by updateView; it is cleared after each merge so a repeated
     * updateView does not append it twice.
     */
    private List<DeviceHistoryEventV3> historyToAdd;
    private FullHistoryAdapter historyAdapter;

    /**
     * True from the start of a request until either callback runs, which stops the scroll listener
     * from sending overlapping requests.
     */
    private boolean requestingNewItems;
    /**
     * Set when a page comes back shorter than DeviceEventsRequest.REQUESTED_RECORDS, meaning no
     * further page is expected.
     */
    private boolean haveLast;
    /**
     * True only after the layout manager reports a downward overscroll; it lets a request through
     * even when haveLast is set.
     */
    private boolean overscrolling;

    /**
     * Size of currentHistory before the last append, which is where the newest page starts for the
     * load-more threshold.
     */
    private long sizeOfPreviousHistory = 0;
    /**
     * Number of sections built on the last merge; it is added to the visible position in the
     * threshold check.
     */
    private long amountOfHeadersInCurrentHistory = 0;
    /**
     * Set between onPause and onResume; responses arriving in that window are dropped.
     */
    private boolean pause;
    /**
     * Drives the empty-state text, and is true only when the first page came back with no events.
     */
    private boolean isEmpty = false;

    /**
     * The device id is kept in a field set through setDeviceId, not in the fragment arguments.
     */
    public static FullHistoryDetailsFragment newInstance(int deviceId)
    {
        FullHistoryDetailsFragment instance = new FullHistoryDetailsFragment();
        instance.setDeviceId(deviceId);
        return instance;
    }

    @Override
    public int getLayoutResource()
    {
        return R.layout.fragment_device_details_history;
    }

    @Override
    public int getHeaderIconResource()
    {
        return R.drawable.ic_history_small;
    }

    @Override
    public boolean getButtonResource()
    {
        return false;
    }

    @Override
    public String getFragmentTag()
    {
        return null;
    }

    /**
     * Only a downward overscroll sets the flag; an upward overscroll or a normal scroll clears it.
     */
    private OverScrollLayoutManager.OnOverScroll onOverScroll = new OverScrollLayoutManager.OnOverScroll() {
        @Override
        public void onOverScrollUp() {
            overscrolling = false;
        }

        @Override
        public void onOverScrollDown() {
            overscrolling = true;
        }

        @Override
        public void onNormalScroll() {
            overscrolling = false;
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.loadingLayout);
        historyView = (RecyclerView) view.findViewById(R.id.historyList);
        emptyView = (TextView) view.findViewById(R.id.emptyState);
        OverScrollLayoutManager manager = new OverScrollLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        manager.setSmoothScrollbarEnabled(true);
        // This layout manager type is needed for its overscroll callbacks and because the scroll
        // listener casts to it.
        manager.setOnOverScroll(onOverScroll);
        historyView.setLayoutManager(manager);
        // The adapter starts with no history; updateView fills it later through setHistory.
        historyAdapter = new FullHistoryAdapter(null, getActivity());
        historyView.setAdapter(historyAdapter);
        // The sticky header decoration reads its section headers from the same adapter.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(historyAdapter);
        historyView.addItemDecoration(headersDecor);

        historyView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                // Nothing is checked until the adapter reports items.
                if (historyView.getAdapter().getItemCount() != 0)
                {
                    OverScrollLayoutManager lm = (OverScrollLayoutManager) recyclerView.getLayoutManager();
                    // Despite its name this holds the last completely visible position, or
                    // NO_POSITION when no item is fully visible.
                    int firstVisiblePosition = lm.findLastCompletelyVisibleItemPosition();
                    boolean lmVisible = (firstVisiblePosition != RecyclerView.NO_POSITION);

                    // The header count is added to the position before it is compared against
                    // event counts.
                    int historyLength = (int) (firstVisiblePosition + amountOfHeadersInCurrentHistory);

                    // Example: with 20 events before the last merge and 40 now, the newest page
                    // has 20, the threshold is 20 * 70 / 100 = 14 and the limit 34; a last visible
                    // position of 30 plus 5 headers gives 35, which reaches it.
                    int percentageMoreToScroll = (int) (currentHistory.size() - sizeOfPreviousHistory);
                    int thresholdLevel = (int) (((percentageMoreToScroll * LOAD_MORE_THRESHOLD_PERCENTAGE) / 100));
                    int absoluteLimit = (int) (sizeOfPreviousHistory + thresholdLevel);

                    // Past the limit, a request is sent if more pages are expected or the user is
                    // overscrolling down, and never while another is in flight.
                    if (lmVisible && historyLength >= absoluteLimit && (!haveLast || overscrolling) && !requestingNewItems)
                    {
                        // The id of the last held event becomes the record to continue from.
                        getDeviceHistory(deviceId, (int) currentHistory.get(currentHistory.size() - 1).getId(), false);
                    }
                }
            }
        });
    }

    private void updateView()
    {
        Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                // -1 marks that nothing was loaded before this run, which forces a full
                // notifyDataSetChanged below; otherwise the count before merging becomes the start
                // of the insertion.
                int currentHistorySize = -1;
                if (currentHistory != null)
                {
                    currentHistorySize = historyAdapter.getItemCount();
                }

                // The adapter's loading state follows the request flag.
                historyAdapter.setLoading(requestingNewItems);
                emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

                // Sections are rebuilt from the whole list on every merge, and their count feeds
                // the scroll threshold.
                if(addNewHistoryToCurrentList())
                {
                    List<DeviceHistorySectionV3> newSectionList = DeviceEventUtils.createNewSectionList(FullHistoryDetailsFragment.this.currentHistory);
                    amountOfHeadersInCurrentHistory = newSectionList.size();
                    historyAdapter.setHistory(newSectionList);
                }

                // Once any history exists, even an empty list, the loading overlay fades out over
                // 500 ms and is hidden when the fade ends; before that it is kept visible.
                if (currentHistory != null)
                {
                    if (loadingView.getVisibility() != View.GONE)
                    {
                        ViewAnimationHelper.fadeOutView(loadingView, 500, new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation)
                            {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                loadingView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation)
                            {

                            }
                        });
                    }
                }
                else
                {
                    if (loadingView.getVisibility() != View.VISIBLE)
                    {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }

                // Example: 25 items before the merge and 40 after reports 15 items inserted from
                // position 25; an unchanged count sends no notification.
                if (currentHistorySize < 0)
                {
                    historyAdapter.notifyDataSetChanged();
                }
                else if (currentHistorySize != historyAdapter.getItemCount())
                {
                    historyAdapter.notifyItemRangeInserted(currentHistorySize, historyAdapter.getItemCount() - currentHistorySize);
                }
            }
        };
        // Posting to the main looper keeps all view and adapter changes on the UI thread,
        // whichever thread calls updateView.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(r);
    }

    @Override
    public String getTitle()
    {
        return getActivity().getString(R.string.dvc_history_title);
    }

    @Override
    public String getSubtitle()
    {
        // The parent's own title becomes the subtitle, since getTitle here returns the history
        // heading.
        return super.getTitle();
    }

    @Override
    public void setDevice(DeviceModel device)
    {
        super.setDevice(device);
        // Keeps deviceId in step with the device the card is bound to.
        setDeviceId(device.getId());
    }

    /**
     * Merges historyToAdd into currentHistory and reports whether anything changed. A non-empty
     * page is appended to an existing non-empty list, and sizeOfPreviousHistory records where that
     * page starts. When the list is null or empty, any pending page, even an empty one, becomes
     * the new list, starting at 0. Returns false when nothing is pending.
     */
    private boolean addNewHistoryToCurrentList()
    {
        if(currentHistory != null && !currentHistory.isEmpty() )
        {
            if(historyToAdd != null && !historyToAdd.isEmpty())
            {
                sizeOfPreviousHistory = currentHistory.size();
                DeviceEventUtils.addToExistingEventList(currentHistory, historyToAdd);
                historyToAdd.clear();
                return true;
            }
        }
        else
        {
            if(historyToAdd != null)
            {
                currentHistory = new ArrayList<>();
                currentHistory.addAll(historyToAdd);
                sizeOfPreviousHistory = 0;
                historyToAdd.clear();
                return true;
            }
        }

        return false;
    }

    /**
     * Requests one page of events: a currentRecord below 1 asks for the first page, and any other
     * value asks for the page that continues from that event id. Nothing is sent unless an
     * activity exists along with a gateway connection that has a base URL.
     */
    private void getDeviceHistory(int deviceId, final int currentRecord, final boolean firsttime)
    {
        if(getActivity() != null && App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getBaseUrl() != null)
        {
            // The returned value is handed back to Utils.sendEndRequest in whichever callback
            // runs, so each start is paired with an end.
            final String requestUrl = Utils.sendStartRequest(getActivity());
            requestingNewItems = true;

            Response.Listener<DeviceHistoryEventV3[]> callback = new Response.Listener<DeviceHistoryEventV3[]>()
            {
                @Override
                public void onResponse(DeviceHistoryEventV3[] response)
                {
                    Utils.sendEndRequest(App.getInstance().getCurrentActivity(), requestUrl);
                    // Cleared even when paused, so later scroll checks are not blocked.
                    requestingNewItems = false;

                    if (!pause)
                    {
                        historyToAdd = new ArrayList<>(Arrays.asList(response));
                        // A short page means the server has no more events.
                        haveLast = (historyToAdd.size() < DeviceEventsRequest.REQUESTED_RECORDS);
                        if (App.getInstance().getCurrentActivity() != null)
                        {
                            // Empty only counts on the first page.
                            isEmpty = (currentRecord < 1 && historyToAdd.isEmpty());
                            updateView();
                        }
                    }
                }
            };

            Response.ErrorListener errorCallback = new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    Utils.sendEndRequest(App.getInstance().getCurrentActivity(), requestUrl);
                    requestingNewItems = false;
                    if (!pause)
                    {
                        if (App.getInstance().getCurrentActivity() != null)
                        {
                            // On a failed first load an empty page is queued, so updateView still
                            // creates an empty list, hides the loading overlay and shows the empty
                            // state.
                            if(firsttime)
                            {
                                historyToAdd = new ArrayList<>();
                                isEmpty = (currentRecord < 1 && historyToAdd.isEmpty());
                            }
                            updateView();
                        }
                    }
                }
            };
            // Requests are only sent while the fragment is not paused.
            if(!pause)
            {
                if (currentRecord < 1)
                {
                    LinkRequestHandler.getDeviceEvents(App.getInstance().getGatewayConnection(), deviceId, callback, errorCallback);
                }
                else
                {
                    LinkRequestHandler.getDeviceEvents(App.getInstance().getGatewayConnection(), deviceId, currentRecord, callback, errorCallback);
                }
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // App's sync-pause flag is true while this card is resumed and false once it pauses.
        App.getInstance().setShouldPauseSync(false);
        // Callbacks that arrive after this point are dropped.
        pause = true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        App.getInstance().setShouldPauseSync(true);
        pause = false;
        // Each resume asks for the first page again; currentHistory is kept, so on a later resume
        // that page goes through the append branch of addNewHistoryToCurrentList.
        getDeviceHistory(deviceId, 0, true);
        // Runs right away to show the request flag and loading state before the response arrives.
        updateView();
    }

    public int getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(int deviceId)
    {
        this.deviceId = deviceId;
    }
}
