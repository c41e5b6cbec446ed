/*
 * Fragment that adds a new help contact or edits or removes an existing one on the server, through
 * Volley callbacks from EasyOnlineRequestHandler. onCreate reads the arguments to pick new or edit
 * mode. onResume then either fetches the contact or builds a blank one into updatedContact, and
 * updateView renders it. Each row opens its own activity for the name, phone, language or country,
 * and onActivityResult writes the returned value into updatedContact and renders again. Saving
 * goes through the add button in new mode or back navigation in edit mode, and checkPhoneInput
 * gates both. The one progressDialog field holds whichever dialog is up, so each new dialog
 * replaces the previous one.
 */
package nl.daldevio.android.link.contacts.detail;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.contacts.base.ContactsUtils;
import nl.daldevio.android.link.contacts.detail.country.CountryCodeActivity;
import nl.daldevio.android.link.contacts.detail.language.LanguageActivity;
import nl.daldevio.android.link.contacts.detail.name.EditUserNameActivity;
import nl.daldevio.android.link.contacts.detail.phone.EditPhoneNumberActivity;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.library.easyonline.v1.contacts.model.HelpContactModel;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.ui.ViewAnimationHelper;

public class EditContactFragment extends Fragment {

    /**
     * Log tag for the debug lines that print the phone number and the country selection.
     */
    private static String TAG = EditContactFragment.class.getSimpleName();

    /**
     * Server id of the contact being edited; set only in edit mode, and read again by the retry
     * button of the fetch error dialog.
     */
    public String helpContactIdToEdit;

    //UI elements

    private View loadingView;
    /**
     * Clickable rows; onCreateView gives each a listener that launches the matching editing
     * activity.
     */
    private View nameRow;
    private View phoneRow;
    private View languageRow;
    private View countryRow;

    /**
     * Labels that updateView fills from updatedContact; nothing is bound in onCreateView itself.
     */
    public TextView phoneValue;
    public TextView countryValue;
    public TextView languageValue;
    public TextView nameValue;
    /**
     * Shows the full international number, and only when both the country code and the national
     * number are present.
     */
    public TextView fullPhoneDesc;

    /**
     * The add button is shown only in new mode and the remove button only in edit mode; updateView
     * sets both.
     */
    private Button addButton;
    private Button removeButton;

    /**
     * Single dialog slot shared by the progress, confirmation and error dialogs. Each method that
     * shows a dialog first dismisses what is stored here, and onPause dismisses whatever is left.
     */
    public MaterialDialog progressDialog;


    //Mode

    boolean shouldEdit = false;
    /**
     * Taken from the arguments and also set to true by updateView once the loaded contact reports
     * main occupant. Nothing resets it to false, and while true it hides the remove button.
     */
    boolean mainOccupant = false;

    //Contact

    private List<Phonenumber.PhoneNumber> phoneNumberList = new ArrayList<>();

    /**
     * Contact exactly as fetched from the server, kept untouched so onBackPressed can compare it
     * with the edited copy; stays null in new mode.
     */
    private HelpContactModel originalContact;
    /**
     * Working copy that every sub-activity result changes. It is null until onResume creates it or
     * the fetch returns, and updateView uses that null to choose between the loading overlay and
     * the form.
     */
    private HelpContactModel updatedContact;

    private HelpContactModel oldContact;

    /**
     * Static, so the supported-language array is read from resources once and shared by all
     * instances; createNewContact uses it to choose a default language.
     */
    private static String[] languages;

    //Libphonenumber

    public PhoneNumberUtil util;

    /**
     * The mode depends only on which argument keys are present: the edit-id key turns on edit
     * mode, and the used-numbers key replaces the empty default list used for duplicate checks.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        if(arguments != null) {

            // containsKey, not the stored value, decides edit mode, so the key alone is enough to
            // switch the title, buttons and back behaviour.
            shouldEdit = arguments.containsKey(EditContactActivity.EDIT_CONTACT_ID_KEY);
            mainOccupant = arguments.getBoolean(EditContactActivity.NEW_CONTACT_MAIN_OCCUPANT_KEY, false);

            if(shouldEdit) {
                helpContactIdToEdit = arguments.getString(EditContactActivity.EDIT_CONTACT_ID_KEY);
            }

            if(arguments.containsKey(EditContactActivity.USED_TELEPHONE_NUMBERS_KEY)) {
                // checkPhoneInput uses this list to reject duplicates, and openPhoneNumber
                // forwards it so the phone screen can check them too.
                phoneNumberList = (List<Phonenumber.PhoneNumber>) arguments.get(EditContactActivity.USED_TELEPHONE_NUMBERS_KEY);
            }

        }

    }

    /**
     * Inflates the layout, keeps references to the views and wires each row and button. Data is
     * bound later by updateView, which runs in onResume after this method.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_sms_emergency_edit_contact, container, false);

        // The languages field is static, so only the first inflation reads the resource array.
        if(languages == null) {
            languages = inflater.getContext().getResources().getStringArray(R.array.helpContactsSupportedLanguages);
        }

        //Loading

        loadingView = v.findViewById(R.id.loadingLayout);

        //User name

        nameRow = v.findViewById(R.id.contactNameRow);
        nameValue = (TextView) v.findViewById(R.id.contactNameValue);

        // The row and value view ids come from the same layout; clicking the row, not the value
        // text, starts the name editor.
        nameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserName();
            }
        });


        //Phone number + country code

        phoneRow = v.findViewById(R.id.contactPhoneRow);
        phoneValue = ((TextView) v.findViewById(R.id.contactPhoneNumberValue));

        // Opens the phone editor, which receives the current number, its region and the list of
        // used numbers.
        phoneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhoneNumber();
            }
        });

        //Language

        languageRow = v.findViewById(R.id.contactLanguageRow);
        languageValue = (TextView) v.findViewById(R.id.contactLanguageValue);

        languageRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLanguage();
            }
        });

        //Country

        countryRow = v.findViewById(R.id.contactCountryRow);
        countryValue = (TextView) v.findViewById(R.id.contactCountryValue);

        // Opens the country picker, seeded with the region of the current number's country code.
        countryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCountryCode();
            }
        });

        //Full phone number

        fullPhoneDesc = (TextView) v.findViewById(R.id.phoneNumberDesc);

        addButton = (Button) v.findViewById(R.id.addContactButton);

        // Adding is checked in two stages. First the model's own field check, which shows the
        // missing-fields dialog on failure. Then checkPhoneInput, which shows its own error
        // dialog. The create request is sent only when both pass.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!updatedContact.isValidHelpContact()) {
                    showMissingFieldsError();
                } else {
                    //Valid contact
                    if(checkPhoneInput(updatedContact)) {
                        createHelpContact(updatedContact);
                    }
                }

            }
        });

        removeButton = (Button) v.findViewById(R.id.contactRemoveButton);

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirmation is stored in progressDialog so onPause can dismiss it. Only the
                // positive button deletes, using the id of the loaded copy.
                progressDialog = new MaterialDialog.Builder(getActivity())
                        .theme(Theme.DARK)
                        .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                        .content(R.string.help_contacts_contact_remove_confirmation)
                        .positiveText(R.string.dialog_yes)
                        .negativeText(R.string.dialog_back)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                removeHelpContact(updatedContact.getId());
                            }
                        })
                        .show();

            }
        });

        return v;

    }

    /**
     * Dismisses the stored dialog so it does not stay attached to a paused screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs again each time a sub-activity returns. The updatedContact null check keeps the edits
     * made so far from being overwritten by a fresh fetch or a blank contact.
     */
    @Override
    public void onResume() {

        super.onResume();

        App app = App.getInstance();

        // Without emergency data the screen closes at once, and the return skips all the setup
        // below.
        if(app.getCoreLinkData() == null || app.getCoreLinkData().getEmergency() == null) {
            //No emergency data available, nothing to edit
            getActivity().finish();
            return;
        }

        // util must exist before createNewContact and updateView run, since both call it; that is
        // why it is created here, ahead of them.
        util = PhoneNumberUtil.createInstance(getActivity());

        if(updatedContact == null) {
            if(shouldEdit) {
                // Asynchronous: updatedContact stays null until the response arrives, so the
                // updateView call below keeps the loading overlay up.
                getHelpContact(helpContactIdToEdit);
            } else {
                updatedContact = createNewContact(mainOccupant);
            }
        }

        // The toolbar belongs to the host activity; its navigation click is sent to this
        // fragment's onBackPressed so edit mode can save first.
        final Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ToolbarHelper.setTitle(toolbar, shouldEdit ? R.string.help_contacts_edit_contact_title : R.string.help_contacts_new_contact_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        updateView();

    }

    /**
     * In edit mode with a loaded contact that no longer equals originalContact, back saves instead
     * of leaving. An empty name shows an error, otherwise the phone is checked and editHelpContact
     * sends the update, which finishes the activity on success. Example: only the language
     * changed, so equals is false, checkPhoneInput passes and the edit request is sent. A null
     * name skips the empty-name check. In every other case, including new mode or a contact still
     * loading, the activity just finishes.
     */
    public void onBackPressed() {

        if(shouldEdit && updatedContact != null && !updatedContact.equals(originalContact)) {

            if(updatedContact.getName() != null && updatedContact.getName().length() == 0) {

                showShortNameError();

            } else {

                if (checkPhoneInput(updatedContact)) {
                    editHelpContact(updatedContact);
                }
            }


        } else {
            getActivity().finish();
        }

    }

    /**
     * Renders updatedContact into the labels, fades out the loading overlay and sets the button
     * visibility. Called while updatedContact is null, it only changes the buttons.
     */
    private void updateView() {

        boolean showMain = updatedContact != null;
        int loadingVisibility;

        if(showMain) {
            loadingVisibility = View.GONE;
        } else {
            loadingVisibility = View.VISIBLE;
        }

        // The overlay is only ever faded out here; while loading, it keeps the visibility it has.
        // The fade runs only when the visibility differs, so repeated calls do not restart it, and
        // it is posted to run later on the UI thread.
        if(showMain) {
            if (loadingView != null) {

                if(loadingVisibility != loadingView.getVisibility()) {

                    final int vis = loadingVisibility;
                    final Runnable finalRunnable = new Runnable() {
                        @Override
                        public void run() {
                            ViewAnimationHelper.fadeViewBetweenVisibleAndGone(loadingView, vis);
                        }
                    };

                    loadingView.post(finalRunnable);

                }

            }
        }

        if(showMain) {

            //Set data in fields

            if(updatedContact.isMainOccupant()) {
                mainOccupant = true;
            }

            final String name = updatedContact.getName();
            if(nameValue != null) {
                if(name != null) {
                    nameValue.setText(name);
                } else {
                    nameValue.setText("");
                }
            }

            final Phonenumber.PhoneNumber phone = updatedContact.getPhoneNumber();

            Log.d(TAG, String.valueOf(phone));

            // The country and phone labels change only when a phone object exists; with a null
            // phone they keep their earlier text.
            if(phoneValue != null && phone != null) {

                int countryCode = phone.getCountryCode();
                // The country code is mapped to a region and shown by name in the app locale.
                // Example: code 31 gives region NL, shown as "Netherlands (+31)" in English.
                String region = util.getRegionCodeForCountryCode(countryCode);
                Locale l = new Locale("", region);

                if(phone.hasCountryCode()) {
                    countryValue.setText(l.getDisplayCountry(App.getLocale()) + " (+" + countryCode + ")");
                } else {
                    countryValue.setText("");
                }

                if(phone.hasNationalNumber()) {
                    // NATIONAL format writes the number as dialled inside its own country, without
                    // the +code prefix.
                    phoneValue.setText(util.format(phone, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
                } else {
                    phoneValue.setText("");
                }
            }

            if(languageValue != null ) {

                String lang = updatedContact.getLanguage();
                if(lang != null && lang.length() > 0) {
                    // The stored language is a language code turned into a display name. Example:
                    // "nl" shows as "Dutch" when the app locale is English.
                    Locale langLocale = new Locale(updatedContact.getLanguage(), "");
                    languageValue.setText(langLocale.getDisplayLanguage(App.getLocale()));
                } else {
                    languageValue.setText("");
                }
            }

            if(fullPhoneDesc != null) {

                // Hidden unless the number is complete. E164 writes it as + plus country code plus
                // national digits, e.g. +31612345678.
                if(phone == null || !phone.hasCountryCode() || !phone.hasNationalNumber()) {
                    fullPhoneDesc.setVisibility(View.GONE);
                } else {
                    fullPhoneDesc.setVisibility(View.VISIBLE);
                    fullPhoneDesc.setText(getActivity().getString(R.string.help_contact_edit_phone_desc, util.format(phone, PhoneNumberUtil.PhoneNumberFormat.E164)));
                }

            }

            //Keep a copy of the shown state
            oldContact = new HelpContactModel(updatedContact);

        }

        addButton.setVisibility(shouldEdit ? View.GONE : View.VISIBLE);
        // Remove is visible only in edit mode, for a loaded contact that is not the main occupant.
        removeButton.setVisibility(!shouldEdit || mainOccupant || updatedContact == null ? View.GONE : View.VISIBLE);

    }

    /**
     * Builds the blank contact for new mode. It takes the gateway id of the current connection and
     * sets an empty id and name. The language is the device language if it is in the supported
     * list, else empty. The phone number holds only the device region's country code. Example:
     * device locale nl_NL with "nl" supported gives language "nl" and country code 31 with no
     * national number. util must already be created, which onResume does before calling this.
     */
    private HelpContactModel createNewContact(boolean isMainOccupant) {

        HelpContactModel contact = new HelpContactModel();
        contact.setGatewayIdentifier(App.getInstance().getGatewayConnection().getIdentifier());
        contact.setId("");

        //Language -> set default to current if in list
        String language = Locale.getDefault().getLanguage();
        contact.setLanguage(!haveLanguageInSupportedList(EditContactFragment.languages, language) ? "" : language);
        contact.setName("");
        //Phone -> set default to current country code
        Phonenumber.PhoneNumber countryCode = new Phonenumber.PhoneNumber();
        int ccode = util.getCountryCodeForRegion(Locale.getDefault().getCountry());
        countryCode.setCountryCode(ccode);
        contact.setPhoneNumber(countryCode);

        //Occupation

        contact.setMainOccupant(isMainOccupant);

        return contact;

    }

    /*
        Returns true if the contact has a valid phone number that is not used yet; otherwise shows the matching error
     */

    private boolean checkPhoneInput(HelpContactModel contact) {

        // A missing contact or number returns false without showing any dialog, so the caller does
        // nothing visible.
        if(contact == null || contact.getPhoneNumber() == null) {
            return false;
        }

        Phonenumber.PhoneNumber number = contact.getPhoneNumber();

        // isValidNumber checks the digits against the rules of the number's own country code, and
        // ContactsUtils compares the number with phoneNumberList. Only a valid, unused number
        // passes. An invalid number gets a dialog showing it in E164, and a duplicate gets the
        // already-used dialog.
        if(util.isValidNumber(number) && !ContactsUtils.phoneNumberAlreadyUsed(phoneNumberList, number)) {

            return true;

        } else if(!util.isValidNumber(number)) {

            showNotValidNumberError(number);
            return false;

        } else if(ContactsUtils.phoneNumberAlreadyUsed(phoneNumberList, number)){

            showPhoneNumberAlreadyUsedError();
            return false;

        } else {
            if(!number.hasCountryCode()) {
                Log.d(TAG, "country code = " + number.getCountryCode());
                showCountryCodeError();
                return false;
            }

            if (util.isValidNumberForRegion(number, util.getRegionCodeForCountryCode(number.getCountryCode()))) {
                return true;
            }
            showNationalNumberError();
            return false;
        }

    }

    /**
     * The request code is passed but not read back: onActivityResult dispatches on the result code
     * only.
     */
    public void openUserName() {
        if(getActivity() == null) return;
        Intent i = new Intent(getActivity(), EditUserNameActivity.class);
        i.putExtra("edit_name_result", "" + updatedContact.getName());
        startActivityForResult(i, 543);
    }

    public void openPhoneNumber() {

        if(getActivity() == null) return;

        Intent i = new Intent(getActivity(), EditPhoneNumberActivity.class);


        // With no phone number, the phone editor starts with no extras at all.
        if(updatedContact.getPhoneNumber() != null) {

            if(updatedContact.getPhoneNumber().hasNationalNumber()) {
                // Sent as an E164 string, e.g. +31612345678, together with the region of the
                // country code, e.g. NL.
                String nationalAndCountry = "" + util.format(updatedContact.getPhoneNumber(), PhoneNumberUtil.PhoneNumberFormat.E164);
                i.putExtra("edit_phone_number_key", nationalAndCountry);
            }

            if(updatedContact.getPhoneNumber().hasCountryCode()) {
                String region = util.getRegionCodeForCountryCode(updatedContact.getPhoneNumber().getCountryCode());
                i.putExtra("edit_phone_country_key", region);
            }

            if(phoneNumberList != null) {
                // The cast relies on the list instance being Serializable so it can travel in the
                // intent extras.
                i.putExtra(EditContactActivity.USED_TELEPHONE_NUMBERS_KEY, (Serializable) phoneNumberList);
            }

        }

        startActivityForResult(i, 628);

    }

    public void openLanguage() {
        if(getActivity() == null) return;
        Intent i = new Intent(getActivity(), LanguageActivity.class);
        i.putExtra("language", updatedContact.getLanguage());
        startActivityForResult(i, 789);
    }


    /**
     * Forwards the region of the current country code so the picker can preselect it; a null
     * region sends no extra.
     */
    public void openCountryCode() {

        if(getActivity() == null) return;

        Intent i = new Intent(getActivity(), CountryCodeActivity.class);

        if(updatedContact != null && updatedContact.getPhoneNumber() != null) {
            int countryCode = updatedContact.getPhoneNumber().getCountryCode();
            String region = util.getRegionCodeForCountryCode(countryCode);
            if(region != null) {
                Log.d(TAG, "forwarding country " + region);
                i.putExtra("country_code_selection_tag", region);
            }
        } else {
            Log.d(TAG, "no country selected");
        }

        startActivityForResult(i, 232);

    }

    /**
     * Dispatches on the result code each sub-activity returns, not on the request code, and checks
     * for a null intent in every branch except the language one. Each branch writes one field of
     * updatedContact and renders again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(resultCode == 67458 && data != null) {

            String contactName = data.getStringExtra("edit_name_result");
            updatedContact.setName(contactName);
            updateView();
        } else if(resultCode == 567 && data != null) {

            // -1 marks a missing extra, since getIntExtra returns the default when the key is
            // absent.
            int selectedCountryCode = data.getIntExtra("country_code_selection_tag", -1);

            if(updatedContact != null && selectedCountryCode != -1) {
                Phonenumber.PhoneNumber nationalNumber = new Phonenumber.PhoneNumber();
                nationalNumber.setCountryCode(selectedCountryCode);
                Phonenumber.PhoneNumber oldPhone = updatedContact.getPhoneNumber();
                // Keeps the typed national digits when only the country changes. Example: +31
                // 612345678 with 32 picked becomes +32 612345678.
                if(oldPhone != null && oldPhone.hasNationalNumber()) {
                    nationalNumber.setNationalNumber(updatedContact.getPhoneNumber().getNationalNumber());
                }
                updatedContact.setPhoneNumber(nationalNumber);
                updateView();
            } else {
                Log.d(TAG, "no country selected");
            }


            updateView();

        } else if(resultCode == 85174 && data != null) {

            // Both extras use -1 to mean absent. A result without a national number leaves the
            // contact unchanged.
            long nationalNumber = data.getLongExtra("national_number_key", -1);
            int selectedCountryCode = data.getIntExtra("country_code_key", -1);

            if(updatedContact != null && nationalNumber != -1) {
                Phonenumber.PhoneNumber newPhone = new Phonenumber.PhoneNumber();
                newPhone.setNationalNumber(nationalNumber);

                // With no returned country code, the previous number's country code is carried
                // over. If there was no previous number, the new one has no country code.
                if(selectedCountryCode != -1) {
                    newPhone.setCountryCode(selectedCountryCode);
                } else if(updatedContact.getPhoneNumber() != null) {
                    newPhone.setCountryCode(updatedContact.getPhoneNumber().getCountryCode());
                }

                updatedContact.setPhoneNumber(newPhone);

            } else {
                Log.d(TAG, "no valid phone number found");
            }

            updateView();

        } else if(resultCode == 4324) {

            String language = data.getStringExtra("language");

            // A null language from the result leaves the current language in place.
            if(updatedContact != null && language != null) {

                updatedContact.setLanguage(language);

            } else {
                Log.d(TAG, "no valid language found");
            }

            updateView();

        }

    }

    /**
     * On success, originalContact keeps the response and updatedContact gets a copy made by the
     * copy constructor. Edits therefore never touch the original, and the equals check in
     * onBackPressed can detect changes. On failure, a dialog offers retry with the stored id,
     * while cancelling or pressing back calls the activity's back handling.
     */
    private void getHelpContact(String helpContactId) {
        EasyOnlineRequestHandler.getHelpContact(App.getInstance().getGatewayConnection(), helpContactId, new Response.Listener<HelpContactModel>() {
            @Override
            public void onResponse(HelpContactModel response) {

                originalContact = response;
                updatedContact = new HelpContactModel(response);

                updateView();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The error can arrive after the fragment has left its activity; the check stops
                // the dialog builder from getting a null context.
                if(getActivity() == null) return;

                if(progressDialog != null) {
                    progressDialog.dismiss();
                }

                progressDialog = new MaterialDialog.Builder(getActivity())
                        .theme(Theme.DARK)
                        .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                        .title(R.string.help_contacts_get_contact_error_title)
                        .content(R.string.help_contacts_get_contact_error_message)
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if(getActivity() == null) return;
                                getActivity().onBackPressed();
                            }
                        })
                        .positiveText(R.string.dialog_retry)
                        .negativeText(R.string.dialog_back)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if(getActivity() == null) return;
                                getActivity().onBackPressed();
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                getHelpContact(helpContactIdToEdit);
                            }
                        })
                        .show();


            }
        });

    }

    /**
     * Shows an indeterminate progress dialog and sends the name, the E164 phone, the language and
     * the main-occupant flag. Success finishes the activity. Failure swaps the progress dialog for
     * a retry dialog that calls this method again with the same contact. The parameter is final so
     * the callbacks can capture it.
     */
    private void createHelpContact(final HelpContactModel contactToAdd) {

        if(progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .progress(true, 0)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.help_contacts_add_progress)
                .show();

        // Formatting needs a non-null phone number, which checkPhoneInput has already ensured on
        // the add path.
        EasyOnlineRequestHandler.createHelpContact(App.getInstance().getGatewayConnection(), contactToAdd.getName(), util.format(contactToAdd.getPhoneNumber(), PhoneNumberUtil.PhoneNumberFormat.E164), contactToAdd.getLanguage(),
                contactToAdd.isMainOccupant(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        if(getActivity() == null) return;
                        getActivity().finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        progressDialog = new MaterialDialog.Builder(getActivity())
                                .theme(Theme.DARK)
                                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                                .title(R.string.help_contacts_remove_contact_error_title)
                                .content(R.string.help_contacts_remove_contact_error_message)
                                .positiveText(R.string.dialog_retry)
                                .negativeText(R.string.dialog_cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                         createHelpContact(contactToAdd);
                                    }
                                })
                                .show();

                    }
                }
        );

    }

    /**
     * Same flow as createHelpContact but also sends the contact id so the server updates the
     * existing entry; it is reached only from onBackPressed once changes are detected and the
     * phone check passes.
     */
    private void editHelpContact(final HelpContactModel contactToEdit) {

        if(progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .progress(true, 0)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.help_contacts_add_progress)
                .show();

        EasyOnlineRequestHandler.editHelpContact(App.getInstance().getGatewayConnection(), contactToEdit.getId(), contactToEdit.getName(), util.format(contactToEdit.getPhoneNumber(), PhoneNumberUtil.PhoneNumberFormat.E164),
                contactToEdit.getLanguage(),
                contactToEdit.isMainOccupant(),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        if(getActivity() == null) return;
                        getActivity().finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        progressDialog = new MaterialDialog.Builder(getActivity())
                                .theme(Theme.DARK)
                                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                                .title(R.string.help_contacts_edit_contact_error_title)
                                .content(R.string.help_contacts_edit_contact_error_message)
                                .positiveText(R.string.dialog_retry)
                                .negativeText(R.string.dialog_cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        editHelpContact(contactToEdit);
                                    }
                                })
                                .show();

                    }
                }
        );

    }


    /**
     * Deletes by id under a progress dialog; success finishes the activity, and failure offers a
     * retry with the same id.
     */
    private void removeHelpContact(final String contactId) {

        if(progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .progress(true, 0)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.help_contacts_contact_remove_progress)
                .show();

        EasyOnlineRequestHandler.deleteHelpContact(App.getInstance().getGatewayConnection(), contactId,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        if(getActivity() == null) return;
                        getActivity().finish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        progressDialog = new MaterialDialog.Builder(getActivity())
                                .theme(Theme.DARK)
                                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                                .title(R.string.help_contacts_remove_contact_error_title)
                                .content(R.string.help_contacts_remove_contact_error_message)
                                .positiveText(R.string.dialog_retry)
                                .negativeText(R.string.dialog_cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        removeHelpContact(contactId);
                                    }
                                })
                                .show();

                    }
                }
        );

    }

    /**
     * Exact, case-sensitive linear search; a null list or a value not in it returns false, so
     * createNewContact then uses an empty language.
     */
    private boolean haveLanguageInSupportedList(String[] languageList, String language) {

        if(languageList != null) {
            for(String lang : languageList) {
                if(lang.equals(language)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * OK only closes the dialog and keeps the entered data for correction, while discard finishes
     * the activity and drops every unsaved change.
     */
    private void showPhoneNumberAlreadyUsedError() {

        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .title(R.string.help_contacts_double_number_title)
                .content(R.string.help_contacts_double_number_message)
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_discard)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if(getActivity() == null) return;
                        getActivity().finish();
                    }
                })
                .show();
    }

    /**
     * The message shows the rejected number in E164 form so the user can see what was checked.
     */
    private void showNotValidNumberError(Phonenumber.PhoneNumber phone) {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .title(R.string.help_contacts_invalid_national_number_title)
                .content(R.string.help_contacts_invalid_national_number_message, util.format(phone, PhoneNumberUtil.PhoneNumberFormat.E164))
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_discard)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if(getActivity() == null) return;
                        getActivity().finish();
                    }
                })
                .show();
    }

    /**
     * Shown when an edited contact's name is empty; discard leaves without saving.
     */
    private void showShortNameError() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.help_contacts_edit_contact_short_name_message)
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_discard)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        getActivity().finish();
                    }
                })
                .show();
    }

    /**
     * Only an OK button: the user stays on the form to fill in what is missing.
     */
    private void showMissingFieldsError() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.help_contacts_add_missing_fields)
                .positiveText(R.string.dialog_ok)
                .show();
    }

    /**
     * Uses the same title and message as showCountryCodeError; only the method that calls it
     * differs.
     */
    private void showNationalNumberError() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .title(R.string.help_contacts_invalid_country_code_title)
                .content(R.string.help_contacts_invalid_country_code_message)
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_discard)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if(getActivity() == null) return;
                        getActivity().finish();
                    }
                })
                .show();
    }

    /**
     * Shown for a number without a country code; discard finishes the activity, and OK returns to
     * the form.
     */
    private void showCountryCodeError() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .title(R.string.help_contacts_invalid_country_code_title)
                .content(R.string.help_contacts_invalid_country_code_message)
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_discard)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if(getActivity() == null) return;
                        getActivity().finish();
                    }
                })
                .show();
    }

}
