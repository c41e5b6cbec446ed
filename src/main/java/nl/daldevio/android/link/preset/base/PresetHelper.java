/*
 * Contract for per-preset display data: string, array and drawable resource ids, their loaded
 * forms given a Context, and whether the preset turns on preventive mode in automation.
 */
package nl.daldevio.android.link.preset.base;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface PresetHelper {

    int getPresetTitleResource();

    int getPresetDescriptionResource();

    boolean enablesPreventiveInAutomation();

    int getGradientArrayResource();

    int[] getGradientColorArray(Context context);

    int getPresetIconResource();

    Drawable getPresetIconResource(Context context);

}
