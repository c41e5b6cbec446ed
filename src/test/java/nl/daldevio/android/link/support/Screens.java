package nl.daldevio.android.link.support;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import nl.daldevio.android.link.card.fragment.CardDialogFragment;
import nl.daldevio.android.link.core.CoreSyncService;
import nl.daldevio.android.link.main.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Finding what a user sees by its text and tapping it, on screens and in the app's dialog
 * fragments.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * The launcher, as a user opens the app: once it has checked the session and bound the sync
     * service, the service is created as Android would.
     */
    public static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty(), 15000);
        Host.createServiceIfBound(CoreSyncService.class);
        return main;
    }

    public static String string(int resId, Object... args) {
        return RuntimeEnvironment.getApplication().getString(resId, args);
    }

    /** The first shown TextView whose text is the given one, or null. */
    public static TextView findText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean shows(View root, String text) {
        return findText(root, text) != null;
    }

    /**
     * Taps the shown text as a finger would: the nearest view from the text up that is clickable
     * takes the tap, whether or not it has a listener.
     */
    public static void click(View root, String text) {
        TextView found = findText(root, text);
        if (found == null) {
            throw new AssertionError("\"" + text + "\" is not shown; shown: " + Host.visibleTexts(root));
        }
        for (View view = found; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.isClickable() || view.hasOnClickListeners()) {
                if (!view.hasOnClickListeners()) {
                    throw new AssertionError("a tap on \"" + text + "\" ends in a clickable view without a listener");
                }
                view.performClick();
                return;
            }
        }
        throw new AssertionError("nothing takes a tap on \"" + text + "\"");
    }

    /** Whether some shown text holds the part. */
    public static boolean showsPart(View root, String part) {
        for (String text : Host.visibleTexts(root)) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Taps the home card that shows the title and waits for its expanded card; returns the
     * dialog's view. Waits a moment as a user would before the next tap.
     */
    public static View openCard(final Activity main, String title) {
        click(main.getWindow().getDecorView(), title);
        Host.idleUntil(() -> dialog(main, CardDialogFragment.TAG) != null, 5000);
        Host.settle(500);
        return dialog(main, CardDialogFragment.TAG);
    }

    /** The view of the dialog fragment shown with the tag, or null while none is shown. */
    public static View dialog(Activity activity, String tag) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        if (!(fragment instanceof DialogFragment) || ((DialogFragment) fragment).getDialog() == null
                || !((DialogFragment) fragment).getDialog().isShowing()) {
            return null;
        }
        return fragment.getView();
    }
}
