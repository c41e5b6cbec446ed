/*
 * Loads bundled font files from the assets into static Typeface fields and, by reflection, points
 * the platform Typeface's built-in faces at them, so views asking for system fonts draw the
 * bundled ones. On Lollipop and later, each replaceFont call sets Typeface's whole system font map
 * to a new one-entry map, so only the last call's face remains. Earlier versions set the named
 * static Typeface field on each call. Reflection failures are only logged.
 */
package nl.daldevio.android.link.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class FontHelper {

    /**
     * Set only by loadProximaNovaFont; each stays null until that method runs.
     */
    public static Typeface DEFAULT;
    public static Typeface MONOSPACE;
    public static Typeface SANS_SERIF;
    public static Typeface SANS_SERIF_BLACK;
    public static Typeface SERIF;


    public static void loadProximaNovaFont(Context context) {
        DEFAULT = getProximafont(context,"fonts/lato-light.ttf");
        MONOSPACE = getProximafont(context,"fonts/lato-regular.ttf");
        SERIF = getProximafont(context,"fonts/lato-light.ttf");
        SANS_SERIF = getProximafont(context,"fonts/lato-semibold.ttf");
        SANS_SERIF_BLACK = getProximafont(context,"fonts/lato-medium.ttf");

        // Every base name gets the regular face rather than the field of the same name.
        replaceFont("DEFAULT", MONOSPACE);
        replaceFont("MONOSPACE", MONOSPACE);
        replaceFont("SERIF", MONOSPACE);
        replaceFont("SANS_SERIF", MONOSPACE);
        replaceFont("SANS_SERIF_BLACK", MONOSPACE);

        replaceFont("SANS_SERIF_CONDENSED", SANS_SERIF_BLACK);


        replaceFont("SANS_SERIF_CONDENSED_LIGHT", MONOSPACE);
        replaceFont("SANS_SERIF_LIGHT", MONOSPACE);
        replaceFont("SANS_SERIF_MEDIUM", MONOSPACE);
        replaceFont("SANS_SERIF_SMALLCAPS", MONOSPACE);
        replaceFont("SANS_SERIF_THIN", MONOSPACE);
        // On Lollipop and later this last call decides the result: "sans-serif" maps to the
        // regular face.
        replaceFont("SANS_MONOSPACE", MONOSPACE);
    }


    private static Typeface getProximafont(Context context, String fontName){
        return Typeface.createFromAsset(context.getAssets(), fontName);
    }

    private static void replaceFont(String staticTypefaceFieldName, final Typeface newTypeface) {
        if (isVersionGreaterOrEqualToLollipop()) {
            Map<String, Typeface> newMap = new HashMap<String, Typeface>();
            newMap.put("sans-serif", newTypeface);
            try {
                final Field staticField = Typeface.class.getDeclaredField("sSystemFontMap");
                // Lifts access checks so a non-public field can be written; the null target in set
                // marks a static field.
                staticField.setAccessible(true);
                staticField.set(null, newMap);
            } catch (NoSuchFieldException e) {
                Log.d("FontHelper", "Trying to replace font which does not exist " + e.getMessage());
            } catch (IllegalAccessException e) {
                Log.d("FontHelper", "We have no access to the font system right now" + e.getMessage());
            }

        } else {
            try {
                // A name that Typeface doesn't declare ends in the NoSuchFieldException branch and
                // is only logged.
                final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
                staticField.setAccessible(true);
                staticField.set(null, newTypeface);
            } catch (NoSuchFieldException e) {
                Log.d("FontHelper", "Trying to replace font which does not exist " + e.getMessage());
            } catch (IllegalAccessException e) {
                Log.d("FontHelper", "We have no access to the font system right now" + e.getMessage());
            }
        }
    }

    private static boolean isVersionGreaterOrEqualToLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

}
