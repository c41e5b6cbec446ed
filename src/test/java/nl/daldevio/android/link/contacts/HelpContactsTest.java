/*
 * Exercises the help contacts screen opened from the home settings, and each test checks the
 * contacts that standIns.cloud keeps per account and the inform delay and action log that
 * standIns.gateway keeps. A test seeds contacts, opens the screen through startHelpContacts and
 * contactsIn, and walks into the contact edit screen and its name, phone and country child
 * screens. Because results are not delivered by Robolectric, returnResult passes each child's
 * result to its parent by hand. Some tests queue failures with failNext and hold the lock on
 * standIns.cloud or standIns.gateway while leaving, so that the failing replies arrive only after
 * the screen is gone.
 */
package nl.daldevio.android.link.contacts;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.contacts.detail.phone.EditPhoneNumberActivity;
import nl.daldevio.android.link.contacts.overview.HelpContactsActivity;
import nl.daldevio.android.link.support.HomeSettingsScreens;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.StandIns;

import static nl.daldevio.android.link.support.ControlScreens.clickNavigation;
import static nl.daldevio.android.link.support.Screens.click;
import static nl.daldevio.android.link.support.Screens.shows;
import static nl.daldevio.android.link.support.Screens.string;
import static nl.daldevio.android.link.support.SettingsScreens.advance;
import static nl.daldevio.android.link.support.SettingsScreens.answer;
import static nl.daldevio.android.link.support.SettingsScreens.next;
import static nl.daldevio.android.link.support.SettingsScreens.shownDialog;
import static nl.daldevio.android.link.support.SettingsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * H23 and H24: the help contacts screen from the home settings, the inform delay and test message,
 * and adding, editing and deleting a contact through the edit screens, against the cloud stand-in
 * (contacts per account) and the gateway stand-in (delay, test message).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class HelpContactsTest {
    /**
     * standIns are rebuilt for each test; link is the gateway's identifier, which every seeded
     * contact is stored under.
     */
    private StandIns standIns;
    private String link;

    @Before
    public void setUp() {
        standIns = StandIns.start().signedIn();
        link = standIns.gateway.getIdentifier();
    }

    @After
    public void tearDown() {
        // Home settings sync is stopped before the standIns close, so it cannot call into them
        // afterwards.
        HomeSettingsScreens.stopSync();
        standIns.close();
    }

    @Test
    public void chooseInformDelayAndSendTestMessage() {
        // The first seeded contact is the main occupant, whose number the screen shows in its own
        // valueNumber field rather than in the list.
        standIns.cloud.addHelpContact(StandIns.EMAIL, link, "Anna", "+31612345678", "nl", true);
        standIns.cloud.addHelpContact(StandIns.EMAIL, link, "Bert", "+31687654321", "en", false);
        HelpContactsActivity screen = openHelpContacts();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> shows(root, "Bert"), 10000);
        // The stored number comes back formatted with spaces after the country code and after the
        // first national digit.
        assertEquals("+31 6 12345678", ((TextView) screen.findViewById(R.id.valueNumber)).getText().toString());

        // Choosing the "after" option is expected to store "after_two_minutes", but only once the
        // screen is left, as the assertion after back shows.
        click(root, string(R.string.help_contacts_after));
        advance(300);
        screen.findViewById(R.id.testHelpContactText).performClick();
        // The test message has gone out once the gateway's action log mentions "test message",
        // checked for up to 10000 ms.
        waitFor(() -> standIns.gateway.getActionLog().toString().contains("test message"), 10000);

        screen.onBackPressed();
        waitFor(screen::isFinishing, 10000);
        assertEquals("after_two_minutes", standIns.gateway.getInformDelay());
    }

    @Test
    public void addYourOwnNumberAsMainOccupant() {
        HelpContactsActivity screen = openHelpContacts();
        // With no contacts seeded, the own-details row leads to the edit screen for a new contact.
        // The contact must then be stored as the main occupant.
        screen.findViewById(R.id.myContactDetails).performClick();
        Activity edit = loaded(next(screen));

        edit.findViewById(R.id.contactNameRow).performClick();
        Activity name = next(edit);
        ((EditText) name.findViewById(R.id.userNameText)).setText("Anna");
        clickNavigation((Toolbar) name.findViewById(R.id.toolbar));
        // The name screen finishes on toolbar navigation, and its result is handed back so the
        // edit screen shows the new name.
        returnResult(edit, name);

        edit.findViewById(R.id.contactPhoneRow).performClick();
        Activity phone = next(edit);
        // type waits after setting the text, so the phone screen has taken the number before
        // navigation closes it.
        type(phone, "+31 6 12345678");
        clickNavigation((Toolbar) phone.findViewById(R.id.toolbar));
        returnResult(edit, phone);
        // The regex keeps only the plus sign and digits from the description, so the check works
        // whatever words surround the number.
        assertEquals("+31612345678", ((TextView) edit.findViewById(R.id.phoneNumberDesc)).getText().toString()
                .replaceAll(".*(\\+[0-9]+).*", "$1"));

        edit.findViewById(R.id.addContactButton).performClick();
        waitFor(edit::isFinishing, 10000);
        List<Map<String, Object>> contacts = standIns.cloud.getHelpContacts(StandIns.EMAIL);
        assertEquals(1, contacts.size());
        assertEquals("Anna", contacts.get(0).get("name"));
        assertEquals("+31612345678", contacts.get(0).get("phone_number"));
        // No language is chosen in this flow, so the stored contact must carry "en".
        assertEquals("en", contacts.get(0).get("language"));
        assertEquals(true, contacts.get(0).get("main_occupant"));
    }

    @Test
    public void editThenDeleteAHelpContact() {
        standIns.cloud.addHelpContact(StandIns.EMAIL, link, "Anna", "+31612345678", "nl", true);
        standIns.cloud.addHelpContact(StandIns.EMAIL, link, "Bert", "+31687654321", "en", false);
        HelpContactsActivity screen = openHelpContacts();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> shows(root, "Bert"), 10000);

        // The second seeded contact opens in the edit screen. Its new name is saved when the edit
        // screen is left with back, with no add button pressed.
        click(root, "Bert");
        Activity edit = loaded(next(screen));
        edit.findViewById(R.id.contactNameRow).performClick();
        Activity name = next(edit);
        ((EditText) name.findViewById(R.id.userNameText)).setText("Bertus");
        clickNavigation((Toolbar) name.findViewById(R.id.toolbar));
        returnResult(edit, name);
        edit.onBackPressed();
        waitFor(edit::isFinishing, 10000);
        // Index 1 works because the cloud keeps contacts in the order they were added.
        assertEquals("Bertus", standIns.cloud.getHelpContacts(StandIns.EMAIL).get(1).get("name"));

        click(root, "Bert");
        Activity again = loaded(next(screen));
        // Removing asks for confirmation. After the positive answer the screen finishes and only
        // the main occupant remains.
        again.findViewById(R.id.contactRemoveButton).performClick();
        answer(DialogAction.POSITIVE);
        waitFor(again::isFinishing, 10000);
        List<Map<String, Object>> left = standIns.cloud.getHelpContacts(StandIns.EMAIL);
        assertEquals(1, left.size());
        assertEquals("Anna", left.get(0).get("name"));
    }

    /**
     * Back before the contact is in: after a failed fetch the error dialog's back leaves the screen.
     * Back at once on the phone screen: the number just typed is the one kept.
     */
    @Test
    public void backBeforeTheContactOrTheNumberIsIn() {
        standIns.cloud.addHelpContact(StandIns.EMAIL, link, "Anna", "+31612345678", "nl", true);
        // addHelpContact returns the contact's id, which is used to fail the fetch of that one
        // contact.
        String bert = standIns.cloud.addHelpContact(StandIns.EMAIL, link, "Bert", "+31687654321", "en", false);
        HelpContactsActivity screen = openHelpContacts();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> shows(root, "Bert"), 10000);

        // failNext makes the next request on that contact's path answer 503. The edit screen then
        // shows the fetch error dialog instead of the contact.
        standIns.cloud.failNext("contacts/" + bert, 503);
        click(root, "Bert");
        Activity failed = next(screen);
        assertDialog(R.string.help_contacts_get_contact_error_title);
        answer(DialogAction.NEGATIVE);
        // Answering the error dialog with its negative button must finish the edit screen.
        assertTrue(failed.isFinishing());

        click(root, "Bert");
        Activity edit = loaded(next(screen));
        edit.findViewById(R.id.contactPhoneRow).performClick();
        Activity phone = next(edit);
        ((EditText) phone.findViewById(R.id.phoneNumberText)).setText("06 12121212");
        clickNavigation((Toolbar) phone.findViewById(R.id.toolbar));
        assertTrue(phone.isFinishing());
        // The number is taken as soon as navigation is clicked, and the result holds it as a long
        // national number without the leading 0 and the space.
        assertEquals(612121212L, shadowOf(phone).getResultIntent().getLongExtra("national_number_key", -1));
    }

    /** Numbers typed on the phone screen: refused when invalid or already used, accepted in national form. */
    @Test
    public void phoneNumbersAcceptedAndRefused() {
        standIns.cloud.addHelpContact(StandIns.EMAIL, link, "Anna", "+31612345678", "nl", true);
        HelpContactsActivity screen = openHelpContacts();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> shows(root, "+31 6 12345678"), 10000);
        // The add row shows only after the main occupant's number is in, so the test waits for
        // that number before clicking add.
        click(root, string(R.string.layout1_contacts_add));
        Activity edit = loaded(next(screen));
        edit.findViewById(R.id.contactCountryRow).performClick();
        Activity country = next(edit);
        // Picking the country also finishes the country screen, and its result sets the country
        // row's text on the edit screen.
        pickCountry(country, "Netherlands (+31)");
        returnResult(edit, country);
        assertEquals("Netherlands (+31)", ((TextView) edit.findViewById(R.id.contactCountryValue)).getText().toString());
        edit.findViewById(R.id.contactPhoneRow).performClick();
        Activity phone = next(edit);
        Toolbar toolbar = (Toolbar) phone.findViewById(R.id.toolbar);

        // Five digits are too few for a national number, so an invalid-number dialog appears and
        // the phone screen stays open.
        type(phone, "12345");
        clickNavigation(toolbar);
        assertDialog(R.string.help_contacts_invalid_national_number_title);
        answer(DialogAction.POSITIVE);
        assertFalse(phone.isFinishing());

        // This is the main occupant's number in national form, so it is refused as a duplicate.
        type(phone, "06 12345678");
        clickNavigation(toolbar);
        assertDialog(R.string.help_contacts_double_number_title);
        answer(DialogAction.POSITIVE);
        assertFalse(phone.isFinishing());

        // A new valid number finishes the phone screen with EDIT_PHONE_NUMBER_RESULT and the
        // national number without its leading 0.
        type(phone, "06 87654321");
        clickNavigation(toolbar);
        assertTrue(phone.isFinishing());
        assertEquals(EditPhoneNumberActivity.EDIT_PHONE_NUMBER_RESULT, shadowOf(phone).getResultCode());
        assertEquals(687654321L, shadowOf(phone).getResultIntent().getLongExtra("national_number_key", -1));
    }

    /**
     * The main occupant has its own row and the others follow in the cloud's order; the add row
     * needs a main occupant first and gives way to the "full" row at four contacts.
     */
    @Test
    public void contactOrderingAndLimits() {
        // One home settings screen is reused, so the contacts screen can be opened a second time
        // after the first one has finished.
        Activity settings = HomeSettingsScreens.open();
        HelpContactsActivity empty = openHelpContacts(settings);
        View emptyRoot = empty.getWindow().getDecorView();
        waitFor(() -> shows(emptyRoot, string(R.string.layout1_contacts_add)), 10000);
        click(emptyRoot, string(R.string.layout1_contacts_add));
        // With no main occupant, the add row only shows a dialog asking for one; the negative
        // answer closes the dialog and the screen is finished by hand.
        assertDialog(R.string.help_contacts_missing_main_occupant_title);
        answer(DialogAction.NEGATIVE);
        empty.finish();

        // The main occupant is seeded second on purpose, to show that it leaves the list while the
        // other four keep the cloud's order.
        standIns.cloud.addHelpContact(StandIns.EMAIL, link, "Dora", "+31611111111", "nl", false);
        standIns.cloud.addHelpContact(StandIns.EMAIL, link, "Anna", "+31612345678", "nl", true);
        standIns.cloud.addHelpContact(StandIns.EMAIL, link, "Bert", "+31622222222", "en", false);
        standIns.cloud.addHelpContact(StandIns.EMAIL, link, "Cas", "+31633333333", "en", false);
        standIns.cloud.addHelpContact(StandIns.EMAIL, link, "Eva", "+31644444444", "en", false);
        HelpContactsActivity screen = openHelpContacts(settings);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.listMyHelpContact);
        waitFor(() -> rowTexts(list).size() == 5, 10000);
        // With four other contacts the add row is replaced by the "full" row, giving five rows in
        // all.
        assertEquals("[Dora, Bert, Cas, Eva, " + string(R.string.layout1_contacts_full) + "]", rowTexts(list).toString());
        assertEquals("+31 6 12345678", ((TextView) screen.findViewById(R.id.valueNumber)).getText().toString());
    }

    /**
     * Leaving while the contacts fetch, or the delay save and a test message, are on their way:
     * their failures arrive after the screen has gone, without a crash, and the delay is unchanged.
     */
    @Test
    public void failuresAfterLeavingTheScreen() {
        standIns.cloud.addHelpContact(StandIns.EMAIL, link, "Anna", "+31612345678", "nl", true);
        Activity settings = HomeSettingsScreens.open();
        // Holding the lock on standIns.cloud keeps the failing contacts reply back until the
        // screen has been left and destroyed.
        synchronized (standIns.cloud) {
            standIns.cloud.failNext("contacts", 503);
            leave(startHelpContacts(settings));
        }
        // Settling gives the held reply time to reach the destroyed screen. The test passes only
        // if that happens without a crash.
        Host.settle(1000);

        // The screen is opened again, this time without a failure, so the delay can be changed
        // before leaving.
        ActivityController<HelpContactsActivity> controller = startHelpContacts(settings);
        HelpContactsActivity screen = contactsIn(controller.get());
        click(screen.getWindow().getDecorView(), string(R.string.help_contacts_after));
        advance(300);
        // Both the test message and the delay save are set to fail with 503 while the gateway's
        // lock holds them back. The test then leaves the screen before they arrive.
        synchronized (standIns.gateway) {
            standIns.gateway.failNext("emergency/test", 503);
            standIns.gateway.failNext("emergency", 503);
            screen.findViewById(R.id.testHelpContactText).performClick();
            leave(controller);
        }
        Host.settle(1000);
        // The delay stays "immediately" because the save triggered by leaving got the 503.
        assertEquals("immediately", standIns.gateway.getInformDelay());
    }

    private HelpContactsActivity openHelpContacts() {
        // Opens a fresh home settings screen first; use the overload below to reuse one.
        return openHelpContacts(HomeSettingsScreens.open());
    }

    private static HelpContactsActivity openHelpContacts(Activity settings) {
        return contactsIn(startHelpContacts(settings).get());
    }

    /** The help contacts screen started from the home settings, held so that a test can end it. */
    private static ActivityController<HelpContactsActivity> startHelpContacts(Activity settings) {
        // Robolectric does not start the next activity by itself, so the intent the settings row
        // asked for is built into an activity. setup moves it through create, start and resume.
        settings.findViewById(R.id.helpContactsRow).performClick();
        ActivityController<HelpContactsActivity> controller = Robolectric.buildActivity(
                HelpContactsActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        // Advances 400 ms so that the newly started screen can begin loading.
        advance(400);
        return controller;
    }

    /** As a user would, wait until the contacts are in and the loading view has gone. */
    private static HelpContactsActivity contactsIn(HelpContactsActivity screen) {
        // The list view must exist and the loading layout must be GONE. Waiting only for the list
        // would let a test act while loading is still shown.
        waitFor(() -> screen.findViewById(R.id.listMyHelpContact) != null
                && screen.findViewById(R.id.loadingLayout).getVisibility() == View.GONE, 10000);
        return screen;
    }

    /** Back, then the screen goes away, as Android ends it once the user has left. */
    private static void leave(ActivityController<HelpContactsActivity> controller) {
        // Back alone leaves the activity finishing but still alive under Robolectric. The
        // controller then moves it through pause, stop and destroy, so late replies meet a
        // destroyed screen.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
    }

    /** The edit screen once its fragment is in and the contact is shown. */
    private static Activity loaded(final Activity edit) {
        // The edit screen is ready only when its name row exists, the add button is not INVISIBLE
        // and the language value has text. The last condition shows the contact's data has been
        // filled in.
        waitFor(() -> edit.findViewById(R.id.contactNameRow) != null
                && edit.findViewById(R.id.addContactButton).getVisibility() != View.INVISIBLE
                && ((TextView) edit.findViewById(R.id.contactLanguageValue)).getText().length() > 0, 10000);
        return edit;
    }

    /** Scrolls the country list to the row with this text and taps it. */
    private static void pickCountry(Activity country, String text) {
        final RecyclerView list = (RecyclerView) country.findViewById(R.id.listCountryCode);
        // The country list is used only once it holds more than 100 entries, so that a partly
        // filled list is never searched.
        waitFor(() -> list.getAdapter().getItemCount() > 100, 10000);
        // Steps four positions per scroll, so each stop brings a new stretch of rows into view.
        // The country is found only if it shows at one of those stops; otherwise the loop ends
        // with an AssertionError.
        for (int position = 0; position < list.getAdapter().getItemCount(); position += 4) {
            list.scrollToPosition(position);
            advance(50);
            if (shows(list, text)) {
                click(list, text);
                // Tapping a country is expected to finish the country screen within 5000 ms.
                waitFor(country::isFinishing, 5000);
                return;
            }
        }
        throw new AssertionError("no country " + text);
    }

    /** Types into the phone field and waits out the screen's pause before it reads the number. */
    private static void type(Activity phone, String text) {
        ((EditText) phone.findViewById(R.id.phoneNumberText)).setText(text);
        // Runs for 800 ms of wall time, alternating a 20 ms advance with a 20 ms real sleep, which
        // makes about 40 rounds.
        long end = System.currentTimeMillis() + 800;
        while (System.currentTimeMillis() < end) {
            advance(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test rather than leaving a shorter wait.
                throw new AssertionError(e);
            }
        }
    }

    /** Hands the finished child's result to the screen that started it, as Android does. */
    private static void returnResult(Activity parent, Activity child) {
        // The child must already be finishing, so a screen that refused its input is never treated
        // as having returned a result.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        advance(100);
    }

    private static void assertDialog(int titleRes) {
        // Waits for any shown dialog, then compares its title with the string resource's text.
        waitFor(() -> shownDialog() != null, 5000);
        assertEquals(string(titleRes), shownDialog().getTitleView().getText().toString());
    }

    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads the first visible text of each laid-out row only. The h1000dp qualifier makes
            // the screen tall enough for all five rows to be laid out at once.
            texts.add(Host.visibleTexts(list.getChildAt(i)).get(0));
        }
        return texts;
    }
}
