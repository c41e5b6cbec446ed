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
import nl.daldevio.android.link.library.link.days.LinkDayEnum;
import nl.daldevio.android.link.timer.TaskUtils;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.util.Utils;

/**
 * A dialog with options for selecting several days.
 * This fragment can be activated via a static method.
 *
 */
public class DayPickerDialogFragment extends LinkDialogFragment {

    private String TAG = DayPickerDialogFragment.class.getSimpleName();

    // Listener for changed days
    public interface OnDayChanged {
        void onDayChanged(List<LinkDayEnum> daySet);
    }

    // Views
    private View view;
    private TextView descriptionLabel;
    private TextView descriptionValue;
    private TextView cancelButton;
    private TextView okButton;
    private RecyclerView daysView;

    // Listeners, etc
    private OnDayChanged onDaySelectionChanged;

    /**
     * Creates an instance of this class and sets the selected days and listener.
     */
    public static DayPickerDialogFragment newInstance(TreeMap<LinkDayEnum, Boolean> preselectedMap, OnDayChanged listener) {
        // The map is kept by reference, so toggling writes straight into the caller's map. Every
        // day except DontRepeat needs a key in it, or building the result throws.
        DayPickerDialogFragment dayPickerDialogFragment = new DayPickerDialogFragment();
        dayPickerDialogFragment.setOnDaySelectionChanged(listener);
        dayPickerDialogFragment.setSelectedDayMap(preselectedMap);
        return dayPickerDialogFragment;
    }

    // Used to quickly store and remember all the toggle states
    private TreeMap<LinkDayEnum, Boolean> selectedDayMap = new TreeMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the basics of the view
        view = inflater.inflate(R.layout.dialog_day_picker, container);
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
                if (onDaySelectionChanged != null) {
                    // The listener receives the days switched on, in LinkDayEnum order, never
                    // DontRepeat.
                    onDaySelectionChanged.onDayChanged(new ArrayList<>(getUpdatedDayArray()));
                }
                dismiss();
            }
        });

        // RecyclerView to show the toggle list
        // Plug in the layout manager and adapter
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        daysView = (RecyclerView) view.findViewById(R.id.dayList);
        daysView.setLayoutManager(linearLayoutManager);
        daysView.setAdapter(daysAdapter);

        return view;
    }

    /**
     * Updates all the views, depending on the current state of the selected day toggles
     */
    @Override
    protected void updateView(boolean animateLabels, int delayMillis) {
        // The runnable is posted to the Looper of the calling thread, so call this from a thread
        // that has one. The view check skips the update if onCreateView has not run yet.
        final Runnable updateViewRunnable = new Runnable() {
            @Override
            public void run() {
                if (view != null && selectedDayMap != null) {
                    // Update the adapter, since it's showing stuff
                    daysAdapter.notifyDataSetChanged();

                    // Update the day explanation text
                    final String newText = TaskUtils.getDaysOfWeek(new ArrayList<>(getUpdatedDayArray()));
                    final String currentText = "" + descriptionValue.getText();

                    // Fading only when the summary text changes avoids a flicker on toggles that
                    // leave it unchanged. The new text is set after the 200 ms fade-out.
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

    public TreeMap<LinkDayEnum, Boolean> getSelectedDayMap() {
        return selectedDayMap;
    }

    public void setSelectedDayMap(TreeMap<LinkDayEnum, Boolean> selectedDayMap) {
        this.selectedDayMap = selectedDayMap;
    }

    /**
     * Walks LinkDayEnum in declaration order, skipping DontRepeat. A day missing from the map
     * yields null, which throws on unboxing.
     */
    private ArrayList<LinkDayEnum> getUpdatedDayArray() {
        ArrayList<LinkDayEnum> newDaySet = new ArrayList<>();

        for (LinkDayEnum linkDay : LinkDayEnum.values()) {
            if (linkDay != LinkDayEnum.DontRepeat && getSelectedDayMap().get(linkDay)) {
                newDaySet.add(linkDay);
            }
        }

        return newDaySet;

    }

    /**
     * Stores the toggled state of a day and refreshes the view.
     */
    private SwitchCompat.OnCheckedChangeListener toggleListener = new SwitchCompat.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The tag was set when the row was bound, so it names this row's day. The refresh is
            // delayed 200 ms.
            final LinkDayEnum linkDayEnum = (LinkDayEnum) compoundButton.getTag();
            selectedDayMap.put(linkDayEnum, isChecked);
            updateView(true, 200);
        }
    };

    /**
     * Returns the OnDayChanged listener.
     */
    public OnDayChanged getOnDaySelectionChanged() {
        return onDaySelectionChanged;
    }

    /**
     * Sets the current OnDayChanged listener.
     */
    public void setOnDaySelectionChanged(OnDayChanged onDaySelectionChanged) {
        this.onDaySelectionChanged = onDaySelectionChanged;
    }

    /**
     * RecyclerView.Adapter for the DayPicker
     */
    private RecyclerView.Adapter daysAdapter = new RecyclerView.Adapter<DayHolder>() {
        @Override
        public DayHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new DayHolder(LayoutInflater.from(DayPickerDialogFragment.this.getActivity()).inflate(R.layout.list_row_toggle_transparant, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(DayHolder holder, int i) {
            // Get the day and the toggle state from the map
            final LinkDayEnum linkDay = (LinkDayEnum) selectedDayMap.keySet().toArray()[i];
            // Row i shows the i-th key in TreeMap order, so DontRepeat gets a row too if the map
            // holds it. A null value throws on the comparison below.
            final Boolean toggleState = selectedDayMap.get(linkDay);

            // Fill in the textLabel for each day
            holder.dayName.setText(Utils.longDay(getActivity(), linkDay).substring(0, 1).toUpperCase() + Utils.longDay(getActivity(), linkDay).substring(1));

            // Need to disable the OnCheckedChangeListener before updating the actual View
            holder.daySwitch.setOnCheckedChangeListener(null);

            // Only update the switch when its state differs from the stored one
            if (holder.daySwitch.isChecked() != toggleState) {
                // A recycled holder still has the listener and tag of its previous row. Without
                // clearing the listener first, setChecked would store this state under the old day
                // and post another refresh that rebinds again.
                holder.daySwitch.setChecked(toggleState);
            }

            // Add the enum to the tag and occupy the OnCheckedChangeListener again
            holder.daySwitch.setTag(linkDay);
            holder.daySwitch.setOnCheckedChangeListener(toggleListener);

        }

        @Override
        public int getItemCount() {
            // One row per key in the map.
            return selectedDayMap != null ? selectedDayMap.size() : 0;
        }
    };

    /**
     * ViewHolder to hold TextView and a Switch
     */
    private class DayHolder extends RecyclerView.ViewHolder {

        public View parent;
        public SwitchCompat daySwitch;
        public TextView dayName;

        public DayHolder(View v) {
            super(v);

            this.parent = v;
            this.daySwitch = (SwitchCompat) v.findViewById(R.id.toggleSwitch);
            this.dayName = (TextView) v.findViewById(R.id.toggleLabel);
        }
    }

}
