/*
 * Fallback PresetHelper for presets without their own helper, and base of the four preset helpers:
 * it returns the home title and gradient, icon id 0 and false for preventive automation. The two
 * Context overloads load resources through the id getters, so a subclass that overrides an id gets
 * the matching colours or drawable with no further code.
 */
package nl.daldevio.android.link.preset.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

import nl.daldevio.android.link.R;

public class DefaultPresetHelper implements PresetHelper {

    @Override
    public int getPresetTitleResource() {
        return R.string.preset_home;
    }

    @Override
    public int getPresetDescriptionResource() {
        return R.string.preset_home;
    }

    @Override
    public boolean enablesPreventiveInAutomation() {
        return false;
    }

    @Override
    public int getGradientArrayResource() {
        return R.array.homeGradient;
    }

    @Override
    public int getPresetIconResource() {
        return 0;
    }

    @Override
    public int[] getGradientColorArray(Context context) {
        return context.getResources().getIntArray(getGradientArrayResource());
    }

    @Override
    public Drawable getPresetIconResource(Context context) {
        return context.getResources().getDrawable(getPresetIconResource());
    }

}
