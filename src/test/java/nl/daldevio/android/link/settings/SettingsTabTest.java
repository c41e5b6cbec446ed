/*
 * Checks the settings tab of the main screen and the about screen reached from it. setUp signs in,
 * builds the main screen and opens the settings tab, so each test starts there with main in a
 * field. Row clicks are judged by the intent each starts, read from the Robolectric shadow of
 * main, while the shop and about tests also wait on answers from the cloud and the gateway in
 * standIns. Failure paths are forced by an expired token, a Link moved to another owner or a
 * stopped gateway.
 */
package nl.daldevio.android.link.settings;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.SettingsScreens;
import nl.daldevio.android.link.support.StandIns;
import nl.daldevio.android.link.walkthrough.WalkthroughActivity;

import static nl.daldevio.android.link.support.SettingsScreens.answer;
import static nl.daldevio.android.link.support.SettingsScreens.next;
import static nl.daldevio.android.link.support.SettingsScreens.openTab;
import static nl.daldevio.android.link.support.SettingsScreens.shownDialog;
import static nl.daldevio.android.link.support.SettingsScreens.signedInMain;
import static nl.daldevio.android.link.support.SettingsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S12 the settings tab (shop, FAQ, account, about, tour) and S14 about with the app and Link
 * versions.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
    private StandIns standIns;
    private MainActivity main;

    @Before
    public void setUp() {
        standIns = StandIns.start().signedIn();
        main = signedInMain();
        openTab(main, MainActivity.PAGE_SETTINGS);
    }

    @After
    public void tearDown() {
        SettingsScreens.stopSync();
        standIns.close();
    }

    @Test
    public void settingsTabOpensFaqAccountAboutAndTour() {
        assertEquals(StandIns.EMAIL, ((TextView) main.findViewById(R.id.settingsAccountValue)).getText().toString());
        // The count comes from the adapter, so it holds before any row is laid out; the click
        // tests below wait for children first.
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.moreProductsRow)).getAdapter().getItemCount());

        main.findViewById(R.id.faqLinkRow).performClick();
        // getNextStartedActivity takes the intent off the queue, so each later assertion reads the
        // intent of its own click.
        Intent faq = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals("https://help.example/", faq.getDataString());

        main.findViewById(R.id.settingsAccountLayout).performClick();
        assertEquals(SettingsAccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.aboutButton).performClick();
        assertEquals(SettingsAboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.introWalkthroughRow).performClick();
        assertEquals(WalkthroughActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aProductOpensTheShopLoggedInForTheAccount() {
        RecyclerView products = main.findViewById(R.id.moreProductsRow);
        // Rows appear only after layout, so the first click waits for at least one child.
        waitFor(() -> products.getChildCount() > 0, 10000);
        products.getChildAt(0).performClick();
        // The shop address is fetched before the browser intent starts, hence the wait; peek keeps
        // the intent for the get call below.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);

        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        // The expected address is the cloud's shop URL, then the fixed shop path, then the account
        // e-mail as the account query value.
        assertEquals(standIns.cloud.getShopUrl() + "thuisveilig/shop-link-compatible?account=" + StandIns.EMAIL,
                shop.getDataString());
    }

    /** Turning the phone while the shop's address is on its way does not crash the app. */
    @Test
    public void turningThePhoneWhileTheShopIsAskedForDoesNotCrash() {
        RecyclerView products = main.findViewById(R.id.moreProductsRow);
        waitFor(() -> products.getChildCount() > 0, 10000);
        products.getChildAt(0).performClick();
        // The activity is rebuilt while the shop request is running, and settle lets the answer
        // arrive afterwards; the test passes as long as nothing throws.
        main.recreate();
        Host.settle(2000);
    }

    @Test
    public void aRefusedShopRequestShowsTheShopError() {
        // An expired token, and a Link that no longer belongs to the account, so no new one is issued.
        App.getInstance().getGatewayConnection().setAuthToken("expired");
        standIns.cloud.addLink(standIns.gateway.getIdentifier(), StandIns.LINK_NAME, StandIns.LINK_CODE, "other@example.com");
        RecyclerView products = main.findViewById(R.id.moreProductsRow);
        waitFor(() -> products.getChildCount() > 0, 10000);
        products.getChildAt(0).performClick();

        // The dialog and its content view may not exist yet, so both are checked before the text
        // is compared with the shop error string.
        waitFor(() -> shownDialog() != null && shownDialog().getContentView() != null
                && main.getString(R.string.settings_open_shop_error_text).equals(shownDialog().getContentView().getText().toString()), 15000);
        // On a refused request no browser intent is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTheAppAndLinkVersions() {
        main.findViewById(R.id.aboutButton).performClick();
        SettingsAboutActivity about = next(main);
        waitFor(() -> about.findViewById(R.id.linkVersionValue) != null
                && ((TextView) about.findViewById(R.id.linkVersionValue)).getText().length() > 0, 10000);

        // The Link version reads "1.16 (" plus the gateway's firmware version plus ")".
        assertEquals("1.16 (" + standIns.gateway.getFirmwareVersion() + ")",
                ((TextView) about.findViewById(R.id.linkVersionValue)).getText().toString());
        assertEquals(versionName(), ((TextView) about.findViewById(R.id.appVersionValue)).getText().toString());
    }

    @Test
    public void aboutWithoutAnAnswerFromTheLinkOffersRetryAndBack() {
        // With the gateway stopped the about screen gets no answer and shows a dialog whose
        // negative choice closes the screen.
        standIns.gateway.stop();
        main.findViewById(R.id.aboutButton).performClick();
        SettingsAboutActivity about = next(main);

        answer(DialogAction.NEGATIVE);
        assertTrue(about.isFinishing());
    }

    /**
     * Reads the version name from the app's own package info; a checked exception becomes an
     * AssertionError so the test fails without declaring throws.
     */
    private String versionName() {
        try {
            return main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
