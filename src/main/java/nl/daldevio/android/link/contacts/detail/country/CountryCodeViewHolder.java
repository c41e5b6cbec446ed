/*
 * Row holder for the country list that shows the country name and its calling code, checks the
 * radio button when the row is selected, and broadcasts the calling code when the row is tapped.
 */
package nl.daldevio.android.link.contacts.detail.country;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.Locale;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;

public class CountryCodeViewHolder extends RecyclerView.ViewHolder {
    public View parent;
    public TextView countryCode;
    public View divider;
    public RadioButton radioButton;

    public CountryCodeViewHolder(View itemView) {
        super(itemView);
        parent = itemView;
        countryCode = (TextView) itemView.findViewById(R.id.informContact);
        divider = itemView.findViewById(R.id.divider);

        radioButton = (RadioButton) itemView.findViewById(R.id.selected);

    }

    public void update(String regionCode, final PhoneNumberUtil util, boolean selected) {

        // libphonenumber maps a region to its calling code, for example "NL" to 31, so the row
        // reads like "Netherlands (+31)" in an English app locale. An unknown region yields 0.
        final int countryCallingCode = util.getCountryCodeForRegion(regionCode);
        Locale locale = new Locale("", regionCode);
        countryCode.setText(locale.getDisplayCountry(App.getLocale()) + " (+" + countryCallingCode + ")");

        radioButton.setChecked(selected);

        // Rows are reused, so each bind sets a new click listener for the current region.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this row's radio is checked here; other rows keep their checked state until
                // they are rebound.
                radioButton.setChecked(true);
                Intent i = new Intent();
                i.setAction(CountryCodeActivity.COUNTRY_CODE_REGION_SELECTION_TAG);
                // The broadcast carries the int calling code, not the region code, and uses the
                // tag as both action and extra key. This is the action CountryCodeFragment's
                // receiver listens for.
                i.putExtra(CountryCodeActivity.COUNTRY_CODE_REGION_SELECTION_TAG, countryCallingCode);
                App.getInstance().sendBroadcast(i);
            }
        });
    }
}
