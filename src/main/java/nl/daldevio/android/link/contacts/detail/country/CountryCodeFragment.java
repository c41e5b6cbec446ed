/*
 * Picker fragment that lists every region PhoneNumberUtil supports and preselects the region from
 * the arguments or, failing that, from the device locale. onCreateView shows an empty list and
 * starts an AsyncTask that builds the sorted region list in the background. It then hands that
 * list to the adapter on the UI thread and scrolls to the preselected country. While resumed, a
 * receiver waits for the selection broadcast sent by a row click, sets the activity result with
 * that intent and finishes the activity. onResume finishes the activity at once when App has no
 * core link data or no emergency.
 */
package nl.daldevio.android.link.contacts.detail.country;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;

public class CountryCodeFragment extends Fragment {
    private static String TAG = CountryCodeFragment.class.getSimpleName();

    private PhoneNumberUtil util;
    private Bundle bundle;
    private View loadingView;
    private CountryCodeAdapter countryCodesAdapter;
    private String selectedRegion;
    private boolean receiverRegistered;

    private RecyclerView countryCodesView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getString returns the given default of null when the key is missing.
            selectedRegion = getArguments().getString(CountryCodeActivity.COUNTRY_CODE_REGION_SELECTION_TAG, null);
            Log.d(TAG, "selected country = " + selectedRegion);
        }

        if (selectedRegion == null) {
            // Locale.getCountry can return an empty string. In that case no row matches and the
            // list is not scrolled.
            selectedRegion = Locale.getDefault().getCountry();
            Log.d(TAG, "no country found, defaulting to " + selectedRegion);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms_emergency_country_code, container, false);
        loadingView = view.findViewById(R.id.loadingLayout);
        util = PhoneNumberUtil.createInstance(inflater.getContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);

        List<String> countries = new ArrayList<>();
        countryCodesView = (RecyclerView) view.findViewById(R.id.listCountryCode);
        // The adapter starts empty; the background task fills it.
        countryCodesAdapter = new CountryCodeAdapter(countries, getActivity(), util);

        countryCodesView.setAdapter(countryCodesAdapter);
        countryCodesView.setLayoutManager(layoutManager);

        // Loading runs off the main thread, and the view is returned at once with an empty list.
        task.execute();
        return view;
    }

    /**
     * doInBackground does the whole job and posts the UI update itself through runOnUiThread; the
     * task's result is always null.
     */
    private AsyncTask task = new AsyncTask() {
        @Override
        protected Object doInBackground(Object[] params) {
            final List<String> countries = new ArrayList<>();
            countries.addAll(util.getSupportedRegions());
            Collections.sort(countries);
            // These names are built and sorted the same way as the adapter's own list, so an index
            // here is the adapter position. If the selected country's name is at index 5 here, the
            // list scrolls to position 5.
            final List<String> displayCountries = fillDisplayCountry(countries);
            final String selected = new Locale("", selectedRegion).getDisplayCountry(App.getLocale());

            final Activity activity = getActivity();
            // With the fragment detached there is no activity to post to, so the result is
            // dropped.
            if (activity == null) {
                return null;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    countryCodesAdapter.setCountries(countries);
                    countryCodesAdapter.setSelectedRegionCode(selectedRegion);
                    // setCountries and setSelectedRegionCode do not notify, so this call is what
                    // redraws the rows.
                    countryCodesAdapter.notifyDataSetChanged();
                    if (selected != null && selected.length() > 0) {
                        if (displayCountries.indexOf(selected) != -1) {
                            countryCodesView.scrollToPosition(displayCountries.indexOf(selected));
                        }
                    }
                }
            });
            return null;
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // without an emergency coupling this activity is closed

        App app = App.getInstance();
        if (app.getCoreLinkData() == null || app.getCoreLinkData().getEmergency() == null) {
            getActivity().finish();
        } else {
            // Registration is paired with onPause. The flag records it so onPause unregisters only
            // what was registered; unregistering a receiver that was never registered throws.
            getActivity().registerReceiver(receiver, new IntentFilter(CountryCodeActivity.COUNTRY_CODE_REGION_SELECTION_TAG));
            receiverRegistered = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (receiverRegistered) {
            getActivity().unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matching on the action guards against any other intent reaching this receiver.
            if (CountryCodeActivity.COUNTRY_CODE_REGION_SELECTION_TAG.equals(intent.getAction())) {
                Log.d(TAG, "country code selection broadcast, finishing");
                // The intent passed back carries the int country calling code put in by the view
                // holder, keyed by the same tag string.
                getActivity().setResult(CountryCodeActivity.COUNTRY_CODE_SELECTION_RESULT, intent);
                getActivity().finish();
            }
        }
    };

    /**
     * Same name building and ordering as the adapter's fillDisplayCountry but without the map, so
     * indexes line up with adapter positions.
     */
    private List<String> fillDisplayCountry(List<String> countries) {
        List<String> displayCountries = new ArrayList<>();
        displayCountries.clear();

        if (countries != null) {
            for (String country : countries) {
                Locale locale = new Locale("", country);
                displayCountries.add(locale.getDisplayCountry(App.getLocale()));
            }
        }

        Collections.sort(displayCountries);
        return displayCountries;
    }
}
