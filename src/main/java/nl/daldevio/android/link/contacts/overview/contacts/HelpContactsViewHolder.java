/*
 * Binds one help contact's name and internationally formatted phone number into a list row and
 * makes the row clickable.
 */
package nl.daldevio.android.link.contacts.overview.contacts;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.easyonline.v1.contacts.model.HelpContactModel;

public class HelpContactsViewHolder extends RecyclerView.ViewHolder {

    public View parent;

    public TextView name;
    public TextView number;

    public HelpContactsViewHolder(View itemView) {
        super(itemView);
        parent = itemView;

        name = (TextView) parent.findViewById(R.id.contactName);
        number = (TextView) parent.findViewById(R.id.contactNumber);
    }

    public void update(HelpContactModel contact, PhoneNumberUtil util, View.OnClickListener listener) {
        // The contact id in the tag lets the single shared listener tell which contact was tapped.
        parent.setTag(contact.getId());

        name.setText(contact.getName());
        // Formats with PhoneNumberUtil in international style, which includes the country calling
        // code.
        number.setText("" + util.format(contact.getPhoneNumber(), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));

        parent.setOnClickListener(listener);
    }
}
