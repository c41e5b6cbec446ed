package nl.daldevio.android.link.setupflow;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.application.ApplicationSettings;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.setupflow.usersetup.SetupFlowFragmentLinkSelect;
import nl.daldevio.android.link.setupflow.usersetup.SetupFlowFragmentUserPassword;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.Screens;
import nl.daldevio.android.link.support.SettingsScreens;
import nl.daldevio.android.link.support.SetupFlow;
import nl.daldevio.android.link.support.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S02 (sign in and pick a Link) and S04 (password-reset e-mail from the password page), from the
 * launcher of a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private StandIns standIns;
    /**
     * A one-element array, so that SetupFlow.launch can hand back the launcher it builds; main[0]
     * is read later to deliver the setup result and to find the dashboard pager.
     */
    private final MainActivity[] main = new MainActivity[1];

    @Before
    public void setUp() {
        standIns = StandIns.start();
        // The account and its Link must exist before any test launches, so that the sign-in can
        // succeed and the Link page has a row to list.
        standIns.addAccountWithLink();
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    @Test
    public void signInAndPickLinkOpensItsDashboard() {
        SetupFlowActivity setup = SetupFlow.launch(main);
        SetupFlow.signIn(setup, StandIns.EMAIL, StandIns.PASSWORD);
        SetupFlow.untilPage(setup, SetupFlowFragmentLinkSelect.class, 5000);
        final View screen = setup.getWindow().getDecorView();
        SetupFlow.until(() -> Screens.shows(screen, StandIns.LINK_NAME), 5000);

        // The first row is the account's Link, the last one "add a new Link".
        ((RecyclerView) setup.findViewById(R.id.linkList)).getChildAt(0).performClick();
        // The setup activity must finish before its result is handed to the launcher; the
        // dashboard counts as open once the launcher's pager has an adapter.
        SetupFlow.until(setup::isFinishing, 5000);
        Host.deliverResult(setup, main[0]);
        SetupFlow.until(() -> ((ViewPager) main[0].findViewById(R.id.pager)).getAdapter() != null, 10000);

        // A full sign-in stores the e-mail as username and the chosen gateway's identifier and
        // base URL, and leaves a valid handshake on the gateway connection.
        ApplicationSettings settings = App.getInstance().getSettings();
        assertEquals(StandIns.EMAIL, settings.getUsername());
        assertEquals(standIns.gateway.getIdentifier(), settings.getGatewayIdentifier());
        assertEquals(standIns.gateway.getBaseUrl(), settings.getEndPoint());
        assertTrue(App.getInstance().getGatewayConnection().hasValidHandshake());
    }

    @Test
    public void wrongPasswordStaysOnThePasswordPage() {
        SetupFlowActivity setup = SetupFlow.launch(main);
        SetupFlow.signIn(setup, StandIns.EMAIL, "not-the-password");

        assertTrue(SetupFlow.page(setup) instanceof SetupFlowFragmentUserPassword);
        assertTrue(Screens.shows(setup.getWindow().getDecorView(), setup.getString(R.string.dialog_title_invalid_password)));
        // A rejected password leaves no hashed password in the settings.
        assertNull(App.getInstance().getSettings().getHashedPassword());
    }

    @Test
    public void forgotPasswordSendsTheResetMail() {
        SetupFlowActivity setup = SetupFlow.launch(main);
        SetupFlow.enterEmail(setup, StandIns.EMAIL);

        SetupFlow.tap(setup, R.id.buttonSetupFlowPasswordForgot);
        final String confirmation = setup.getString(R.string.login_forgot_password_dialog_msg);
        SetupFlow.until(() -> SetupFlow.dialogTexts().contains(confirmation), 5000);

        List<Map<String, Object>> outbox = standIns.cloud.getOutbox();
        // Exactly one mail, the reset mail to the account, carrying a reset code.
        assertEquals(1, outbox.size());
        assertEquals(StandIns.EMAIL, outbox.get(0).get("to"));
        assertEquals("password recovery", outbox.get(0).get("subject"));
        assertNotNull(outbox.get(0).get("reset_code"));
    }

    /** From the launcher to the password page, with the password typed. */
    private SetupFlowActivity typePassword() {
        SetupFlowActivity setup = SetupFlow.launch(main);
        SetupFlow.enterEmail(setup, StandIns.EMAIL);
        SetupFlow.type(setup, R.id.editTextSetupFlowPassword, StandIns.PASSWORD);
        return setup;
    }

    @Test
    public void offlineOnTheLinkPageBackInTheDialogGoesBack() {
        SetupFlowActivity setup = typePassword();
        // The phone loses its network as the password is sent; the Link page finds it offline.
        shadowOf((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SetupFlow.tap(setup, R.id.nextButtonSetupFlowPassword);
        SetupFlow.untilPage(setup, SetupFlowFragmentLinkSelect.class, 5000);

        // Answering the offline dialog with its negative button takes the flow back to the
        // password page.
        SettingsScreens.answer(DialogAction.NEGATIVE);
        SetupFlow.untilPage(setup, SetupFlowFragmentUserPassword.class, 5000);
    }

    @Test
    public void leavingTheLinkPageBeforeItsListFailsStaysOnThePasswordPage() {
        SetupFlowActivity setup = typePassword();
        setup.findViewById(R.id.nextButtonSetupFlowPassword).performClick();
        SetupFlow.untilPage(setup, SetupFlowFragmentLinkSelect.class, 5000);

        // The Link page asks for its list 400 ms after it shows; the cloud fails it, but answers
        // only after the user has gone back.
        standIns.cloud.failNext("devices", 503);
        synchronized (standIns.cloud) {
            Host.passTime(500);
            SetupFlow.tap(setup, R.id.setupBackButton);
        }
        // Settling lets the late 503 reach the app; the page must still be the password page
        // afterwards, not the Link page again.
        Host.settle(1500);
        assertTrue(SetupFlow.page(setup) instanceof SetupFlowFragmentUserPassword);
    }
}
