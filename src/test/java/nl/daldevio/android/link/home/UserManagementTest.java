/*
 * Robolectric test of the users screen. It adds a second user on the gateway, goes from the home
 * tab gear through home settings to the users row, and checks that the list shows both users and
 * the owner role text. It then renames the signed-in user by clicking their name, typing in
 * userName and sending the done editor action. It expects the new name on the cloud account and,
 * once the edit field is gone, on the list.
 */
package nl.daldevio.android.link.home;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.StandIns;
import nl.daldevio.android.link.support.ShadowSleepingSystemClock;

import static nl.daldevio.android.link.support.Screens.click;
import static nl.daldevio.android.link.support.Screens.launch;
import static nl.daldevio.android.link.support.Screens.shows;
import static nl.daldevio.android.link.support.Screens.string;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSleepingSystemClock.class)
public class UserManagementTest {

    private StandIns standIns;

    @Before
    public void setUp() {
        standIns = StandIns.start().signedIn();
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    @Test
    public void listsTheUsersAndRenamesYourself() {
        standIns.gateway.addUser("ben@example.com", "Ben");
        final Activity main = launch();
        Host.idleUntil(() -> main.findViewById(R.id.homeSettingsButton).getVisibility() == View.VISIBLE, 15000);
        main.findViewById(R.id.homeSettingsButton).performClick();
        final Activity settings = Host.startNext(main);
        Host.idleUntil(() -> settings.findViewById(R.id.usersRow) != null, 5000);
        // Settle before clicking usersRow, as open() does in the settings tests.
        Host.settle(300);
        settings.findViewById(R.id.usersRow).performClick();
        final Activity users = Host.startNext(settings);
        final View screen = users.getWindow().getDecorView();
        // StandIns.NAME is the signed-in account's name; it and the added user must both be
        // listed.
        Host.idleUntil(() -> shows(screen, "Ben") && shows(screen, StandIns.NAME), 10000);
        assertTrue(shows(screen, string(R.string.users_management_role_current_owner_text)));

        click(screen, StandIns.NAME);
        Host.idleUntil(() -> users.findViewById(R.id.userName) != null, 5000);
        EditText name = (EditText) users.findViewById(R.id.userName);
        name.setText("Anna Smit");
        // The done editor action, not back, submits the name here.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);

        Host.idleUntil(() -> "Anna Smit".equals(standIns.cloud.getAccount(StandIns.EMAIL).get("name")), 5000);
        // userName turning null is taken to mean the edit field has closed.
        Host.idleUntil(() -> users.findViewById(R.id.userName) == null && shows(screen, "Anna Smit"), 10000);
    }
}
