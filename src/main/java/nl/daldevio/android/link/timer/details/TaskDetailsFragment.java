/*
 * Lets the user create a new timer task for a device or edit an existing one, and saves, updates
 * or removes it through LinkRequestHandler. The arguments pick the mode: a task id loads that task
 * from the gateway, while a device id alone starts from a fresh model with all seven days
 * selected. Two copies are kept, originalTimer as loaded and updatedTimer as edited. The name
 * field, the time pickers and the day checkboxes write into updatedTimer and then call updateView,
 * which repaints the screen from it. Leaving through the toolbar navigation saves only when
 * shouldEdit finds a valid task that is new or changed.
 */
package nl.daldevio.android.link.timer.details;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsActivity;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.days.LinkDayEnum;
import nl.daldevio.android.link.library.link.timer.model.TimerTaskModel;
import nl.daldevio.android.link.timer.TaskUtils;
import nl.daldevio.android.link.timer.details.adapter.DaySelectorAdapter;
import nl.daldevio.android.link.timer.picker.DayPickerDialogFragment;
import nl.daldevio.android.link.timer.picker.TimePickerDialogFragment;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.util.Utils;

import org.joda.time.DateTimeField;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.joda.time.chrono.ISOChronology;

public class TaskDetailsFragment extends Fragment {

    /**
     * Argument keys read in onCreate; a value of -1 or a missing key counts as absent.
     */
    public static final String TASK_ID_KEY = "taskid";
    public static final String DEVICE_ID_KEY = "deviceid";
    public static final String IS_EDIT = "is_edit";
    private static String TAG = "TaskDetailsFragment";
    /**
     * Codes passed to showErrorDialog to choose which error dialog, and which retry action, is
     * shown.
     */
    private final int ERROR_RETRIEVING_TASK = 0;
    private final int ERROR_SAVING_TASK = 1;
    private final int ERROR_REMOVING_TASK = 2;
    public View nameLayout;
    public View time1Layout;
    public View time2Layout;
    private Bundle bundle;
    /**
     * Both ids use -1 to mean unset; onResume leaves the screen when neither mode was set up.
     */
    private int timerId = -1;
    private int deviceId = -1;
    private boolean isEdit = false;
    private TextView time1Value;
    private TextView time2Value;
    private Button removeButton;
    private Toolbar toolbar;
    private EditText nameValue;
    /**
     * originalTimer holds the task as created or loaded, and updatedTimer holds the user's edits,
     * so shouldEdit can compare the two to detect changes.
     */
    private TimerTaskModel originalTimer;
    private TimerTaskModel updatedTimer;

    private DaySelectorAdapter daySelectorAdapter;
    private RecyclerView daySelectorView;
    private View loadingView;
    /**
     * The most recent dialog shown, kept so onPause can dismiss it.
     */
    private MaterialDialog openDialog;
    /**
     * Maps a time layout's view id to true while a press animation is due for it;
     * setToAnimateChange sets the flag and animateChange clears it.
     */
    private TreeMap<Integer, Boolean> animationMap = new TreeMap<>();
    /**
     * One upper-case initial per weekday, Monday first, filled by getDayStringList for the day
     * selector.
     */
    private List<String> dayStringList = new ArrayList<>();
    /**
     * Day to checked state, shared with DaySelectorAdapter; getUpdatedDayArray needs an entry for
     * every day except DontRepeat, because a missing entry unboxes null and throws.
     */
    private TreeMap<LinkDayEnum, Boolean> selectedDayMap = new TreeMap<>();

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Copies the typed name into updatedTimer, if one exists yet, and repaints so
        // completedSetting and shouldEdit see the new title.
        @Override
        public void afterTextChanged(Editable editable) {
            if (updatedTimer != null) {
                updatedTimer.setTitle(editable.toString());
            }
            updateView();
        }
    };

    /**
     * Receives the time picked for the "on" timer, replaces it in updatedTimer and flags
     * time1Layout so the next updateView plays its press animation.
     */
    TimePickerDialogFragment.OnLinkTimerChangedCallback time1Callback = new TimePickerDialogFragment.OnLinkTimerChangedCallback() {
        @Override
        public void onLinkTimerChanged(TimerTaskModel.Timer timer) {
            updatedTimer.addOrReplaceTimer(timer);
            setToAnimateChange(time1Layout);
            updateView();
        }
    };

    /**
     * Same as time1Callback, for the "off" timer and time2Layout.
     */
    TimePickerDialogFragment.OnLinkTimerChangedCallback time2Callback = new TimePickerDialogFragment.OnLinkTimerChangedCallback() {
        @Override
        public void onLinkTimerChanged(TimerTaskModel.Timer timer) {
            updatedTimer.addOrReplaceTimer(timer);
            setToAnimateChange(time2Layout);
            updateView();
        }
    };

    /**
     * The checkbox tag must hold the LinkDayEnum of its day, given the cast; the new state goes
     * into selectedDayMap and the model's day list is rebuilt from the whole map, in enum order.
     */
    private CompoundButton.OnCheckedChangeListener checkBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            selectedDayMap.put((LinkDayEnum) buttonView.getTag(), isChecked);
            if (updatedTimer != null) {
                updatedTimer.setDays(getUpdatedDayArray());
                updateView();
            }
        }
    };



    /**
     * Reads the mode from the arguments. If both ids are given, the task id wins and isEdit ends
     * true, but the device id and the all-days default are still stored.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();

        if(bundle != null) {
            if(bundle.containsKey(DEVICE_ID_KEY) && (bundle.getInt(DEVICE_ID_KEY, -1) != -1)) {
                deviceId = bundle.getInt(DEVICE_ID_KEY);
                isEdit = false;
                // Fills selectedDayMap with every day checked, so a new task starts out repeating
                // daily.
                getDefaultDayMap();
            }

            if(bundle.containsKey(TASK_ID_KEY) && (bundle.getInt(TASK_ID_KEY, -1) != -1)) {
                timerId = bundle.getInt(TASK_ID_KEY);
                isEdit = true;
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up the views and wires their listeners; nothing here reads the models, which may
        // still be null until onResume or the network response sets them.
        View view = inflater.inflate(R.layout.fragment_abracadabra_task_details, container, false);
        loadingView = view.findViewById(R.id.loadingLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        nameLayout = view.findViewById(R.id.taskNameLayout);
        nameValue = (EditText) view.findViewById(R.id.taskName);
        nameValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done, Go, Next or a Back key event all end editing; the listener returns true
                // for every action, so it consumes them all.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                    nameValue.clearFocus();
                    // Turning focusability off and back on drops the focus without leaving the
                    // field unfocusable for later taps.
                    nameValue.setFocusable(false);
                    nameValue.setFocusableInTouchMode(false);
                    nameValue.setFocusable(true);
                    nameValue.setFocusableInTouchMode(true);
                    Utils.closeKeyboard(getActivity(), nameValue);
                }
                return true;
            }

        });
        nameValue.addTextChangedListener(watcher);


        time1Layout = view.findViewById(R.id.time1Layout);
        time1Value = (TextView) view.findViewById(R.id.time1Value);
        time1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edits the existing "on" timer when it has valid fields; otherwise the picker
                // opens on a new 12:00 timer with status "on".
                TimerTaskModel.Timer timerOn = updatedTimer.getFirstTimerWithStatus("on");
                if (timerOn != null && timerOn.hasValidFields()) {
                    showNewTimePicker(timerOn, time1Callback);
                } else {
                    showNewTimePicker(createNewTimer("on"), time1Callback);
                }
            }
        });

        time2Layout = view.findViewById(R.id.time2Layout);
        time2Value = (TextView) view.findViewById(R.id.time2Value);
        time2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same choice as the first time row, for the "off" timer.
                TimerTaskModel.Timer timerOff = updatedTimer.getFirstTimerWithStatus("off");
                if (timerOff != null && timerOff.hasValidFields()) {
                    showNewTimePicker(timerOff, time2Callback);
                } else {
                    showNewTimePicker(createNewTimer("off"), time2Callback);
                }
            }
        });

        removeButton = (Button) view.findViewById(R.id.removeButton);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the stored task id; updateView hides this button while updatedTimer's id
                // is -1, so it is only reachable for a saved task.
                removeTimer(timerId);
            }
        });

        // The toolbar belongs to the hosting activity, so this may be null if the layout has none.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        // Builds the day initials before the adapter is created, since the adapter receives this
        // list.
        getDayStringList();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, false);

        // The adapter is given the current selectedDayMap; later replacements of that field are
        // passed on through setSelectedDayMap and notifyDataSetChanged.
        daySelectorAdapter = new DaySelectorAdapter(selectedDayMap, dayStringList, checkBoxListener);
        daySelectorView = (RecyclerView) view.findViewById(R.id.daySelectorList);
        daySelectorView.setAdapter(daySelectorAdapter);
        daySelectorView.setLayoutManager(layoutManager);
        daySelectorView.setHasFixedSize(true);

        return view;
    }

    /**
     * Keeps the screen on while this screen is visible; onPause clears the flag.
     */
    @Override
    public void onResume() {
        super.onResume();

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if(isEdit) { //edit
            // In edit mode the task is fetched again on every resume, and the response replaces
            // both models.
            getTaskTimer(timerId, true);

        } else if(deviceId != -1) {
            // A new task's models are created only once, so returning to this fragment keeps the
            // edits already made.
            if (originalTimer == null && updatedTimer == null) {
                originalTimer = TaskUtils.createLinkTimer(deviceId);
                updatedTimer = TaskUtils.createLinkTimer(deviceId);

                // Both copies get the same day list, taken from the default map filled in
                // onCreate, so the days alone do not count as a change.
                originalTimer.setDays(getUpdatedDayArray());
                updatedTimer.setDays(getUpdatedDayArray());

                // Rebuilds the map from the model's days and hands it to the adapter so the
                // checkboxes match the model.
                selectedDayMap = getUpdatedDayMap();
                daySelectorAdapter.setSelectedDayMap(selectedDayMap);
                daySelectorAdapter.notifyDataSetChanged();

                time1Value.setText("");
                time2Value.setText("");
                Log.w(TAG, "New UpdateTimer: " + updatedTimer);
            }
            // The loading view stays up until this delayed repaint fades it out.
            updateViewInDelay(1000);
        } else {
            // Neither a task id nor a device id was given, so there is nothing to show.
            backOrFinish();
        }

        if (toolbar != null) {
            ToolbarHelper.setTitle(toolbar, isEdit ? R.string.abracadabra_task_details_title : R.string.abracadabra_task_details_new_title);
        }

    }

    /**
     * Clears the flag set in onResume and dismisses any open dialog so it does not outlive the
     * pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Shows the loading overlay 700 ms after pausing; on return it stays visible until the
        // delayed updateView in onResume fades it.
        final Runnable showLoading = new Runnable() {
            @Override
            public void run() {
                loadingView.clearAnimation();
                loadingView.setVisibility(View.VISIBLE);
            }
        };
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(showLoading, 700);

        if (openDialog != null) {
            openDialog.dismiss();
        }
    }

    /**
     * Repaints the screen from updatedTimer. While either model is missing it only shows the
     * loading view; once both exist it fades that view out over 500 ms and copies in the title,
     * the two time texts and the remove button state. Every call ends in updateMenu.
     */
    private void updateView() {
        if (originalTimer == null || updatedTimer == null) {
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.clearAnimation();
            }
        } else {
            if (loadingView.getVisibility() != View.GONE) {
                ViewAnimationHelper.fadeOutView(loadingView, 500, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

            // The watcher is detached while the text is set, because otherwise afterTextChanged
            // would fire, write the title back and call updateView again.
            if (!nameValue.getText().toString().equals("" + updatedTimer.getTitle())) {
                nameValue.removeTextChangedListener(watcher);
                nameValue.setText(updatedTimer.getTitle());
                nameValue.addTextChangedListener(watcher);
            }

            if (updatedTimer.getTimers() != null) {
                String time;
                // Row one shows the first "on" timer and row two the first "off" timer; a row with
                // no such timer keeps its previous text, which stays empty for a new task.
                if (updatedTimer.getFirstTimerWithStatus("on") != null) {
                    time = TaskUtils.timerToDescriptiveStringDescribeMoment(updatedTimer.getFirstTimerWithStatus("on"), false);
                    time1Value.setText(time);
                    if (animationMap.get(time1Layout.getId()) != null && animationMap.get(time1Layout.getId())) {
                        animateChange(time1Layout);
                    }
                }
                if (updatedTimer.getFirstTimerWithStatus("off") != null) {
                    time = TaskUtils.timerToDescriptiveStringDescribeMoment(updatedTimer.getFirstTimerWithStatus("off"), false);
                    time2Value.setText(time);
                    if (animationMap.get(time2Layout.getId()) != null && animationMap.get(time2Layout.getId())) {
                        animateChange(time2Layout);
                    }
                }
            }

            // An id of -1 marks a task not yet stored on the gateway, which has nothing to remove.
            if (updatedTimer.getId() == -1) {
                removeButton.setVisibility(View.GONE);
            } else {
                removeButton.setVisibility(View.VISIBLE);
            }
        }

        updateMenu();
    }

    /**
     * Checks that the task can be created: a day is selected, the name is not empty, and both time
     * rows show text. The time texts are non-empty only after updateView has written a description
     * for an "on" and an "off" timer.
     */
    private boolean completedSetting() {
        return updatedTimer != null
                && updatedTimer.getDays() != null && !updatedTimer.getDays().isEmpty()
                && !nameValue.getText().toString().isEmpty()
                && !time1Value.getText().toString().isEmpty()
                && !time2Value.getText().toString().isEmpty();
    }

    /**
     * Runs on every updateView, reinstalling the listeners each time. In edit mode the toolbar
     * menu is cleared; otherwise a menu click creates the task when completedSetting passes and
     * shows the not-saved dialog when it does not.
     */
    private void updateMenu() {
        if (isEdit) {
            toolbar.getMenu().clear();
        } else {
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (completedSetting()) {
                        addTimer(updatedTimer);
                    } else {
                        showNotSaveDialog();
                    }

                    return false;
                }
            });
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationBack();
            }
        });
    }

    /**
     * Saves on the way out when shouldEdit allows it, updating a stored task (id not -1) or
     * creating a new one; both paths call backOrFinish only after the request succeeds.
     */
    public void onNavigationBack() {
        if (shouldEdit()) {
            if (updatedTimer.getId() != -1) {
                editTimer(updatedTimer);
            } else {
                addTimer(updatedTimer);
            }
        } else {
            backOrFinish();
        }
    }

    /**
     * Posts updateView to the main looper after the given number of milliseconds; the post is not
     * cancelled if the fragment goes away first.
     */
    private void updateViewInDelay(int delay) {
        final Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                updateView();
            }
        };
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(updateRunnable, delay);
    }

    /**
     * Decides whether leaving should save. A new task (id -1) saves whenever its fields are valid;
     * a stored task saves only when it differs from originalTimer by the model's equals and is
     * valid. If either model is null, all three flags stay false and the result is false.
     */
    private boolean shouldEdit() {
        boolean hasUpdatedFields = false;
        boolean validTimer = false;
        boolean newTimer = false;
        if (updatedTimer != null && originalTimer != null) {
            hasUpdatedFields = !updatedTimer.equals(originalTimer);
            validTimer = updatedTimer.hasValidFields();
            newTimer = updatedTimer.getId() == -1;
        }

        if (newTimer) {
            return validTimer;
        }

        // Equivalent to hasUpdatedFields && validTimer.
        return !(!hasUpdatedFields || !validTimer);

    }

    private boolean showCreateButton() {
        return shouldEdit() && !isEdit;
    }

    /**
     * Opens the day picker on the model's current days and stores the chosen days back into
     * updatedTimer.
     */
    private void showDayDialog() {
        TreeMap<LinkDayEnum, Boolean> days = getUpdatedDayMap();
        FragmentManager fm = getFragmentManager();
        DayPickerDialogFragment.newInstance(days, new DayPickerDialogFragment.OnDayChanged() {
            @Override
            public void onDayChanged(List<LinkDayEnum> selectedDays) {
                updatedTimer.setDays(new ArrayList<>(selectedDays));
                Log.d(TaskDetailsFragment.class.getSimpleName(), updatedTimer.toString());
            }
        }).show(fm, "fragment_edit_link_timer_timer");
    }

    /**
     * Opens the time picker on the given timer; the callback decides which row is flagged for
     * animation.
     */
    private void showNewTimePicker(TimerTaskModel.Timer timer, TimePickerDialogFragment.OnLinkTimerChangedCallback callback) {
        FragmentManager fm = getFragmentManager();
        TimePickerDialogFragment.newInstance(timer, callback).show(fm, "fragment_edit_link_timer_timer");
    }

    /**
     * Loads the task with the given id and, on success, sets originalTimer to the response and
     * updatedTimer to a deep clone of it, so editing updatedTimer cannot change the copy used for
     * comparison. Does nothing if there is no activity or no gateway connection with a base URL.
     */
    private void getTaskTimer(int id, final boolean openRequest) {
        if (getActivity() != null && App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getBaseUrl() != null) {
            final String requestId = Utils.getUniqueID();

            // openRequest pairs a start signal with an end signal under the same request id; both
            // the success path and the error path send the end signal.
            if (openRequest) {
                Utils.sendStartRequest(getActivity(), requestId);
            }

            LinkRequestHandler.getTimerTask(App.getInstance().getGatewayConnection(), id, new Response.Listener<TimerTaskModel>() {
                @Override
                public void onResponse(TimerTaskModel response) {
                    originalTimer = response;
                    updatedTimer = TimerTaskModel.deepClone(originalTimer);

                    // The end signal goes through App's current activity, which does not need this
                    // fragment to still be attached.
                    if (openRequest && App.getInstance().getCurrentActivity() != null) {
                        Utils.sendEndRequest(App.getInstance().getCurrentActivity(), requestId);
                    }

                    if (getActivity() != null) {
                        updateViewInDelay(1000);
                    }

                    // The day map is rebuilt from the loaded days and passed to the adapter here,
                    // after the models are set, because getUpdatedDayMap reads updatedTimer.
                    selectedDayMap = getUpdatedDayMap();
                    daySelectorAdapter.setSelectedDayMap(selectedDayMap);
                    daySelectorAdapter.notifyDataSetChanged();
                    Log.w(TAG, "Edit UpdateTimer: " + updatedTimer);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (openRequest && App.getInstance().getCurrentActivity() != null) {
                        Utils.sendEndRequest(App.getInstance().getCurrentActivity(), requestId);
                    }

                    // The error dialog offers a retry that calls this method again, or a way back
                    // that finishes the activity.
                    if (getActivity() != null) {
                        showErrorDialog(ERROR_RETRIEVING_TASK);
                    }
                }
            });
        }
    }

    /**
     * Creates the task on the gateway behind a blocking progress dialog. On success the screen is
     * left; on failure the keep-screen-on flag is cleared and the save error dialog offers a
     * retry.
     */
    private void addTimer(TimerTaskModel task) {
        if (getActivity() != null && App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getBaseUrl() != null) {
            final MaterialDialog progress = showSaveDialog();
            // This form of sendStartRequest returns the request id that the matching
            // sendEndRequest calls use.
            final String requestId = Utils.sendStartRequest(getActivity());
            LinkRequestHandler.createTimer(App.getInstance().getGatewayConnection(), task, new Response.Listener<TimerTaskModel>() {
                @Override
                public void onResponse(TimerTaskModel response) {
                    Utils.sendEndRequest(getActivity(), requestId);
                    progress.dismiss();
                    backOrFinish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    Utils.sendEndRequest(getActivity(), requestId);
                    progress.dismiss();
                    showErrorDialog(ERROR_SAVING_TASK);
                }
            });
        }
    }

    /**
     * Same flow as addTimer, but updates the stored task; on failure the keep-screen-on flag is
     * left as it is.
     */
    private void editTimer(TimerTaskModel task) {
        if (getActivity() != null && App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getBaseUrl() != null) {
            final MaterialDialog progress = showSaveDialog();
            final String requestId = Utils.sendStartRequest(getActivity());
            LinkRequestHandler.editTimer(App.getInstance().getGatewayConnection(), task, new Response.Listener<TimerTaskModel>() {
                @Override
                public void onResponse(TimerTaskModel response) {
                    Utils.sendEndRequest(getActivity(), requestId);
                    progress.dismiss();
                    backOrFinish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.sendEndRequest(getActivity(), requestId);
                    progress.dismiss();
                    showErrorDialog(ERROR_SAVING_TASK);
                }
            });
        }
    }

    /**
     * Removes the task with the given id behind a progress dialog; on success the activity is
     * finished directly rather than through backOrFinish.
     */
    private void removeTimer(int id) {
        if (getActivity() != null && App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getBaseUrl() != null) {
            final MaterialDialog progress = showRemoveDialog();
            final String requestId = Utils.sendStartRequest(getActivity());
            LinkRequestHandler.removeTimer(App.getInstance().getGatewayConnection(), id, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    Utils.sendEndRequest(getActivity(), requestId);
                    progress.dismiss();
                    getActivity().finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Utils.sendEndRequest(getActivity(), requestId);
                    progress.dismiss();
                    showErrorDialog(ERROR_REMOVING_TASK);
                }
            });
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled and returns it, or returns null when there
     * is no activity; it is also stored in openDialog for onPause.
     */
    private MaterialDialog showSaveDialog() {
        if (getActivity() != null) {
            openDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(getActivity().getString(R.string.abracadabra_task_details_save_dialog_title))
                    .progress(true, 0)
                    .content(getActivity().getString(R.string.abracadabra_task_details_save_dialog_message))
                    .cancelable(false)
                    .show();

            return openDialog;
        } else {
            return null;
        }
    }

    /**
     * Same as showSaveDialog, with the remove title and message.
     */
    private MaterialDialog showRemoveDialog() {
        if (getActivity() != null) {
            openDialog =  new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(getActivity().getString(R.string.abracadabra_task_details_remove_dialog_title))
                    .progress(true, 0)
                    .content(getActivity().getString(R.string.abracadabra_task_details_remove_dialog_message))
                    .cancelable(false)
                    .show();

            return openDialog;
        } else {
            return null;
        }
    }

    /**
     * Tells the user the task is incomplete: OK closes the dialog and leaves the user on this
     * screen, while discard leaves the screen without saving.
     */
    private MaterialDialog showNotSaveDialog() {
        if (getActivity() != null) {
            openDialog = new MaterialDialog.Builder(getActivity())
                    .theme(Theme.DARK)
                    .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                    .title(R.string.abracadabra_task_details_save_error_dialog_title)
                    .content(R.string.abracadabra_task_details_setup_timer_days_error_message)
                    .positiveText(R.string.dialog_ok)
                    .negativeText(R.string.dialog_discard)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            openDialog.dismiss();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            backOrFinish();
                        }
                    })
                    .show();
        }

        return null;
    }

    /**
     * Builds a map from every LinkDayEnum value except DontRepeat to whether updatedTimer's days
     * contain it. With no model or no days, every entry is false. For example, days [Monday,
     * Friday] give Monday=true, Friday=true and all others false.
     */
    private TreeMap<LinkDayEnum, Boolean> getUpdatedDayMap() {
        TreeMap<LinkDayEnum, Boolean> daysMap = new TreeMap<>();
        List<LinkDayEnum> days = new ArrayList<>();
        if (updatedTimer != null && updatedTimer.getDays() != null) {
            days = updatedTimer.getDays();
        }

        for (LinkDayEnum day : LinkDayEnum.values()) {
            if (day != LinkDayEnum.DontRepeat) {
                if (!daysMap.containsKey(day)) {
                    daysMap.put(day, days.contains(day));
                }
            }
        }

        return daysMap;
    }

    /**
     * Turns selectedDayMap back into a list of the checked days in enum order, skipping
     * DontRepeat; for example, only Tuesday and Sunday checked gives [Tuesday, Sunday].
     */
    private ArrayList<LinkDayEnum> getUpdatedDayArray() {
        ArrayList<LinkDayEnum> days = new ArrayList<>();

        for (LinkDayEnum day : LinkDayEnum.values()) {
            if (day != LinkDayEnum.DontRepeat) {
                if (getSelectedDayMap().get(day)) {
                    days.add(day);
                }
            }
        }

        return days;
    }

    /**
     * Builds the dialog for one of the three error codes. Each is stored in openDialog, and
     * nothing is shown without an activity.
     */
    private void showErrorDialog(int type) {
        if (getActivity() != null) {
            switch (type) {
                case ERROR_RETRIEVING_TASK:
                    // Back or cancelling finishes the activity; retry loads the task again, but
                    // only in edit mode.
                    openDialog = new MaterialDialog.Builder(getActivity())
                            .theme(Theme.DARK)
                            .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                            .title(R.string.abracadabra_task_details_get_error_dialog_title)
                            .content(R.string.abracadabra_task_details_get_error_dialog_msg)
                            .negativeText(R.string.dialog_back)
                            .positiveText(R.string.dialog_retry)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                    getActivity().finish();
                                }
                            })
                            .cancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    getActivity().finish();
                                }
                            })
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                    if (isEdit) {
                                        getTaskTimer(timerId, true);
                                    }
                                }
                            })
                            .show();

                    break;
                case ERROR_SAVING_TASK:
                    // Retry repeats the save that failed, chosen by id as in onNavigationBack; OK
                    // only closes the dialog and keeps the edits.
                    openDialog = new MaterialDialog.Builder(getActivity())
                            .theme(Theme.DARK)
                            .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                            .title(R.string.abracadabra_task_details_save_error_dialog_title)
                            .content(R.string.abracadabra_task_details_save_error_dialog_msg)
                            .positiveText(R.string.dialog_retry)
                            .negativeText(R.string.dialog_ok)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                    if (updatedTimer.getId() != -1) {
                                        editTimer(updatedTimer);
                                    } else {
                                        addTimer(updatedTimer);
                                    }
                                }
                            })
                            .show();

                    break;

                case ERROR_REMOVING_TASK:
                    // Here the negative button is the one labelled retry, and it removes by
                    // updatedTimer's id; the positive OK button only closes the dialog.
                    openDialog = new MaterialDialog.Builder(getActivity())
                            .theme(Theme.DARK)
                            .backgroundColor(getActivity().getResources().getColor(R.color.dialogBackgroundColor))
                            .title(R.string.abracadabra_task_details_remove_error_dialog_title)
                            .content(R.string.abracadabra_task_details_remove_error_dialog_msg)
                            .positiveText(R.string.dialog_ok)
                            .negativeText(R.string.dialog_retry)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                    removeTimer(updatedTimer.getId());
                                }
                            })
                            .show();

                    break;
            }
        }
    }

    /**
     * Keyed by view id, so the flag survives until updateView reads it.
     */
    private void setToAnimateChange(View view) {
        animationMap.put(view.getId(), true);
    }

    /**
     * Presses the view 200 ms from now and releases it at 500 ms, giving a short highlight; the
     * release also clears the view's flag in animationMap. Both steps are skipped if the fragment
     * has lost its activity by then.
     */
    private void animateChange(final View v) {
        if (getActivity() != null) {
            final Runnable pressOn = new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        v.setPressed(true);
                    }
                }
            };

            final Runnable pressOff = new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        v.setPressed(false);
                        animationMap.put(v.getId(), false);
                    }
                }
            };

            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(pressOn, 200);
            mainHandler.postDelayed(pressOff, 500);
        }
    }

    /**
     * Builds a time event for 12:00:00 with the given "on" or "off" status, used when the matching
     * row has no valid timer. The LocalTime starts from instant 0 in UTC, which is midnight with
     * zero millis, and is then set to noon.
     */
    private TimerTaskModel.Timer createNewTimer(String onOff) {
        LocalTime time = new LocalTime(0, DateTimeZone.UTC);
        time = time.withMinuteOfHour(0);
        time = time.withHourOfDay(12);
        time = time.withSecondOfMinute(0);

        TimerTaskModel.Timer linkTimer = new TimerTaskModel.Timer();
        linkTimer.setEvent(TimerTaskModel.Event.time);
        linkTimer.setTime(time);


        TimerTaskModel.Action action = new TimerTaskModel.Action();
        action.setStatus(onOff);

        linkTimer.setAction(action);

        return linkTimer;
    }

    /**
     * Inside DeviceSettingsActivity a back press is sent to the activity; in any other host the
     * activity is finished.
     */
    private void backOrFinish() {
        if (getActivity() != null) {
            if (getActivity() instanceof DeviceSettingsActivity) {
                getActivity().onBackPressed();
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Picks the device locale if its full string (for example "nl_NL") matches a supported
     * language ignoring case, and English otherwise. It then adds the upper-cased first letter of
     * each ISO weekday, 1 for Monday through 7 for Sunday, so English gives M, T, W, T, F, S, S.
     * Each call appends to dayStringList rather than replacing it.
     */
    private void getDayStringList() {
        String[] supportedLanguages = App.getInstance().getResources().getStringArray(R.array.supportedLanguages);
        Locale defaultLocale = getResources().getConfiguration().locale;
        Locale currentLocale = Locale.ENGLISH;
        DateTimeField dayOfWeek = ISOChronology.getInstance().dayOfWeek();

        for (int i = 0; i < supportedLanguages.length; i++) {
            if(defaultLocale.toString().equalsIgnoreCase(supportedLanguages[i])) {
                currentLocale = defaultLocale;
            }
        }

        for (int i = 1; i < 8; i++) {
            String day = String.valueOf(dayOfWeek.getAsText(i, currentLocale).toUpperCase().charAt(0));
            dayStringList.add(day);
        }
    }

    /**
     * Only the seven weekday keys are set, which satisfies the rule getUpdatedDayArray depends on
     * for a new task.
     */
    private void getDefaultDayMap() {
        selectedDayMap.put(LinkDayEnum.Monday, true);
        selectedDayMap.put(LinkDayEnum.Tuesday, true);
        selectedDayMap.put(LinkDayEnum.Wednesday, true);
        selectedDayMap.put(LinkDayEnum.Thursday, true);
        selectedDayMap.put(LinkDayEnum.Friday, true);
        selectedDayMap.put(LinkDayEnum.Saturday, true);
        selectedDayMap.put(LinkDayEnum.Sunday, true);
    }

    public TreeMap<LinkDayEnum, Boolean> getSelectedDayMap() {
        return selectedDayMap;
    }

    /**
     * Only replaces the field; unlike onResume and getTaskTimer, it does not pass the map to
     * daySelectorAdapter.
     */
    public void setSelectedDayMap(TreeMap<LinkDayEnum, Boolean> selectedDayMap) {
        this.selectedDayMap = selectedDayMap;
    }

}
