/*
 * Supplies the title, security-off description, gradient and icon selector for the home preset;
 * enablesPreventiveInAutomation is not overridden, so it stays false from DefaultPresetHelper.
 */
package nl.daldevio.android.link.preset;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.preset.base.DefaultPresetHelper;

public class HomePresetHelper extends DefaultPresetHelper {
    @Override
    public int getPresetTitleResource() {
        return R.string.preset_home_title;
    }

    @Override
    public int getPresetDescriptionResource() {
        return R.string.security_off;
    }

    @Override
    public int getGradientArrayResource() {
        return R.array.homeGradient;
    }

    @Override
    public int getPresetIconResource() {
        return R.drawable.preset_home_selector;
    }
}
