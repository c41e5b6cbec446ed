/*
 * Runs under Robolectric with the app's real resources, and checks three lookups the app makes:
 * TimeAgo wording of past times, plural strings with their count, and App.supportsLanguage against
 * the language array. Each expected text is English, so the tests need the English resources to be
 * the ones resolved.
 */
package nl.daldevio.android.link;

import android.content.Context;
import android.content.res.Resources;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.util.TimeAgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Reads the app's resources through the app's own code: a formatted string (TimeAgo), a plural
 * with its count filled in, and the supported-language array (App.supportsLanguage).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ResourcesTest {

    @Test
    public void timeAgoFillsTheCountAndAddsTheSuffix() {
        Context context = RuntimeEnvironment.getApplication();

        // Ten minutes back takes the minutes form with its count and the ago suffix; three days
        // back takes the days form in the same way.
        assertEquals("10 minutes ago", TimeAgo.timeAgo(context, new DateTime().minusMinutes(10)));
        assertEquals("3 days ago", TimeAgo.timeAgo(context, new DateTime().minusDays(3)));
        // The single-day text goes without the suffix.
        assertEquals("Yesterday", TimeAgo.timeAgo(context, new DateTime().minusHours(30)));
    }

    @Test
    public void pluralPicksTheFormAndFillsTheCount() {
        Resources res = RuntimeEnvironment.getApplication().getResources();

        // The first count picks the plural form (one gives door, two gives doors), and the second
        // fills the number into that form's placeholder.
        assertEquals("1 door", res.getQuantityString(R.plurals.device_string_contact_sensor_door, 1, 1));
        assertEquals("2 doors", res.getQuantityString(R.plurals.device_string_contact_sensor_door, 2, 2));
        assertEquals("3 windows", res.getQuantityString(R.plurals.device_string_contact_sensor_window, 3, 3));
    }

    @Test
    public void supportedLanguagesComeFromTheArray() {
        // App.onCreate loads R.array.supportedLanguages.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);

        // Both en and EN pass, so the lookup ignores case; xx is not in the array.
        assertTrue(App.supportsLanguage("en"));
        assertTrue(App.supportsLanguage("EN"));
        assertFalse(App.supportsLanguage("xx"));
    }
}
