/*
 * Supplies the title, gradient and icon selector for the sleep preset with the security-on
 * description, yet inherits false for enablesPreventiveInAutomation from DefaultPresetHelper,
 * unlike away and holiday.
 */
package nl.daldevio.android.link.preset;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.preset.base.DefaultPresetHelper;

public class SleepPresetHelper extends DefaultPresetHelper {
    @Override
    public int getPresetTitleResource() {
        return R.string.preset_sleep_title;
    }

    @Override
    public int getPresetDescriptionResource() {
        return R.string.security_on;
    }

    @Override
    public int getGradientArrayResource() {
        return R.array.sleepGradient;
    }

    @Override
    public int getPresetIconResource() {
        return R.drawable.preset_sleep_selector;
    }
}
