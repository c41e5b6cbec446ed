/*
 * Shows a dialog with one switch per entry of a preset-to-Boolean map and reports back the presets
 * that are switched on. newInstance supplies the map and the listener. The adapter binds row i to
 * the i-th map key, and each switch writes its state back into the map through toggleListener,
 * which then schedules updateView to rebind the rows and refresh the summary text. OK hands the
 * selected presets to the listener, in enum order and without unknown, then dismisses the dialog;
 * Cancel only dismisses.
 */
package nl.daldevio.android.link.timer.picker;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.fragment.LinkDialogFragment;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.timer.TaskUtils;
import nl.daldevio.android.link.ui.ViewAnimationHelper;

public class PresetPickerDialogFragment extends LinkDialogFragment {

    private String TAG = PresetPickerDialogFragment.class.getSimpleName();

    /**
     * Receives a new list built on each OK press. The list is empty when no switch is on.
     */
    public interface onPresetListChanged {
        void onPresetsChanged(List<LinkPresetEnum> presetSet);
    }

    // Views
    private View view;
    private TextView descriptionLabel;
    private TextView descriptionValue;
    private TextView cancelButton;
    private TextView okButton;
    private RecyclerView presetsView;

    // Listeners, etc
    private onPresetListChanged onPresetSelectionChanged;

    /**
     * Stores the given map itself, not a copy, so switch changes land in the caller's map even
     * when the dialog is cancelled.
     */
    public static PresetPickerDialogFragment newInstance(TreeMap<LinkPresetEnum, Boolean> preselectedMap, onPresetListChanged listener) {
        PresetPickerDialogFragment presetPickerDialogFragment = new PresetPickerDialogFragment();
        presetPickerDialogFragment.setOnPresetSelectionChanged(listener);
        presetPickerDialogFragment.setSelectedPresetMap(preselectedMap);
        return presetPickerDialogFragment;
    }

    // Used to quickly store and remember all the toggle states
    private TreeMap<LinkPresetEnum, Boolean> selectedPresetMap = new TreeMap<>();

    /**
     * Wires both buttons and attaches the adapter. The rows come from selectedPresetMap as set by
     * newInstance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the basics of the view
        view = inflater.inflate(R.layout.dialog_preset_picker, container);
        descriptionLabel = (TextView) view.findViewById(R.id.descriptionLabel);
        descriptionValue = (TextView) view.findViewById(R.id.descriptionValue);

        cancelButton = (TextView) view.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        okButton = (TextView) view.findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPresetSelectionChanged != null) {
                    // The listener is optional; without one, OK just closes the dialog.
                    onPresetSelectionChanged.onPresetsChanged(getSelectedPresetList());
                }
                dismiss();
            }
        });

        // RecyclerView to show the toggle list
        // Plug in the layout manager and adapter
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        presetsView = (RecyclerView) view.findViewById(R.id.presetList);
        presetsView.setLayoutManager(linearLayoutManager);
        presetsView.setAdapter(presetAdapter);

        return view;
    }

    /**
     * The refresh runs later on this thread's Looper, after delayMillis. toggleListener passes
     * 200, so each toggle refreshes 200 ms after it happens, and several quick toggles each post
     * their own refresh.
     */
    @Override
    protected void updateView(boolean animateLabels, int delayMillis) {

        final Runnable updateViewRunnable = new Runnable() {
            @Override
            public void run() {
                // Skips the refresh when the view has not been created yet or no map is set.
                if (view != null && selectedPresetMap != null) {
                    // Update the adapter, since it's showing stuff
                    presetAdapter.notifyDataSetChanged();

                    // Update the preset explanation text
                    final String newText = TaskUtils.getPresetString(new ArrayList<>(getSelectedPresetList()));
                    // The concatenation turns the CharSequence into a String, so equals compares
                    // text rather than object types.
                    final String currentText = "" + descriptionValue.getText();

                    // Animates only when the summary changes: it fades out over 200 ms, swaps the
                    // text when the fade ends, then fades in over 200 ms, about 400 ms in all. An
                    // unchanged summary is set directly without animation.
                    if (!currentText.equals(newText)) {

                        ViewAnimationHelper.fadeOutView(descriptionValue, 200, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                descriptionValue.setText("" + newText);
                                ViewAnimationHelper.fadeInView(descriptionValue, 200);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                        });
                    } else {
                        descriptionValue.setText("" + newText);
                    }
                }
            }
        };

        Handler handler = new Handler();
        handler.postDelayed(updateViewRunnable, delayMillis);
    }

    public TreeMap<LinkPresetEnum, Boolean> getSelectedPresetMap() {
        return selectedPresetMap;
    }

    public void setSelectedPresetMap(TreeMap<LinkPresetEnum, Boolean> selectedPresetMap) {
        this.selectedPresetMap = selectedPresetMap;
    }

    /**
     * Walks LinkPresetEnum.values() rather than the map. The result therefore follows enum
     * declaration order and leaves out unknown even when its switch is on.
     */
    private List<LinkPresetEnum> getSelectedPresetList() {
        List<LinkPresetEnum> newPresetSet = new ArrayList<>();

        TreeMap<LinkPresetEnum, Boolean> selectedPresets = getSelectedPresetMap();
        for (LinkPresetEnum preset : LinkPresetEnum.values()) {
            if (preset != LinkPresetEnum.unknown) {
                // Unboxes the stored Boolean, so the map needs a non-null value for every preset
                // other than unknown, or this throws a NullPointerException.
                if (selectedPresets.get(preset)) {
                    newPresetSet.add(preset);
                }
            }
        }

        return newPresetSet;

    }

    /**
     * Stores the toggled state of a preset and refreshes the view.
     */
    private SwitchCompat.OnCheckedChangeListener toggleListener = new SwitchCompat.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            final LinkPresetEnum linkPresetEnum = (LinkPresetEnum) compoundButton.getTag();
            // Writes into the shared map immediately. OK reads the map as it stands, and Cancel
            // does not undo the change.
            selectedPresetMap.put(linkPresetEnum, isChecked);
            updateView(true, 200);
        }
    };

    /**
     * Returns the onPresetListChanged listener.
     */
    public onPresetListChanged getOnPresetSelectionChanged() {
        return onPresetSelectionChanged;
    }

    /**
     * Sets the current onPresetListChanged listener.
     */
    public void setOnPresetSelectionChanged(onPresetListChanged onPresetSelectionChanged) {
        this.onPresetSelectionChanged = onPresetSelectionChanged;
    }

    /**
     * RecyclerView.Adapter for the PresetPicker
     */
    private RecyclerView.Adapter presetAdapter = new RecyclerView.Adapter<PresetHolder>() {
        @Override
        public PresetHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            // Inflated without attaching to the parent, since the RecyclerView adds the row
            // itself.
            return new PresetHolder(LayoutInflater.from(PresetPickerDialogFragment.this.getActivity()).inflate(R.layout.list_row_toggle_transparant, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(PresetHolder holder, int i) {
            // Get the preset and the toggle state from the map
            final LinkPresetEnum linkPresetEnum = (LinkPresetEnum) selectedPresetMap.keySet().toArray()[i];
            // Row i shows the i-th key in TreeMap order, the same keys getItemCount counts. For
            // example, with keys for three presets, position 2 holds the last of them in enum
            // order. The Boolean is unboxed by the comparison and by setChecked, so it must not be
            // null.
            final Boolean toggleState = selectedPresetMap.get(linkPresetEnum);

            // Fill in the textLabel for each preset
            holder.presetName.setText(TaskUtils.longPreset(PresetPickerDialogFragment.this.getActivity(), linkPresetEnum));

            // Need to disable the OnCheckedChangeListener before updating the actual View
            holder.presetSwitch.setOnCheckedChangeListener(null);

            // Only update the switch when its state differs from the stored one
            if (holder.presetSwitch.isChecked() != toggleState) {
                // The listener is detached at this point, so this programmatic change on a
                // recycled row never reaches toggleListener. Binding therefore never writes back
                // into the map or schedules another refresh.
                holder.presetSwitch.setChecked(toggleState);
            }

            // Add the enum to the tag and occupy the OnCheckedChangeListener again
            holder.presetSwitch.setTag(linkPresetEnum);
            // The tag set just above tells the shared listener which preset this switch controls.
            holder.presetSwitch.setOnCheckedChangeListener(toggleListener);

        }

        @Override
        public int getItemCount() {
            // A null map shows an empty list instead of failing.
            return selectedPresetMap != null ? selectedPresetMap.size() : 0;
        }
    };

    /**
     * ViewHolder to hold TextView and a Switch
     */
    private class PresetHolder extends RecyclerView.ViewHolder {

        public View parent;
        public SwitchCompat presetSwitch;
        public TextView presetName;

        public PresetHolder(View v) {
            super(v);

            this.parent = v;
            this.parent.setBackgroundResource(R.drawable.md_transparent);
            this.presetSwitch = (SwitchCompat) v.findViewById(R.id.toggleSwitch);
            this.presetName = (TextView) v.findViewById(R.id.toggleLabel);
        }
    }

}
