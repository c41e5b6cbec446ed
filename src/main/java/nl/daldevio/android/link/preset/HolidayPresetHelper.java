/*
 * Supplies the title, security-on description, gradient and icon selector for the holiday preset,
 * and like the away preset returns true for enablesPreventiveInAutomation where
 * DefaultPresetHelper returns false.
 */
package nl.daldevio.android.link.preset;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.preset.base.DefaultPresetHelper;

public class HolidayPresetHelper extends DefaultPresetHelper {
    @Override
    public int getPresetTitleResource() {
        return R.string.preset_holiday_title;
    }

    @Override
    public int getPresetDescriptionResource() {
        return R.string.security_on;
    }

    @Override
    public boolean enablesPreventiveInAutomation() {
        return true;
    }

    @Override
    public int getGradientArrayResource() {
        return R.array.holidayGradient;
    }

    @Override
    public int getPresetIconResource() {
        return R.drawable.preset_holiday_selector;
    }
}
