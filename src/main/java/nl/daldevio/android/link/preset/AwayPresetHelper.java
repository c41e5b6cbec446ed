/*
 * Supplies the title, security-on description, gradient and icon selector for the away preset, and
 * returns true for preventive mode in automation, which DefaultPresetHelper leaves false.
 */
package nl.daldevio.android.link.preset;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.preset.base.DefaultPresetHelper;

public class AwayPresetHelper extends DefaultPresetHelper {
    @Override
    public int getPresetTitleResource() {
        return R.string.preset_away_title;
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
        return R.array.awayGradient;
    }

    @Override
    public int getPresetIconResource() {
        return R.drawable.preset_away_selector;
    }
}
