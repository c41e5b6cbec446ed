/*
 * Static helpers over lists of phone numbers and HelpContactModel contacts. They test whether a
 * number is already used, look up a contact's number by id, find the main occupant, and copy the
 * contact list without that main occupant.
 */
package nl.daldevio.android.link.contacts.base;

import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.library.easyonline.v1.contacts.model.HelpContactModel;

public class ContactsUtils {

    /**
     * Linear scan that uses PhoneNumber.equals. A null number to check or an empty list gives
     * false.
     */
    public static boolean phoneNumberAlreadyUsed(List<Phonenumber.PhoneNumber> phoneNumbersUsed, Phonenumber.PhoneNumber phoneNumberToCheck) {
        for (Phonenumber.PhoneNumber number : phoneNumbersUsed) {
            if (phoneNumberToCheck != null) {
                if (phoneNumberToCheck.equals(number)) {
                    return true;
                }
            }
        }


        return false;
    }

    /**
     * The first contact whose id equals the given id wins. A null id, an empty list or no match
     * gives null.
     */
    public static Phonenumber.PhoneNumber getPhoneNumberForId(List<HelpContactModel> contacts, String id) {
        for (HelpContactModel contact : contacts) {
            if (id != null) {
                if (id.equals(contact.getId())) {
                    return contact.getPhoneNumber();
                }
            }
        }

        return null;
    }

    /**
     * Works on a copy, so the caller's list is not changed. remove drops only the first element
     * equal to the main occupant; with no main occupant the copy is returned whole.
     */
    public static List<HelpContactModel> getNormalContacts(List<HelpContactModel> contacts) {
        // The contacts list of all contacts
        // The output: a new list filled with all normal contacts and without the main occupant contact.
        List<HelpContactModel> normalContacts = new ArrayList<>(contacts);

        if (getMainOccupant(contacts) != null) {
            normalContacts.remove(getMainOccupant(contacts));
        }

        return normalContacts;
    }

    /**
     * Returns the first contact flagged as main occupant, or null when none is flagged or the list
     * is empty.
     */
    public static HelpContactModel getMainOccupant(List<HelpContactModel> contacts) {
        for (HelpContactModel contact : contacts) {
            if (contact.isMainOccupant()) {
                return contact;
            }
        }

        return null;
    }
}
