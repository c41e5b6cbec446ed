/*
 * Dialog that shows a device's name and its event history in a RecyclerView with sticky section
 * headers, loading events from the gateway one page at a time. Each resume requests the first
 * page. The Volley callbacks store the page in historyToAdd and call updateView, which on the main
 * thread merges it into currentHistory, rebuilds the sections and notifies the adapter of the
 * change. Scrolling past 70% of the newest page requests the next one from the last event's id.
 * requestingNewItems, haveLast, overscrolling and pause are shared by the callbacks, the scroll
 * listener and the lifecycle methods, and together decide when another request may go out.
 */
package nl.daldevio.android.link.device.base.details.history.v3.full.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import nl.daldevio.android.link.device.base.details.history.v3.full.adapter.FullHistoryAdapter;
import nl.daldevio.android.link.fragment.LinkDialogFragment;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.request.v3.DeviceEventsRequest;
import nl.daldevio.android.link.library.link.device.response.v3.DeviceEventUtils;
import nl.daldevio.android.link.library.link.device.response.v3.DeviceHistoryEventV3;
import nl.daldevio.android.link.library.link.device.response.v3.DeviceHistorySectionV3;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.util.Utils;

public class FullHistoryFragment extends LinkDialogFragment
{
    private static String TAG = "FullHistoryFragment";

    public static final String DEVICE_ID_KEY = "device";
    /**
     * Share of the newest page, in percent, that must be scrolled before more events are fetched.
     */
    private static final double LOAD_MORE_THRESHOLD_PERCENTAGE = 70;

    private RecyclerView historyView;
    private TextView emptyView;
    private View loadingView;
    private TextView deviceNameView;

    private int deviceId;
    /**
     * Shown in the header by updateView; a null value leaves the header text as it is.
     */
    private String deviceName;
    /**
     * All merged events; null until a first response arrives, and a failed first load leaves it
     * null, so the loading overlay stays visible.
     */
    private List<DeviceHistoryEventV3> currentHistory;
    /**
     * Page waiting for updateView to merge; it is emptied after the merge.
     */
    private List<DeviceHistoryEventV3> historyToAdd;
    private FullHistoryAdapter historyAdapter;

    /**
     * Set while a page request is outstanding, so the scroll listener cannot start another.
     */
    private boolean requestingNewItems;
    /**
     * True once a page returned fewer than DeviceEventsRequest.REQUESTED_RECORDS events.
     */
    private boolean haveLast;
    /**
     * Tracks whether the user is currently pulling past the bottom of the list.
     */
    private boolean overscrolling;

    /**
     * Event count before the latest append, which marks where the newest page begins.
     */
    private long sizeOfPreviousHistory = 0;
    /**
     * Section count from the last rebuild, used by the threshold check.
     */
    private long amountOfHeadersInCurrentHistory = 0;
    /**
     * True from onPause until onResume; late responses are ignored while it is set.
     */
    private boolean pause;
    /**
     * True only when the first page is empty.
     */
    private boolean isEmpty = false;

    /**
     * Both values are stored in fields through their setters.
     */
    public static FullHistoryFragment newInstance(int deviceId, String deviceName)
    {
        FullHistoryFragment instance = new FullHistoryFragment();
        instance.setDeviceId(deviceId);
        instance.setDeviceName(deviceName);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate layouts
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_full_history, container);
    }

    /**
     * Turns overscrolling on for a downward overscroll and off for anything else.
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
        deviceNameView = (TextView) view.findViewById(R.id.deviceName);
        emptyView = (TextView) view.findViewById(R.id.emptyState);

        // The close button dismisses the dialog.
        view.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        // Setup history list;
        OverScrollLayoutManager manager = new OverScrollLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        manager.setSmoothScrollbarEnabled(true);
        // The scroll listener below casts to this layout manager type, and its overscroll callback
        // drives the overscrolling flag.
        manager.setOnOverScroll(onOverScroll);
        historyView.setLayoutManager(manager);
        // Starts empty; updateView supplies the sections through setHistory.
        historyAdapter = new FullHistoryAdapter(null, getActivity());
        historyView.setAdapter(historyAdapter);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(historyAdapter);
        historyView.addItemDecoration(headersDecor);

        /*
        * Set infinite scroll.
        */
        historyView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                // No check runs while the adapter is empty.
                if (historyView.getAdapter().getItemCount() != 0)
                {
                    OverScrollLayoutManager lm = (OverScrollLayoutManager) recyclerView.getLayoutManager();
                    // Holds the last fully visible position despite its name, or NO_POSITION if no
                    // row is fully visible.
                    int firstVisiblePosition = lm.findLastCompletelyVisibleItemPosition();
                    boolean lmVisible = (firstVisiblePosition != RecyclerView.NO_POSITION);

                    int historyLength = (int) (firstVisiblePosition + amountOfHeadersInCurrentHistory);

                    // Example: after growing from 30 to 50 events, the new page has 20, the
                    // threshold is 20 * 70 / 100 = 14 and the limit 44; a last visible position of
                    // 40 with 4 section headers gives 44 and triggers a load.
                    int percentageMoreToScroll = (int) (currentHistory.size() - sizeOfPreviousHistory);
                    int thresholdLevel = (int) (((percentageMoreToScroll * LOAD_MORE_THRESHOLD_PERCENTAGE) / 100));
                    int absoluteLimit = (int) (sizeOfPreviousHistory + thresholdLevel);

                    // Once past the limit, more is fetched while pages remain or while the user
                    // overscrolls downward, but never while a request is pending.
                    if (lmVisible && historyLength >= absoluteLimit && (!haveLast || overscrolling) && !requestingNewItems)
                    {
                        // Continues from the id of the last event held.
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
                // The name is written again on each run, so it appears as soon as the view exists.
                if(deviceName != null)
                {
                    deviceNameView.setText(deviceName);
                }

                // -1 means nothing had loaded before this run and leads to a full refresh;
                // otherwise the count before the merge is where the inserted rows begin.
                int currentHistorySize = -1;
                if (currentHistory != null)
                {
                    currentHistorySize = historyAdapter.getItemCount();
                }

                historyAdapter.setLoading(requestingNewItems);
                emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

                // A merge rebuilds every section from the full list and records the new header
                // count.
                if(addNewHistoryToCurrentList())
                {
                    List<DeviceHistorySectionV3> newSectionList = DeviceEventUtils.createNewSectionList(FullHistoryFragment.this.currentHistory);
                    amountOfHeadersInCurrentHistory = newSectionList.size();
                    historyAdapter.setHistory(newSectionList);
                }

                // The overlay fades out over 500 ms once a list exists, even an empty one, and
                // stays visible while none does.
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

                // With 10 rows before and 30 after, 20 rows are reported inserted from position
                // 10; an unchanged count sends no notification.
                if (currentHistorySize == -1)
                {
                    historyAdapter.notifyDataSetChanged();
                }
                else if (currentHistorySize != historyAdapter.getItemCount())
                {
                    historyAdapter.notifyItemRangeInserted(currentHistorySize, historyAdapter.getItemCount() - currentHistorySize);
                }
            }
        };
        // Posted to the main looper, so view work runs on the UI thread regardless of the caller.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(r);
    }

    /**
     * Returns true when the list changed. A non-empty page is appended to a non-empty list, and
     * sizeOfPreviousHistory is set to the old size. When the list is null or empty, any pending
     * page, including an empty one, replaces it and the previous size resets to 0. The pending
     * page is cleared after use so it cannot be merged twice.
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
     * Fetches one page: a currentRecord under 1 requests the newest page, and any other value
     * requests the page after that event id. It needs an activity and a gateway connection with a
     * base URL, and sends nothing otherwise.
     */
    private void getDeviceHistory(int deviceId, final int currentRecord, boolean firsttime)
    {
        if(getActivity() != null && App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getBaseUrl() != null)
        {
            // The value returned here is passed back to Utils.sendEndRequest on success or
            // failure.
            final String requestUrl = Utils.sendStartRequest(getActivity());
            requestingNewItems = true;

            Response.Listener<DeviceHistoryEventV3[]> callback = new Response.Listener<DeviceHistoryEventV3[]>()
            {
                @Override
                public void onResponse(DeviceHistoryEventV3[] response)
                {
                    Utils.sendEndRequest(App.getInstance().getCurrentActivity(), requestUrl);
                    // Reset before the pause check, so a dropped response does not leave loading
                    // blocked.
                    requestingNewItems = false;

                    if (!pause)
                    {
                        historyToAdd = new ArrayList<>(Arrays.asList(response));
                        // A page below the requested size is taken as the end of the history.
                        haveLast = (historyToAdd.size() < DeviceEventsRequest.REQUESTED_RECORDS);
                        if (App.getInstance().getCurrentActivity() != null)
                        {
                            // An empty later page does not trigger the empty state.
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
                    // On failure nothing is queued and updateView only refreshes the loading flag,
                    // so a failed first load leaves the overlay showing.
                    Utils.sendEndRequest(App.getInstance().getCurrentActivity(), requestUrl);
                    requestingNewItems = false;
                    if (!pause)
                    {
                        if (App.getInstance().getCurrentActivity() != null)
                        {
                            updateView();
                        }
                    }
                }
            };
            // While paused nothing is sent.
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

    private void updateLater(int delay, final int currentRecord, final boolean firsttime)
    {
        if(!pause)
        {
            Runnable r = new Runnable()
            {
                @Override
                public void run()
                {
                    if (!pause)
                    {
                        getDeviceHistory(deviceId, currentRecord, firsttime);
                    }
                }
            };
            Handler h = new Handler();
            h.postDelayed(r, delay);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // App's sync-pause flag is set while this dialog is resumed and cleared when it pauses.
        App.getInstance().setShouldPauseSync(false);
        pause = true;
        // The dialog closes whenever it loses the foreground.
        dismiss();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        App.getInstance().setShouldPauseSync(true);
        pause = false;
        // The first page is fetched on every resume.
        getDeviceHistory(deviceId, 0, true);
        // Refreshes the header and loading state right away, before any response.
        updateView();
    }

    private List<DeviceHistorySectionV3> getEmptySectionList()
    {
        List<DeviceHistorySectionV3> result = new ArrayList<>();
        DeviceHistorySectionV3 section = new DeviceHistorySectionV3();
        section.setSection("none_found");
        result.add(section);

        return result;
    }

    public int getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(int deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }
}
