/*
 * Base RecyclerView adapter over a fixed list of four presets in the order home, away, sleep,
 * holiday; subclasses create and bind the holders, and the item count follows the array length.
 */
package nl.daldevio.android.link.preset.adapter;

import android.support.v7.widget.RecyclerView;

import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;

public abstract class PresetAdapter<R extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<R> {

    private static String TAG = PresetAdapter.class.getSimpleName();

    protected LinkPresetEnum[] presets = {LinkPresetEnum.home, LinkPresetEnum.away, LinkPresetEnum.sleep, LinkPresetEnum.holiday};

    @Override
    public int getItemCount() {
        return presets.length;
    }

}
