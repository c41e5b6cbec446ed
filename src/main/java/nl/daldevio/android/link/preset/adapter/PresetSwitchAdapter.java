/*
 * Shows the presets as list_preset_item rows and highlights the one held in
 * selectedLinkPresetEnum; each bind hands the holder its preset and a flag saying whether that
 * preset is the selection.
 */
package nl.daldevio.android.link.preset.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;

public class PresetSwitchAdapter extends PresetAdapter<PresetSwitchViewHolder> {

    private static String TAG = PresetSwitchAdapter.class.getSimpleName();

    private LinkPresetEnum selectedLinkPresetEnum;

    @Override
    public PresetSwitchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater li = LayoutInflater.from(context);
        View v = li.inflate(R.layout.list_preset_item, parent, false);
        return new PresetSwitchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PresetSwitchViewHolder viewHolder, int pos) {
        // Identity comparison is enough for enum constants; while no selection is set, null
        // matches no row, so nothing is highlighted.
        viewHolder.update(presets[pos], presets[pos] == getSelectedLinkPresetEnum());
    }

    public LinkPresetEnum getSelectedLinkPresetEnum() {
        return selectedLinkPresetEnum;
    }

    public void setSelectedLinkPresetEnum(LinkPresetEnum selectedLinkPresetEnum) {
        this.selectedLinkPresetEnum = selectedLinkPresetEnum;
        // Rebinds every row so the old highlight is cleared and the new one is set.
        notifyDataSetChanged();
    }
}
