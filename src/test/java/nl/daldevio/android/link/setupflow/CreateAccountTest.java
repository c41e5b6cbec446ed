/*
 * Walks the setup flow for an e-mail the cloud has no account for, with standIns started but not
 * signed in. The first test goes from e-mail entry through the create-account and name pages to
 * the user-added page, checks the new account in the cloud, the saved credentials and the
 * greeting, then moves on to Link installation. The second stops at the name page and checks that
 * a two-letter name is refused and no account is made.
 */
package nl.daldevio.android.link.setupflow;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.setupflow.linksetup.SetupFlowFragmentLinkInstall;
import nl.daldevio.android.link.setupflow.usersetup.SetupFlowFragmentUserAdded;
import nl.daldevio.android.link.setupflow.usersetup.SetupFlowFragmentUserCreate;
import nl.daldevio.android.link.setupflow.usersetup.SetupFlowFragmentUserName;
import nl.daldevio.android.link.support.Screens;
import nl.daldevio.android.link.support.SetupFlow;
import nl.daldevio.android.link.support.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * S03: an e-mail address the cloud does not know leads to a new account, and then on to installing
 * a Link.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountTest {

    private static final String EMAIL = "bram@example.com";
    private StandIns standIns;

    @Before
    public void setUp() {
        standIns = StandIns.start();
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    @Test
    public void unknownEmailCreatesAnAccount() {
        // launch is given a one-element array for the main screen, which neither test reads.
        SetupFlowActivity setup = SetupFlow.launch(new MainActivity[1]);
        SetupFlow.tap(setup, R.id.setupButton);
        SetupFlow.type(setup, R.id.editTextSetupFlowTyping, EMAIL);
        SetupFlow.tap(setup, R.id.nextButtonSetupFlowTyping);
        SetupFlow.untilPage(setup, SetupFlowFragmentUserCreate.class, 5000);

        SetupFlow.tap(setup, R.id.setupButton);
        SetupFlow.untilPage(setup, SetupFlowFragmentUserName.class, 5000);
        SetupFlow.type(setup, R.id.editTextSetupFlowTyping, "Bram");
        // The checkbox is ticked, which the newsletter value of true checked below reflects.
        SetupFlow.tap(setup, R.id.checkBoxSetupFlow);
        SetupFlow.tap(setup, R.id.nextButtonSetupFlowTyping);
        SetupFlow.untilPage(setup, SetupFlowFragmentUserAdded.class, 5000);

        Map<String, Object> account = standIns.cloud.getAccount(EMAIL);
        assertNotNull("account created", account);
        assertEquals("Bram", account.get("name"));
        assertEquals(Boolean.TRUE, account.get("newsletter"));
        // The app stores the same password hash the cloud saved for the account.
        assertEquals(account.get("password_hash"), App.getInstance().getSettings().getHashedPassword());
        assertEquals(EMAIL, App.getInstance().getSettings().getUsername());
        View screen = setup.getWindow().getDecorView();
        // The user-added title is formatted with the entered name, here "Bram".
        assertTrue(Screens.shows(screen, setup.getString(R.string.setup_flow_user_added_title, "Bram")));

        SetupFlow.tap(setup, R.id.setupButton);
        SetupFlow.untilPage(setup, SetupFlowFragmentLinkInstall.class, 5000);
    }

    @Test
    public void tooShortNameIsRefused() {
        SetupFlowActivity setup = SetupFlow.launch(new MainActivity[1]);
        SetupFlow.tap(setup, R.id.setupButton);
        SetupFlow.type(setup, R.id.editTextSetupFlowTyping, EMAIL);
        SetupFlow.tap(setup, R.id.nextButtonSetupFlowTyping);
        SetupFlow.untilPage(setup, SetupFlowFragmentUserCreate.class, 5000);
        SetupFlow.tap(setup, R.id.setupButton);
        SetupFlow.untilPage(setup, SetupFlowFragmentUserName.class, 5000);

        // "Bo" has two characters; the error shown is formatted with 3, and the page stays on the
        // name step.
        SetupFlow.type(setup, R.id.editTextSetupFlowTyping, "Bo");
        SetupFlow.tap(setup, R.id.nextButtonSetupFlowTyping);

        assertTrue(SetupFlow.page(setup) instanceof SetupFlowFragmentUserName);
        assertTrue(Screens.shows(setup.getWindow().getDecorView(),
                setup.getString(R.string.setup_flow_user_create_name_invalid_error, 3)));
        // The refused name leaves the cloud without an account for the e-mail.
        assertEquals(null, standIns.cloud.getAccount(EMAIL));
    }
}
