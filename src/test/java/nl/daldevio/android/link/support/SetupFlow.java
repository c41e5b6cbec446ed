package nl.daldevio.android.link.support;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.main.MainActivity;
import nl.daldevio.android.link.setupflow.SetupFlowActivity;
import nl.daldevio.android.link.setupflow.usersetup.SetupFlowFragmentUserPassword;

/**
 * Walking the setup flow as a user does: its pages, typing, tapping, the dialogs it shows, and
 * signing in from the launcher of a fresh install.
 */
public final class SetupFlow {

    private SetupFlow() {
    }

    /** The page the setup flow shows. */
    public static Fragment page(Activity setup) {
        return setup.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view and lets the page that follows come in. */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.passTime(700);
    }

    /**
     * Lets time pass on the main looper (100 ms a step) until the condition holds; fails after
     * the given real time.
     */
    public static void until(Callable<Boolean> condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("Condition not met within " + timeoutMillis + " ms");
                }
                Host.passTime(100);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets time pass until the setup flow shows a page of the given type. */
    public static void untilPage(final Activity setup, final Class<? extends Fragment> type, long timeoutMillis) {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(page(setup));
            }
        }, timeoutMillis);
    }

    /** The texts of the dialog shown last, or none while no dialog shows. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return Collections.emptyList();
        }
        return Host.visibleTexts(dialog.getWindow().getDecorView());
    }

    /** Launches the app (a fresh install) and follows it to the setup flow's first page. */
    public static SetupFlowActivity launch(MainActivity[] main) {
        main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.passTime(1000);
        SetupFlowActivity setup = Host.startNext(main[0]);
        Host.passTime(700);
        return setup;
    }

    /** From the first page: the e-mail address, as far as the password page. */
    public static void enterEmail(Activity setup, String email) {
        tap(setup, R.id.setupButton);
        type(setup, R.id.editTextSetupFlowTyping, email);
        tap(setup, R.id.nextButtonSetupFlowTyping);
        untilPage(setup, SetupFlowFragmentUserPassword.class, 5000);
    }

    /** From the first page: the e-mail address, then the password, as far as the page after. */
    public static void signIn(final Activity setup, String email, String password) {
        enterEmail(setup, email);
        type(setup, R.id.editTextSetupFlowPassword, password);
        final Fragment passwordPage = page(setup);
        tap(setup, R.id.nextButtonSetupFlowPassword);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(setup) != passwordPage || dialogTexts().isEmpty();
            }
        }, 5000);
        Host.passTime(700);
    }
}
