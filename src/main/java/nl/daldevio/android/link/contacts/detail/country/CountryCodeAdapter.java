/*
 * RecyclerView adapter that lists region codes ordered by their country names in App.getLocale().
 * fillDisplayCountry builds a sorted list of display names plus a map from each name back to its
 * region code, and binding walks the sorted names and looks up the codes. The row whose code
 * equals selectedRegionCode is shown as checked. The setters do not call notifyDataSetChanged, so
 * callers must do that themselves.
 */
package nl.daldevio.android.link.contacts.detail.country;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeViewHolder> {

    private static final String TAG = "CountryCodeAdapter";
    private Context context;
    private List<String> countries = new ArrayList<>();
    private List<String> displayCountries = new ArrayList<>();
    private String selectedRegionCode = "";
    private TreeMap<String, String> displayCountryMap = new TreeMap<String, String>();
    private PhoneNumberUtil util;

    public CountryCodeAdapter(List<String> countries, Context context, PhoneNumberUtil util) {
        this.context = context;
        this.countries = countries;
        this.util = util;
        // The display list and map are built right away, so getItemCount is correct from the
        // start; an empty list gives 0 rows.
        fillDisplayCountry(countries);
    }

    @Override
    public CountryCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CountryCodeViewHolder(LayoutInflater.from(context).inflate(R.layout.list_row_inform_delay, parent, false));
    }

    @Override
    public void onBindViewHolder(CountryCodeViewHolder holder, int position) {
        String displayCountry = displayCountries.get(position);
        // Each name in displayCountries was also put into the map, so the lookup finds a code. If
        // two codes share one display name, the map keeps the last one put, and both rows show
        // that code.
        String regionCode = displayCountryMap.get(displayCountry);
        // Selection is an exact string match on the region code, such as "NL" against "NL". The
        // default empty selection matches no row.
        holder.update(regionCode, util, regionCode.equals(selectedRegionCode));

        // Hides the divider on the last row only. With 3 items, position 2 gets GONE and positions
        // 0 and 1 get VISIBLE.
        holder.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return displayCountries.size();
    }

    public List<String> getCountries() {
        return countries;
    }

    /**
     * Rebuilds the names and the map but does not notify the view.
     */
    public void setCountries(List<String> countries) {
        this.countries = countries;
        fillDisplayCountry(countries);
    }

    public String getSelectedRegionCode() {
        return selectedRegionCode;
    }

    public void setSelectedRegionCode(String selectedRegionCode) {
        this.selectedRegionCode = selectedRegionCode;
    }

    private void fillDisplayCountry(List<String> countries) {
        displayCountryMap.clear();
        displayCountries.clear();

        if (countries != null) {
            for (String country : countries) {
                Locale locale = new Locale("", country);
                // A Locale with only a country part yields that country's name in the app locale.
                // The map key and the list entry are the same string.
                displayCountryMap.put(locale.getDisplayCountry(App.getLocale()), country);
                displayCountries.add(locale.getDisplayCountry(App.getLocale()));
            }
        }

        // Sorts by String natural order, which is not locale-aware collation.
        Collections.sort(displayCountries);
    }
}
