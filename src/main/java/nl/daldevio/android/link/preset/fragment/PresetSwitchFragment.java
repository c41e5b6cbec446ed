/*
 * Dialog that shows the current preset and lets the user switch it. onResume registers receivers
 * and asks for a sync result; the first non-null core data fills currentResponse, reveals the list
 * and pauses sync. A tap on a row arrives first as a local broadcast that moves the highlight,
 * then as an app-wide broadcast that sends the change to the gateway, or dismisses the dialog if
 * the preset is unchanged. A loading view appears only when no preset is known more than 1000 ms
 * after the view was created.
 */
package nl.daldevio.android.link.preset.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.fragment.LinkDialogFragment;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.preset.adapter.PresetSwitchAdapter;
import nl.daldevio.android.link.preset.base.PresetHelpers;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.util.Utils;

public class PresetSwitchFragment extends LinkDialogFragment {

    public static final String TAG = PresetSwitchFragment.class.getSimpleName();
    /**
     * Grace period in ms before the loading view may appear; used both in the visibility test and
     * for the delayed check posted in onResume.
     */
    private static final int TIME_TILL_SPINNER = 1000;

    /**
     * The fragment's preset state, taken from CoreResponse.deepClone of the App's data;
     * requestNewPreset sets its preset after a successful change and dismiss broadcasts it.
     */
    private CoreResponse currentResponse;
    private View closeButton;
    private View normalView;
    private View loadingView;
    private ProgressBar loadingSymbol;
    private RecyclerView presetSelectList;

    private PresetSwitchAdapter adapter = new PresetSwitchAdapter();

    private ImageView presetImage;
    private TextView presetStatus;

    /**
     * Set in onCreateView; updateViewForStatus measures the wait for data from this moment.
     */
    private long startOfLoading;

    public static PresetSwitchFragment newInstance() {
        return new PresetSwitchFragment();
    }

    private Runnable startLoading = new Runnable() {
        @Override
        public void run() {
        }
    };

    private Runnable finishLoading = new Runnable() {
        @Override
        public void run() {
        }
    };

    private BroadcastReceiver dataUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null response is ignored and the receiver stays registered to wait for the next
            // sync_result.
            CoreResponse response = App.getInstance().getCoreLinkData();
            if( response != null ) {
                currentResponse = CoreResponse.deepClone(response);
                updateViewForStatus(false);
                presetValue(currentResponse.getPreset());
                // Sync stays paused while the dialog is showing; onPause turns it back on.
                App.getInstance().setShouldPauseSync(true);
                if( getActivity() != null ) {
                    try {
                        // Only the first non-null response is taken; once this receiver is
                        // unregistered here, the unregister in onPause throws and is caught there.
                        getActivity().unregisterReceiver(dataUpdateReceiver);
                    } catch(Exception e) {

                    }
                }
            }
        }
    };

    public static final String PRESET_SELECT_LOCAL_KEY = "preset_local_key";
    public static final String PRESET_SELECT_APP_WIDE_KEY = "preset_app_wide_key";
    public static final String PRESET_KEY = "preset_selected";

    private BroadcastReceiver presetSelectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs 400 ms after the tap, so the fragment may be detached by then, in which case
            // the broadcast is ignored.
            if( getActivity() != null ) {
                LinkPresetEnum preset = (LinkPresetEnum) intent.getSerializableExtra(PRESET_KEY);
                // With no loaded data, or when the chosen preset is already active, there is
                // nothing to send and the dialog simply closes.
                if( currentResponse != null && preset != currentResponse.getPreset() ) {
                    requestNewPreset(preset);
                } else {
                    dismiss();
                }
            }
        }
    };

    private BroadcastReceiver presetSelectLocalReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadingSymbol.post(startLoading);
            if( getActivity() != null ) {
                LinkPresetEnum preset = (LinkPresetEnum) intent.getSerializableExtra(PRESET_KEY);
                // Moves the highlight to the tapped row right away, before any gateway reply.
                adapter.setSelectedLinkPresetEnum(preset);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preset_select, container, false);

        startOfLoading = System.currentTimeMillis();

        normalView = view.findViewById(R.id.normalLayout);
        loadingView = view.findViewById(R.id.loadingLayout);

        loadingSymbol = (ProgressBar) view.findViewById(R.id.loadingSymbol);

        presetSelectList = (RecyclerView)view.findViewById(R.id.presetSelectList);

        // create + set layout manager
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        presetSelectList.setHasFixedSize(true);
        presetSelectList.setLayoutManager(llm);

        presetImage = (ImageView)view.findViewById(R.id.presetImage);
        presetImage.setActivated(true);

        presetStatus = (TextView) view.findViewById(R.id.homeStatus);
        
        closeButton = view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Nothing is loaded yet and startOfLoading was just set, so this hides both the normal and
        // the loading view.
        updateViewForStatus(false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // click is done by item
        view.setOnClickListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // and register a broadcast receiver for the broadcasts the app makes
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(presetSelectLocalReceiver, new IntentFilter(PRESET_SELECT_LOCAL_KEY));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(presetSelectReceiver, new IntentFilter(PRESET_SELECT_APP_WIDE_KEY));
        // The data receiver is registered with the activity rather than LocalBroadcastManager, and
        // before the broadcast below, so it can receive that broadcast.
        getActivity().registerReceiver(dataUpdateReceiver, new IntentFilter("sync_result"));
        // make sure we get a new update
        getActivity().sendBroadcast(new Intent().setAction("sync_result"));
        
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                updateViewForStatus(true);
            }
        };
        // After the grace period visibility is checked again: if no preset has arrived, the
        // loading view fades in; delayed=true leaves the adapter alone.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, TIME_TILL_SPINNER);

    }

    @Override
    public void onPause() {
        super.onPause();
        // each receiver may already be unregistered, so unregister them independently
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(presetSelectLocalReceiver);
        } catch(Exception e) {

        }
        try {
            getActivity().unregisterReceiver(dataUpdateReceiver);
        } catch(Exception e) {

        }
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(presetSelectReceiver);
        } catch(Exception e) {

        }
        // Sync is resumed on every pause, undoing the pause set when data arrived.
        App.getInstance().setShouldPauseSync(false);
    }

    public void updateViewForStatus(boolean delayed) {
        // Ready means a loaded response whose preset is neither null nor unknown.
        boolean ready = currentResponse != null && currentResponse.getPreset() != null && currentResponse.getPreset() != LinkPresetEnum.unknown;
        // Example: not ready 500 ms after creation gives GONE for both views; not ready after 1200
        // ms shows the loading view; once ready, only the normal view is shown.
        final int loadingViewVisibility = !ready && System.currentTimeMillis() - startOfLoading > TIME_TILL_SPINNER ? View.VISIBLE : View.GONE;
        final int normalViewVisibility = ready ? View.VISIBLE : View.GONE;
        // The delayed check only changes visibility, so it never overrides a selection the user
        // has just tapped.
        if( ready && !delayed ) {
            adapter.setSelectedLinkPresetEnum(currentResponse.getPreset());
            loadingSymbol.postDelayed(finishLoading, 200);

            // The adapter is attached only once data is ready and a selection is set, so the list
            // never shows rows without one.
            if(presetSelectList.getAdapter() == null) {
                presetSelectList.setAdapter(adapter);
            }
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ViewAnimationHelper.fadeViewBetweenVisibleAndGone(loadingView, loadingViewVisibility);
                ViewAnimationHelper.fadeViewBetweenVisibleAndGone(normalView, normalViewVisibility);
            }
        };
        normalView.post(runnable);
    }

    private void requestNewPreset(final LinkPresetEnum newPreset) {
        LinkRequestHandler.setPreset(App.getInstance().getGatewayConnection(), newPreset, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                if( response != null ) {
                    // Only a non-null response counts as success; a null response leaves the
                    // dialog open and unchanged.
                    currentResponse.setPreset(newPreset);
                    updateViewForStatus(false);
                    loadingSymbol.postDelayed(finishLoading, 200);
                    PresetSwitchFragment.this.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error currentResponse still holds the old preset, so this moves the highlight
                // back from the tapped row to the old preset.
                updateViewForStatus(false);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Before data has loaded there is no preset to broadcast, so closing sends nothing.
        if( currentResponse != null ) {
            Utils.sendPresetBroadcast(App.getInstance().getBaseContext(), currentResponse.getPreset());
        }
    }

    private void presetValue(LinkPresetEnum newPreset) {
        // Unknown or unmapped presets use DefaultPresetHelper, whose icon id is 0.
        presetImage.setImageResource(PresetHelpers.get(newPreset).getPresetIconResource());
        presetStatus.setText(PresetHelpers.get(newPreset).getPresetTitleResource());
    }

}
