/*
 * Edits one phone number with libphonenumber. It seeds currentNumber from the launch arguments,
 * re-parses typed text 500 ms after the last keystroke, and can replace the number with one picked
 * from the device contacts. currentNumber, lastEntered and changedCountry are the state shared by
 * the text watcher, the contact picker and the back handler. On back or the toolbar's navigation
 * button, any pending text is applied and the number is checked for validity and against the
 * already used numbers. It is then returned to the host activity as a national number, plus a
 * country code when the country changed; otherwise an error dialog is shown.
 */
package nl.daldevio.android.link.contacts.detail.phone;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.contacts.base.ContactsUtils;
import nl.daldevio.android.link.contacts.detail.EditContactActivity;
import nl.daldevio.android.link.ui.ToolbarHelper;

public class EditPhoneNumberFragment extends Fragment {

    private static String TAG = "EditPhoneNumberFragment";
    /**
     * Created in onCreate; every parse, format and validity check goes through this instance, so
     * it must exist before onResume calls updateView.
     */
    public PhoneNumberUtil util;

    /**
     * Region used to parse numbers written without a leading plus; replaced by the country
     * argument in onCreate and compared against a picked contact's region.
     */
    private Locale parsingLocale = Locale.getDefault();
    /**
     * Starts empty, so hasNationalNumber is false and updateView leaves the field alone until
     * something has parsed.
     */
    private Phonenumber.PhoneNumber currentNumber = new Phonenumber.PhoneNumber();

    /**
     * Request codes that route the permission callback and the picker result back to this
     * fragment.
     */
    private static final int PERMISSION_REQUEST_CONTACT = 45;
    private static final int PICK_CONTACT_REQUEST_CODE = 24;
    /**
     * The column order fixes the indexes used when reading the picker cursor: 0 is the number, 1
     * the display name.
     */
    private static final String[] PHONE_PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Data.DISPLAY_NAME
    };

    private EditText phoneNumberValue;
    /**
     * Replaced on every keystroke because a cancelled Timer cannot schedule again.
     */
    private Timer timer = new Timer();
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // Cancelling the previous timer restarts the 500 ms wait, so fast typing yields one
            // parse after the last key; typing four digits within a second parses once.
            timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Runnable r = new Runnable(){
                        @Override
                        public void run() {
                            applyEntered(s.toString());
                        }
                    };
                    // The timer runs on its own thread, so the parse is handed to the main thread
                    // through the field's post before touching views or currentNumber.
                    phoneNumberValue.post(r);
                }
            }, 500);

        }
    };
    private TextView pickContactButton;
    private MaterialDialog progressDialog;
    /**
     * Text that was last parsed; onBackPressed compares the field against it to know whether edits
     * from the final 500 ms still need applying.
     */
    private String lastEntered;
    private Toolbar toolbar;
    /**
     * Set once a parsed number's country code differs from the previous one and never reset; it
     * decides whether save returns a country code.
     */
    private boolean changedCountry = false;

    /**
     * Numbers passed in by the caller that this number is checked against; empty when the argument
     * is absent.
     */
    private List<Phonenumber.PhoneNumber> phoneNumberList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util = PhoneNumberUtil.createInstance(getActivity());
        String number = "", country = "";

        if (getArguments() != null) {
            Bundle arguments = getArguments();
            number = getArguments().getString(EditPhoneNumberActivity.EDIT_PHONE_NUMBER_PARAMETER_KEY, null);
            try {
                country = getArguments().getString(EditPhoneNumberActivity.EDIT_PHONE_COUNTRY_PARAMETER_KEY, null);
                // When the country argument is missing, the Locale constructor throws on null and
                // the catch keeps the device default; a value such as "nl" gives country "NL".
                parsingLocale = new Locale("",country);
            } catch (Exception e) { ///no country found
            }

            if(arguments.containsKey(EditContactActivity.USED_TELEPHONE_NUMBERS_KEY)) {
                // Unchecked cast: the argument must hold a list of PhoneNumber objects.
                phoneNumberList = (List<Phonenumber.PhoneNumber>) arguments.get(EditContactActivity.USED_TELEPHONE_NUMBERS_KEY);
            }
        }

        try {
            if(number != null) {
                // A number without a leading plus is read as a national number of parsingLocale's
                // country.
                currentNumber = util.parse(number, parsingLocale.getCountry());
            }

            if(country != null) {
                // The country argument overrides any code in the number, e.g. "NL" sets 31, while
                // an unknown region gives 0. It is skipped when parse threw, leaving currentNumber
                // empty.
                currentNumber.setCountryCode(util.getCountryCodeForRegion(parsingLocale.getCountry()));
            }

        } catch (NumberParseException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sms_emergency_phone_number, container, false);
        phoneNumberValue = ((EditText) view.findViewById(R.id.phoneNumberText));
        // Attached here and detached around the programmatic edit in updateView, so only user
        // typing schedules a parse.
        phoneNumberValue.addTextChangedListener(watcher);
        pickContactButton = (TextView) view.findViewById(R.id.phoneNumberPicking);
        pickContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForContactPermission();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        ///coreLinkData should be available
        App app = App.getInstance();

        // Without core data and its emergency part, the screen finishes at once instead of
        // editing.
        if(app.getCoreLinkData() != null && app.getCoreLinkData().getEmergency() != null) {
            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            // The toolbar's navigation button goes through the same save path as the back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            ToolbarHelper.setTitle(toolbar, R.string.help_contacts_edit_phone_number);

            updateView();

            if(phoneNumberValue != null && getActivity() != null) {
                phoneNumberValue.requestFocus();
                InputMethodManager imm = ((InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE));
                // Focus plus an implicit keyboard request lets the user type straight away after
                // each resume.
                imm.toggleSoftInputFromWindow(phoneNumberValue.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT,0);
            }
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops a pending parse from being posted after the view and its field are gone.
        timer.cancel();
        super.onDestroyView();
    }

    /**
     * Parses text into currentNumber. A failed parse keeps the previous number but still records
     * the text as applied. A country code that differs from the previous one sets changedCountry,
     * e.g. 31 before and "+32 470..." entered.
     */
    private void applyEntered(String entered) {
        int countryCode = currentNumber.getCountryCode();
        Phonenumber.PhoneNumber number = parseNumber(entered);
        if(number != null) {
            currentNumber = number;
            if(countryCode != number.getCountryCode()) {
                changedCountry = true;
            }
        }

        lastEntered = entered;
    }

    private void updateView() {
        if(currentNumber != null && currentNumber.hasNationalNumber()) {
            // E.164 gives plus, country code and national number with no spaces, e.g.
            // "+31612345678".
            String numberFormattedForDisplay = "" + util.format(currentNumber, PhoneNumberUtil.PhoneNumberFormat.E164);

            if(!numberFormattedForDisplay.equals(phoneNumberValue.getText())) {
                if (!numberFormattedForDisplay.isEmpty()) {
                    // The watcher is detached so this change does not schedule another parse;
                    // clearing and then appending leaves the cursor at the end.
                    phoneNumberValue.removeTextChangedListener(watcher);
                    phoneNumberValue.setText("");
                    phoneNumberValue.append(numberFormattedForDisplay);
                    phoneNumberValue.addTextChangedListener(watcher);
                }
            }
        }
    }

    public void onBackPressed() {
        // A pending debounced parse is dropped and the current text is applied directly, so edits
        // made just before back are not lost.
        timer.cancel();
        if(phoneNumberValue != null) {
            String entered = phoneNumberValue.getText().toString();
            if(!entered.equals(lastEntered)) {
                applyEntered(entered);
            }
        }
        ///save current values
        if(numberIsValid()) {
            // Reached only when numberIsValid passes; otherwise it has already shown an error
            // dialog, or finished the activity when the field is empty.
            save();
        }
    }

    /**
     * Tries three ways in turn and returns the last successful parse, or null when all fail.
     */
    private Phonenumber.PhoneNumber parseNumber(String raw) {

        Phonenumber.PhoneNumber number = null;
        // With the unknown region "ZZ", the parse succeeds only when the text carries its own
        // country code after a plus.
        try {
            ///parse complete raw input without modifications
            number = util.parse(raw, "ZZ");
            Log.d(TAG, "raw input parsing =" + raw + " = " + number.toString());
        } catch (NumberParseException e) {
            // Digits and plus only; kept for the regional re-parse below when no country code gets
            // added.
            String filtered = raw.replaceAll("[^\\d\\+]", "");

            /// failed to parse raw string, try if we can add a country code to it
            if(!raw.startsWith(currentNumber.getCountryCode() + "")) {
                // Text not starting with the current code's digits gets that code prefixed, e.g.
                // code 31 and "612345678" give "+31612345678".
                try {
                    filtered = "+"+currentNumber.getCountryCode() + raw;
                    number = util.parse(filtered,  "ZZ");
                    Log.d(TAG, "parsing filtered with added country code =" + filtered);
                } catch (NumberParseException f){

                }
            }

            if(number != null) {
                try {
                    String filteredCurrentCountryCode = filtered;
                    // Re-parsed with the region of the code just found; on failure, number still
                    // holds the earlier result.
                    number = util.parse(filteredCurrentCountryCode, util.getRegionCodeForCountryCode(number.getCountryCode()));
                    Log.d(TAG, "parsing currentNumber =" + filteredCurrentCountryCode);
                    return number;
                } catch (NumberParseException g){
                    // fall through to the filtered parsing below
                }
            }

            // The last attempt normalises the raw text; the filtering alone turns "0031 6 1234
            // 5678" into "+31612345678" and "(06) 123" into "+6123".
            try {
                ///parse filtered (maybe starts with + symbol)
                String rawFiltered = raw.replaceAll("[^\\d\\+]", "");
                if(rawFiltered.startsWith("00")) {
                    rawFiltered = rawFiltered.replaceFirst("^00", "+");
                } else if (rawFiltered.startsWith("0")) {
                    rawFiltered = rawFiltered.replaceFirst("^0(?!0)", "+");
                }

                if (!rawFiltered.startsWith("+")) {
                    rawFiltered = "+"+rawFiltered;
                }

                number = util.parse(rawFiltered,  "ZZ");
                Log.d(TAG, "parsing filtered with added +, replaced 00 in string = " + raw + " = " + number.toString());
            } catch (NumberParseException h) {
                //not possible to parse number. use simple original string and parse validity
            }

        }

        // Null tells applyEntered to keep the previous number.
        return number;
    }

    private boolean numberIsValid() {
        // Returns true straight away for a valid number not reported as already used; otherwise
        // the first failing check shows its dialog and returns false.
        if(util.isValidNumber(currentNumber) && !ContactsUtils.phoneNumberAlreadyUsed(phoneNumberList, currentNumber)) {
            return true;
        }

        if(!util.isValidNumber(currentNumber)) {
            showNotValidNumberError(currentNumber);
            return false;
        }

        if(ContactsUtils.phoneNumberAlreadyUsed(phoneNumberList, currentNumber)) {
            showPhoneNumberAlreadyUsedError();
            return false;
        }

        ///failed at country code?
        if(!currentNumber.hasCountryCode()) {
            Log.d(TAG, "country code = " + currentNumber.getCountryCode());
            showCountryCodeError();
            return false;
        }

        if(!util.isValidNumberForRegion(currentNumber, util.getRegionCodeForCountryCode(currentNumber.getCountryCode()))) {
            showNationalNumberError();
            return false;
        }

        return true;
    }

    private void save() {
        Intent result = new Intent();
        //add new number as extra
        if(currentNumber.hasNationalNumber()) {
            Log.d(TAG, "storing national in result " + currentNumber.hasNationalNumber());
            // The national number goes in as a long under the national key.
            result.putExtra(EditPhoneNumberActivity.PHONE_NUMBER_NATIONAL_RESULT_KEY, currentNumber.getNationalNumber());
        }

        // The country code is added only if it changed; otherwise the result holds the national
        // number alone.
        if(changedCountry && currentNumber.hasCountryCode()) {
            result.putExtra(EditPhoneNumberActivity.PHONE_NUMBER_COUNTRY_CODE_RESULT_KEY, currentNumber.getCountryCode());
        }

        // The custom result code, not RESULT_OK, tells the caller a number was saved; finishing
        // then delivers the result.
        getActivity().setResult(EditPhoneNumberActivity.EDIT_PHONE_NUMBER_RESULT, result);

        getActivity().finish();
    }

    private void openContacts() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        // Setting the phone content type makes the picker return a phone data row, whose URI
        // onActivityResult queries for number and name.
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        // Started from the fragment so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, PICK_CONTACT_REQUEST_CODE);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Opens the picker directly before Android 6.0 or when READ_CONTACTS is already granted.
     * Otherwise it asks for the permission; if the user denied it before, an explanation dialog
     * comes first and the request is made when that dialog is dismissed.
     */
    public void askForContactPermission() {
        //android 6.0 permission check
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Check if the Contacts permission has been granted
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not available. Request it.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    //Show additional info in case permission has been denied once
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

                    builder.theme(Theme.DARK);
                    builder.backgroundColor(getResources().getColor(R.color.dialogBackgroundColor));
                    builder.title(R.string.help_contacts_open_phone_contacts_popup_title);
                    builder.positiveText(R.string.dialog_ok);
                    builder.content(R.string.help_contacts_open_phone_contacts_popup_message);
                    builder.dismissListener(new DialogInterface.OnDismissListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            //request the permission once the info dialog is closed
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_CONTACT);
                        }
                    });
                    builder.show();
                } else {
                    // request the permission.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_CONTACT);
                }
            } else {
                openContacts();
            }
        } else {
            openContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CONTACT:
                // An empty grant array means the request was interrupted, and it is treated like a
                // denial.
                if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openContacts();
                } else {
                    Toast.makeText(getActivity(), R.string.help_contacts_could_not_open_phone_contacts, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the fade used when the picker was opened.
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        if (PICK_CONTACT_REQUEST_CODE == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                Uri result = data.getData();
                // A cancelled or empty pick leaves currentNumber unchanged.
                if (null == result) {
                    return;
                }

                Cursor cursor = getActivity().getContentResolver().query(result, PHONE_PROJECTION, null, null, null);

                if (null == cursor) {
                    return;
                }

                final int PHONE_PROJECTION_COLUMN_NUMBER = 0;
                final int PHONE_PROJECTION_COLUMN_NAME = 1;

                try {
                    // Every row is applied in turn, so with several rows the last parsed one
                    // becomes currentNumber.
                    while (cursor.moveToNext()) {
                        String possibleNumber = cursor.getString(PHONE_PROJECTION_COLUMN_NUMBER);
                        // Every non-digit is stripped, including the plus, and a plus is then
                        // prepended unless the number starts with 0, which is left to be parsed
                        // in the locale's country, e.g. "+31 6 1234 5678" becomes "+31612345678".
                        possibleNumber = possibleNumber.replaceAll("[^\\d]", "");
                        if (!possibleNumber.startsWith("+") && !possibleNumber.startsWith("0")) {
                            possibleNumber = "+" + possibleNumber;
                        }

                        String name = "" + cursor.getString(PHONE_PROJECTION_COLUMN_NAME);

                        if (possibleNumber.length() > 0) {
                            Phonenumber.PhoneNumber parsedNumber = util.parse(possibleNumber, parsingLocale.getCountry());
                            Log.e(TAG, "current locale country = " + parsingLocale.getCountry());
                            Log.e(TAG, "currentNumber country = " + parsedNumber.getCountryCode());

                            // A picked number whose region differs from parsingLocale's marks the
                            // country as changed, e.g. locale NL and a picked "+32..." number of
                            // region BE.
                            if(!parsingLocale.getCountry().equals(util.getRegionCodeForCountryCode(parsedNumber.getCountryCode()))) {
                                changedCountry = true;
                                Log.e(TAG, "locale changed");
                            } else {
                                Log.e(TAG, "locale did not change");
                            }

                            currentNumber = parsedNumber;
                            // The watcher is detached during this update, so lastEntered keeps the
                            // old text and back re-applies the field; that re-parse yields the
                            // same country code.
                            updateView();
                        }
                    }
                } catch (NumberParseException e) {
                    // One unparseable row ends the loop; rows before it were already applied.
                    Toast.makeText(getActivity(), "Could not use phone currentNumber", Toast.LENGTH_SHORT).show();
                } finally {
                    // The cursor is closed on both the normal and the failing path.
                    cursor.close();
                }
            }
        }
    }

    /**
     * Shown when the number is reported as already used; OK leaves the user editing, while discard
     * finishes without setting a result.
     */
    private void showPhoneNumberAlreadyUsedError() {
        hideDialog();
        progressDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .title(R.string.help_contacts_double_number_title)
                .content(R.string.help_contacts_double_number_message)
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_discard)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                })
                .show();
    }

    private void showNotValidNumberError(Phonenumber.PhoneNumber currentNumber) {
        // With an empty field there is nothing to correct, so the activity finishes without a
        // result instead of showing the dialog, whose text quotes lastEntered.
        if(phoneNumberValue != null && phoneNumberValue.length() != 0) {
            hideDialog();
            progressDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(R.string.help_contacts_invalid_national_number_title)
                    .content(R.string.help_contacts_invalid_national_number_message, lastEntered)
                    .positiveText(R.string.dialog_ok)
                    .negativeText(R.string.dialog_discard)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    })
                    .show();
        } else {
            getActivity().finish();
        }
    }

    private void showNationalNumberError() {
        hideDialog();
        progressDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .title(R.string.help_contacts_invalid_country_code_title)
                .content(R.string.help_contacts_invalid_country_code_message)
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_discard)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                })
                .show();
    }

    private void showCountryCodeError() {
        hideDialog();
        progressDialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .title(R.string.help_contacts_invalid_country_code_title)
                .content(R.string.help_contacts_invalid_country_code_message)
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_discard)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                })
                .show();
    }

    /**
     * Every shown error dialog method calls this before building a new dialog, so dialogs do not
     * stack.
     */
    private void hideDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
