/*
 * Shows the user's help contacts fetched from the gateway, the main occupant's formatted phone
 * number, and a selectable inform-delay setting. onResume reads the stored emergency settings from
 * the App singleton, or finishes the activity if they are missing, then requests the contacts;
 * updateView renders them once the list has arrived. Contact taps open EditContactActivity to edit
 * or create a contact, and the test text sends a test SMS request. Choosing a delay only changes
 * currentValue in memory; the change is sent to the server from onBackPressed through
 * saveDelaySetting. All dialogs share the dialog field, and each new one dismisses the previous.
 */
package nl.daldevio.android.link.contacts.overview;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Arrays;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.contacts.base.ContactsUtils;
import nl.daldevio.android.link.contacts.detail.EditContactActivity;
import nl.daldevio.android.link.contacts.overview.contacts.HelpContactsAdapter;
import nl.daldevio.android.link.contacts.overview.delay.InformDelayAdapter;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.library.easyonline.v1.contacts.model.HelpContactModel;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.emergency.model.InformDelayEnum;
import nl.daldevio.android.link.library.link.emergency.response.GetInformDelayResponse;
import nl.daldevio.android.link.ui.ScrollableLinearLayoutManager;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.walkthrough.WalkthroughActivity;
import nl.daldevio.android.link.walkthrough.base.WalkthroughType;

public class HelpContactsFragment extends Fragment {
    private static String TAG = "HelpContactsFragment";
    private Toolbar toolbar;
    private View myContactDetails;
    private TextView myPhoneNumberView;
    private HelpContactsAdapter contactsAdapter;
    private RecyclerView contactsView;

    /**
     * Null until the first successful fetch, and updateView draws nothing while it is null; after
     * a fetch it is the fixed-size list returned by Arrays.asList.
     */
    private List<HelpContactModel> contacts;
    /**
     * Created in onResume before updateView runs; it formats the main occupant's number.
     */
    public PhoneNumberUtil util;
    private TextView testHelpContacts;
    /**
     * Set true only after the first test request; every later tap asks for confirmation through
     * showRepeatedTestsDialog instead of sending at once.
     */
    private boolean tappedTest = false;
    /**
     * Single slot for the dialog currently shown; callers dismiss what is in it before replacing
     * it.
     */
    private MaterialDialog dialog;
    private RecyclerView informView;
    private InformDelayAdapter informAdapter;
    /**
     * Emergency settings taken from App on the first resume; its inform-delay value is the
     * baseline that shouldSaveDelay compares against.
     */
    private GetInformDelayResponse informDelayResponse;
    /**
     * The delay the user has picked; it is set from the stored value only while still null, so a
     * choice survives returning from the edit or walkthrough screens.
     */
    private InformDelayEnum currentValue;
    private View loadingView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_sms_emergency_help_contacts, container, false);
        loadingView = view.findViewById(R.id.loadingLayout);

        ScrollableLinearLayoutManager lMan = new ScrollableLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Auto-measure and disabled vertical scrolling make the list take the full height of its
        // items instead of scrolling on its own.
        lMan.setAutoMeasureEnabled(true);
        lMan.setCanScrollVertically(false);

        contactsView = (RecyclerView) view.findViewById(R.id.listMyHelpContact);
        contactsAdapter = new HelpContactsAdapter(new ArrayList<HelpContactModel>(), getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null && v.getTag() instanceof String) {
                    //this view has a tag that is a string, which is a contact id for editing
                    openEditContact((String) v.getTag());
                } else {
                    //this view has no tag or a tag that is not a string => show new contact screen
                    // A main occupant must exist first; otherwise show an error.
                    if (ContactsUtils.getMainOccupant(contacts) != null) {
                        // A non-string tag means the add-contact item; false requests an ordinary
                        // contact rather than the main occupant.
                        openNewContact(false);
                    } else {
                        showMissingMainOccupantError();
                    }
                }
            }
        });
        contactsView.setAdapter(contactsAdapter);
        contactsView.setLayoutManager(lMan);

        contactsView.setHasFixedSize(true);

        ScrollableLinearLayoutManager lMan2 = new ScrollableLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        lMan2.setAutoMeasureEnabled(true);
        lMan2.setCanScrollVertically(false);

        informView = (RecyclerView) view.findViewById(R.id.listHelpContactInform);
        informAdapter = new InformDelayAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is stored only locally and redrawn; nothing is sent until back is
                // pressed.
                InformDelayEnum value = (InformDelayEnum) v.getTag();
                currentValue = value;
                updateView();
            }
        });


        informView.setAdapter(informAdapter);
        informView.setLayoutManager(lMan2);

        informView.setHasFixedSize(true);

        testHelpContacts = (TextView) view.findViewById(R.id.testHelpContactText);
        testHelpContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no contacts loaded (null or empty), no request is made and an explanatory
                // dialog is shown instead.
                if (haveContacts()) {
                    if (!tappedTest) {
                        testHelpContacts();
                        tappedTest = true;
                    } else {
                        showRepeatedTestsDialog();
                    }
                } else {
                    showNoContactsMessage();
                }
            }
        });

        myContactDetails = view.findViewById(R.id.myContactDetails);
        myContactDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyContactDetails();
            }
        });
        myPhoneNumberView = (TextView) view.findViewById(R.id.valueNumber);

        return view;
    }


    public void updateView() {

        // Here "visible" means the contact list has loaded; while it is null the whole method does
        // nothing, so the loading view keeps its current state.
        final boolean visible = contacts != null;

        final int visibility = visible ? View.GONE : View.VISIBLE;

        if (visible) {
            if (loadingView != null) {
                if (visibility != loadingView.getVisibility()) {
                    final int loadingViewVisibility = visibility;
                    // The fade is posted to the loading view's queue and runs only when the view
                    // is not already GONE, which avoids re-animating on every refresh.
                    loadingView.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewAnimationHelper.fadeViewBetweenVisibleAndGone(loadingView, loadingViewVisibility);
                        }
                    });
                }
            }


            // May be null when the stored emergency settings had no delay value, in which case the
            // adapter keeps its own selection.
            if(currentValue!=null)
            {
                informAdapter.setCurrentValue(currentValue);
                informAdapter.notifyDataSetChanged();
            }

            HelpContactModel mainOccupant = ContactsUtils.getMainOccupant(this.contacts);

            // The number is written in international format, with country code; if there is no
            // main occupant or number, the previous text remains.
            if (myPhoneNumberView != null && mainOccupant != null && mainOccupant.getPhoneNumber() != null) {
                myPhoneNumberView.setText("" + util.format(mainOccupant.getPhoneNumber(), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));
            }


            // The adapter receives only the normal contacts; the main occupant appears in its own
            // row above the list.
            contactsAdapter.setContacts(ContactsUtils.getNormalContacts(this.contacts));
            contactsAdapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The toolbar belongs to the activity, so its menu is cleared before inflating to keep
        // items from stacking up on each resume.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ToolbarHelper.setTitle(toolbar, R.string.help_contacts);

        toolbar.getMenu().clear();

        toolbar.inflateMenu(R.menu.menu_emergency_contacts);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showWalkthrough();

                return true;
            }
        });

        // Navigation clicks go through onBackPressed so that a changed delay is saved before
        // leaving.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        App app = App.getInstance();
        // Without cached emergency data the screen has no baseline to work from, so the activity
        // closes instead.
        if (!(app.getCoreLinkData() == null || app.getCoreLinkData().getEmergency() == null)) {
            if(currentValue==null)
            {
                informDelayResponse = App.getInstance().getCoreLinkData().getEmergency();
                currentValue = informDelayResponse.getInformDelaySetting();

            }

            util = io.michaelrocks.libphonenumber.android.PhoneNumberUtil.createInstance(getActivity());

            // The contacts are fetched again on each resume so edits made in EditContactActivity
            // appear. The immediate updateView redraws from the previous list, or does nothing on
            // the first visit.
            getHelpContacts();
            updateView();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Opens the emergency contacts walkthrough.
     */
    private void showWalkthrough() {
        Intent intent = new Intent(getActivity(), WalkthroughActivity.class);
        intent.putExtra("walkthrough_to_show", WalkthroughType.EmergencyContacts);
        // Opens the walkthrough with request code 2323.
        startActivityForResult(intent, 2323);
    }


    public boolean shouldSaveDelay() {
        if(informDelayResponse!=null) {
            // Compares enum identity with the stored setting; for example, stored X and picked Y
            // gives true, and picking X again gives false. Before the first resume,
            // informDelayResponse is null and the result is false.
            return (currentValue != informDelayResponse.getInformDelaySetting());
        }else
            return false;
    }


    /**
     * A changed delay leads to a saving dialog and request, and the activity finishes only after
     * that succeeds or the user discards; an unchanged delay finishes at once.
     */
    public void onBackPressed() {
        if(shouldSaveDelay()){
            saveDelaySetting(currentValue);
        }else
            getActivity().finish();

    }

    protected boolean haveContacts() {
        return contacts != null && !contacts.isEmpty();
    }


    protected void openMyContactDetails() {
        // Skipped when the fragment is detached. Without a main occupant, the same editor opens in
        // new-main-occupant mode.
        if (getActivity() != null) {
            HelpContactModel mainOccupant = ContactsUtils.getMainOccupant(contacts);
            if (mainOccupant != null) {
                Intent intent = new Intent(getActivity(), EditContactActivity.class);
                intent.putExtra(EditContactActivity.EDIT_CONTACT_ID_KEY, mainOccupant.getId());
                getActivity().startActivity(intent);
            } else {
                openNewContact(true);
            }
        }
    }

    protected void openEditContact(String id) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), EditContactActivity.class);
            intent.putExtra(EditContactActivity.EDIT_CONTACT_ID_KEY, id);
            // Passes the numbers of all other contacts so the editor can tell which numbers are
            // already in use; the edited contact's own number is left out.
            intent.putExtra(EditContactActivity.USED_TELEPHONE_NUMBERS_KEY, (Serializable) getPhoneNumbersBesidesProvided(contacts, ContactsUtils.getPhoneNumberForId(contacts, id)));
            getActivity().startActivity(intent);
        }
    }

    protected void openNewContact(boolean asMainOccupant) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), EditContactActivity.class);
            intent.putExtra(EditContactActivity.NEW_CONTACT_MAIN_OCCUPANT_KEY, asMainOccupant);

            // Passing null as the exception means every existing contact's number counts as
            // already in use.
            intent.putExtra(EditContactActivity.USED_TELEPHONE_NUMBERS_KEY, (Serializable) getPhoneNumbersBesidesProvided(contacts, null));

            getActivity().startActivity(intent);
        }
    }

    /**
     * Collects each contact's number except those equal to the given one. For example, with
     * contacts holding n1, n2 and n1 and the exception n1, the result is [n2], because both
     * entries with n1 are skipped. With a null exception the result is every number, nulls
     * included. The contact list must be non-null, or the loop throws.
     */
    private List<Phonenumber.PhoneNumber> getPhoneNumbersBesidesProvided(List<HelpContactModel> helpContactsModel,
                                                                         Phonenumber.PhoneNumber except) {
        List<Phonenumber.PhoneNumber> numbers = new ArrayList<>();
        for (HelpContactModel current : helpContactsModel) {
            if (except != null) {

                if (!except.equals(current.getPhoneNumber())) {
                    numbers.add(current.getPhoneNumber());
                }
            } else {
                numbers.add(current.getPhoneNumber());
            }
        }
        return numbers;
    }

    private void getHelpContacts() {
        EasyOnlineRequestHandler.getHelpContacts(App.getInstance().getGatewayConnection()
                , new Response.Listener<HelpContactModel[]>() {
                    @Override
                    public void onResponse(HelpContactModel[] helpContacts) {
                        // The array is wrapped as a fixed-size list and replaces any earlier list
                        // before redrawing.
                        contacts = Arrays.asList(helpContacts);
                        updateView();
                    }
                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A detached fragment has no context to build the error dialog with, so
                        // the failure is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        dialog = new MaterialDialog.Builder(getActivity())
                                .theme(Theme.DARK)
                                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                                .title(R.string.help_contacts_get_contacts_error_title)
                                .content(R.string.help_contacts_get_contacts_error_message)
                                .positiveText(R.string.dialog_retry)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Retry runs the whole fetch again, and a further failure
                                        // builds a new error dialog.
                                        getHelpContacts();
                                    }
                                })
                                .negativeText(R.string.dialog_back)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Both back and cancel go through onBackPressed, so a
                                        // changed delay is still offered for saving instead of
                                        // being lost.
                                        onBackPressed();
                                    }
                                })
                                .cancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        onBackPressed();
                                    }
                                })
                                .show();
                    }
                });
    }

    private void showNoContactsMessage() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.help_contacts_send_test_no_contacts)
                .positiveText(R.string.dialog_ok)
                .show();
    }

    private void showRepeatedTestsDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .content(R.string.help_contacts_send_test_error_repeated)
                .positiveText(R.string.dialog_yes)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        testHelpContacts();
                    }
                })
                .negativeText(R.string.dialog_cancel)
                .show();
    }

    private void testHelpContacts() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // An indeterminate spinner stays up until the response or error callback dismisses it.
        dialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .progress(true, 0)
                .content(R.string.help_contacts_send_test_message)
                .show();

        LinkRequestHandler.emergencyTestSmsRequest(App.getInstance().getGatewayConnection()
                , new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Success closes the spinner and redraws, with no separate confirmation.
                        updateView();
                    }
                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The spinner is dismissed before the detached check, so it closes even
                        // when no error dialog can follow.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (getActivity() == null) {
                            return;
                        }
                        dialog = new MaterialDialog.Builder(getActivity())
                                .theme(Theme.DARK)
                                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                                .title(R.string.help_contacts_send_test_error_title)
                                .content(R.string.help_contacts_send_test_error_message)
                                .positiveText(R.string.dialog_retry)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Retry repeats the full test, spinner included; it does
                                        // not change tappedTest.
                                        testHelpContacts();
                                    }
                                })
                                .negativeText(R.string.dialog_back)
                                .show();
                    }
                });
    }

    private void showMissingMainOccupantError() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .title(R.string.help_contacts_missing_main_occupant_title)
                .content(R.string.help_contacts_missing_main_occupant_message)
                .positiveText(R.string.dialog_ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // OK goes to openMyContactDetails, which opens the new-main-occupant
                        // editor when none exists yet.
                        openMyContactDetails();
                    }
                })
                .negativeText(R.string.dialog_cancel)
                .show();
    }

    private void saveDelaySetting(final InformDelayEnum value) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The spinner stays shown while the request runs; the response callbacks dismiss it.
        dialog = new MaterialDialog.Builder(getActivity())
                .theme(Theme.DARK)
                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                .progress(true, 0)
                .content(R.string.help_contacts_saving_delay_message)
                .show();

        LinkRequestHandler.setInformDelay(App.getInstance().getGatewayConnection(), value
                , new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        try {

                            // Updates the cached setting. Any exception, such as missing App data,
                            // is swallowed so that dismissing the spinner and finishing still
                            // happen.
                            App.getInstance().getCoreLinkData().getEmergency().setInformDelaySetting(value);
                        } catch (Exception e) {

                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The activity closes only after a successful save; an error keeps the
                        // user on the screen.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (getActivity() == null) {
                            return;
                        }
                        dialog = new MaterialDialog.Builder(getActivity())
                                .theme(Theme.DARK)
                                .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                                .title(R.string.help_contacts_saving_delay_error_title)
                                .content(R.string.help_contacts_saving_delay_error_message)
                                .positiveText(R.string.dialog_retry)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Retry sends currentValue, which is the value passed in
                                        // unless the user picked another delay in between.
                                        saveDelaySetting(currentValue);
                                    }
                                })
                                .negativeText(R.string.dialog_discard)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Discard closes the dialog and the activity without
                                        // saving; an exception such as a detached fragment is
                                        // ignored.
                                        try {
                                            HelpContactsFragment.this.dialog.dismiss();
                                            getActivity().finish();
                                        } catch (Exception e) {

                                        }

                                    }
                                }).cancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // Cancelling only closes the dialog; the unsaved choice
                                        // remains, so the next back press tries to save again.
                                        HelpContactsFragment.this.dialog.dismiss();
                                    }
                                }).show();
                    }
                });

    }



}
