/*
 * Shows how many automation tasks each preset has and whether automatic sleep is configured, and
 * keeps both up to date by polling the gateway. Each onResume reloads the handshake and core data,
 * increments pollGeneration and starts getAutomationTasks. A successful fetch rebuilds the
 * per-preset counts with listToTreeMap, refreshes the list and sleep label in updateView, and
 * schedules the next fetch five seconds later through updateLater. An error retries after two
 * seconds, except a 404, which closes the activity. The pause flag and the generation counter stop
 * stale polling chains, and a local broadcast receiver or the sleep row hands navigation to the
 * host AutomationActivity.
 */
package nl.daldevio.android.link.automation.task.overview.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.automation.AutomationActivity;
import nl.daldevio.android.link.automation.action.base.ActionHelpers;
import nl.daldevio.android.link.automation.task.edit.TaskEditInterface;
import nl.daldevio.android.link.automation.task.edit.input.autosleep.SleepModeInputFragment;
import nl.daldevio.android.link.automation.task.edit.input.autosleep.v13.SleepModeInputFragmentV13;
import nl.daldevio.android.link.automation.task.edit.input.base.InputScreen;
import nl.daldevio.android.link.automation.task.overview.adapter.AutomationOverviewAdapter;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.action.device.DeviceStateActionModel;
import nl.daldevio.android.link.library.link.automation.model.autosleepv13.AutoSleepModel;
import nl.daldevio.android.link.library.link.automation.model.condition.ConditionType;
import nl.daldevio.android.link.library.link.automation.model.condition.preset.SpecificPresetCondition;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.automation.response.GetAutomationTasksResponse;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.preset.base.PresetHelpers;
import nl.daldevio.android.link.ui.ScrollableLinearLayoutManager;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.ui.ViewAnimationHelper;
import nl.daldevio.android.link.util.Utils;

/**
 * Fragment shows overview of all available presets, and the available amount of tasks for these presets.
 */
public class AutomationOverviewFragment extends Fragment
{
   /**
    * Serves both as the broadcast action the receiver is registered for and as the extra name that
    * carries the selected LinkPresetEnum.
    */
   public static final String PRESET_TASK_OVERVIEW_KEY = "presetSelected";
   public static final String DEVICE_ID_KEY = "device";

   private static String TAG = "AutomationOverviewFragment";

   private Toolbar toolbar;
   private View loadingView;
   private View sleepRow;
   private TextView sleepValue;
   private RecyclerView tasksView;
   private AutomationOverviewAdapter tasksAdapter;

   private List<TaskModel> tasks = new ArrayList<>();
   /**
    * Maps every preset to its task count, ordered by the enum's declaration order through the
    * TreeMap. It stays null until the first successful fetch.
    */
   private TreeMap<LinkPresetEnum, Integer> presetSortedMap;
   private CoreResponse coreResponse;
   private HandshakeModel handshake;

   /**
    * Registered in onResume and unregistered in onPause, so broadcasts only navigate while the
    * fragment is resumed.
    */
   private BroadcastReceiver goToPresetTaskReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         // A missing extra yields null and is ignored. Any other Serializable type in the extra
         // would fail this cast.
         LinkPresetEnum lpe = (LinkPresetEnum) intent.getSerializableExtra(PRESET_TASK_OVERVIEW_KEY);

         Log.d(TAG, "received " + lpe);

         if (lpe != null)
         {
            goToPresetTaskOverview(lpe);
         }

      }
   };
   /**
    * Cleared on resume and set on pause. updateLater checks it both when scheduling and when the
    * delayed runnable fires.
    */
   boolean pause;
   /**
    * Each request and delayed runnable captures this value and only continues polling while it
    * still matches. Example: a runnable from generation 1 is pending, and the fragment pauses and
    * resumes to generation 2. That runnable then does nothing, so only one polling loop survives.
    */
   private int pollGeneration;

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater_, ViewGroup container_, Bundle savedInstanceState_)
   {
      View v = inflater_.inflate(R.layout.fragment_automation_overview, container_, false);

      loadingView = v.findViewById(R.id.loadingLayout);

      // Auto-measure lets the RecyclerView size itself to its items.
      ScrollableLinearLayoutManager layoutManager = new ScrollableLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

      layoutManager.setAutoMeasureEnabled(true);
      layoutManager.setCanScrollVertically(false);

      tasksView = (RecyclerView) v.findViewById(R.id.presetOverviewList);
      // With no item animator, the notifyDataSetChanged call on every poll refreshes the rows
      // without change animations.
      tasksView.setItemAnimator(null);
      tasksAdapter = new AutomationOverviewAdapter();
      tasksView.setAdapter(tasksAdapter);
      tasksView.setLayoutManager(layoutManager);
      tasksView.setHasFixedSize(true);

      sleepRow = v.findViewById(R.id.sleepRow);
      sleepRow.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view_)
         {
            // API 13 and later edits the auto-sleep model from the core data read in onResume.
            // Older gateways edit a sleep task found in the fetched task list instead.
            if ( handshake != null && handshake.getApiVersion() >= 13 )
            {
               goToAutomaticSleepTaskV13(coreResponse.getAutomation().getAutoSleep());
            }
            else
            {
               // no need for network call here
               TaskModel currentAutomaticSleepTask = getAutoSleepTask(tasks);

               if (currentAutomaticSleepTask != null)
               {
                  goToAutomaticSleepTaskV11(currentAutomaticSleepTask, false);
               }
               else
               {
                  // With no existing sleep task, an empty TaskModel is opened and flagged as new.
                  goToAutomaticSleepTaskV11(new TaskModel(), true);
               }
            }
         }
      });

      sleepValue = (TextView) v.findViewById(R.id.automaticSleepValue);

      return v;
   }

   @Override
   public void onResume()
   {
      super.onResume();

      // Re-read on every resume; listToTreeMap, updateView and the sleep row click all use these
      // values.
      handshake = App.getInstance().getGatewayConnection().getHandshake();
      coreResponse = App.getInstance().getCoreLinkData();
      toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

      ToolbarHelper.setTitle(toolbar, R.string.automation_main_title);

      // When the fragment is detached from its activity, the listener removes itself and
      // re-dispatches the click on the button.
      toolbar.setNavigationOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View view_)
         {
            Log.d(TAG, "backpressed");

            if (getActivity() != null)
            {
               getActivity().onBackPressed();
            }
            else
            {
               toolbar.setNavigationOnClickListener(null);

               view_.performClick();
            }
         }
      });

      // Both updates happen before getAutomationTasks, so the new request captures the new
      // generation and its follow-up polls are allowed to run.
      pause = false;
      pollGeneration++;

      // Only this first load passes true; later polls from updateLater pass false, so the start
      // and end request signals bracket only the initial fetch.
      getAutomationTasks(true);
      LocalBroadcastManager.getInstance(getActivity()).registerReceiver(goToPresetTaskReceiver, new IntentFilter(PRESET_TASK_OVERVIEW_KEY));
   }

   @Override
   public void onPause()
   {
      pause = true;

      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(goToPresetTaskReceiver);

      super.onPause();
   }

   private void updateView()
   {
      // A response whose task list is null leaves the view untouched, and the loading view stays
      // visible.
      if (tasks != null)
      {
         tasksAdapter.setOverviewMap(presetSortedMap);
         tasksAdapter.notifyDataSetChanged();
         tasksView.setVisibility(View.VISIBLE);

         boolean autosleepExists = false;

         // This is the same API 13 split as the sleep row click; for integers, greater than 12
         // equals at least 13.
         if ( handshake != null && handshake.getApiVersion() > 12 )
         {
            // Counts as configured only when the model exists and has both a start and an end
            // time.
            autosleepExists = coreResponse.getAutomation().getAutoSleep() != null &&
               coreResponse.getAutomation().getAutoSleep().getStartTime() != null &&
               coreResponse.getAutomation().getAutoSleep().getEndTime() != null;
         }
         else
         {
            autosleepExists = getAutoSleepTask(tasks) != null;
         }

         sleepValue.setText(autosleepExists ? R.string.automation_automatic_sleep_mode_configured : R.string.automation_automatic_sleep_mode_not_configured);

         // The loading overlay fades out over 500 ms on the first update only; after that it is
         // GONE and this block is skipped.
         if (loadingView.getVisibility() != View.GONE)
         {
            ViewAnimationHelper.fadeOutView(loadingView, 500, new Animation.AnimationListener()
            {
               @Override
               public void onAnimationStart(Animation animation_) { }

               @Override
               public void onAnimationEnd(Animation animation_)
               {
                  loadingView.setVisibility(View.GONE);
               }

               @Override
               public void onAnimationRepeat(Animation animation_) { }
            });
         }
      }
   }

   private void getAutomationTasks(final boolean animateLoad)
   {
      // If any precondition fails, no request is sent and no retry is scheduled, so polling stops
      // until the next onResume.
      if ( getActivity() != null && App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().hasValidHandshake() )
      {
         // The same id pairs sendStartRequest with the sendEndRequest call in whichever listener
         // runs.
         final String requestId = Utils.getUniqueID();
         final int generation = pollGeneration;

         if ( animateLoad )
         {
            Utils.sendStartRequest(getActivity(), requestId);
         }

         Response.ErrorListener errorListener = new Response.ErrorListener()
         {
            @Override
            public void onErrorResponse(VolleyError error)
            {
               if ( getActivity() != null )
               {
                  // A null error, an error without a network response, or any status other than
                  // 404 schedules a retry in 2 seconds. A 404 finishes the activity, with a
                  // transition when it is an AppCompatActivity. Neither happens while the fragment
                  // is detached.
                  if (error == null || error.networkResponse == null || error.networkResponse.statusCode != HttpURLConnection.HTTP_NOT_FOUND)
                  {
                     if (generation == pollGeneration) { updateLater(2000); }
                  }
                  else
                  {
                     if (getActivity() instanceof AppCompatActivity)
                     {
                        ((AppCompatActivity)getActivity()).supportFinishAfterTransition();
                     }
                     else
                     {
                        getActivity().finish();
                     }
                  }
               }

               // The end signal goes through the app's current activity because this fragment may
               // already be detached. It is sent after both branches.
               if ( animateLoad && App.getInstance().getCurrentActivity() != null )
               {
                  Utils.sendEndRequest(App.getInstance().getCurrentActivity(), requestId);
               }
            }
         };

         LinkRequestHandler.getAutomationTasks(App.getInstance().getGatewayConnection(), new Response.Listener<GetAutomationTasksResponse>()
         {
            @Override
            public void onResponse(GetAutomationTasksResponse response_)
            {
               // Unlike the error path, this does not check whether the fragment is still attached
               // before updating its views.
               tasks = response_.getTasks();

               presetSortedMap = listToTreeMap(coreResponse, tasks);

               updateView();

               if ( animateLoad && App.getInstance().getCurrentActivity() != null )
               {
                  Utils.sendEndRequest(App.getInstance().getCurrentActivity(), requestId);
               }

               // Success polls again after 5 seconds, but only if no resume has started a newer
               // generation in the meantime.
               if (generation == pollGeneration) { updateLater(5000); }
            }
         }, errorListener);
      }
   }

   private void updateLater(int millis_)
   {
      // The generation is captured when the delay starts. new Handler() binds to the calling
      // thread's looper, which here is the thread the request callbacks run on.
      if ( !pause )
      {
         final int generation = pollGeneration;
         Runnable runnable = new Runnable()
         {
            @Override
            public void run()
            {
               // Rechecked when the runnable fires because the fragment may have paused or resumed
               // during the delay.
               if (!pause && generation == pollGeneration)
               {
                  getAutomationTasks(false);
               }
            }
         };

         new Handler().postDelayed(runnable, millis_);
      }
   }

   /**
    * Support method to go to preset task overview page.
    * @param lpe_ preset to load
    */
   protected void goToPresetTaskOverview(LinkPresetEnum lpe_)
   {
      ((AutomationActivity) getActivity()).loadPresetRoomDeviceTasks(lpe_);
      ((AutomationActivity) getActivity()).setPreset(lpe_);
   }

   /**
    * Builds the pre-API-13 sleep editor from the AutoSleepAction helper. It registers the task as
    * current when the activity implements TaskEditInterface, marks the screen as new when it is a
    * SleepModeInputFragment, and then loads it into the activity.
    */
   protected void goToAutomaticSleepTaskV11(TaskModel sleepTask_, boolean newSleepTask_)
   {
      InputScreen sleepModeInputScreen = ActionHelpers.get(ActionType.AutoSleepAction).getAutomationInputScreen(sleepTask_);

      if (getActivity() instanceof TaskEditInterface)
      {
         ((TaskEditInterface) getActivity()).setCurrentTask(sleepTask_, true);
      }

      if (sleepModeInputScreen instanceof SleepModeInputFragment)
      {
         ((SleepModeInputFragment) sleepModeInputScreen).setNewSleepTask(newSleepTask_);
      }

      ((AutomationActivity) getActivity()).loadContent(sleepModeInputScreen, false, false);
   }

   protected void goToAutomaticSleepTaskV13(AutoSleepModel autoSleep_)
   {
      SleepModeInputFragmentV13 sleepModeInputFragment = new SleepModeInputFragmentV13();

      sleepModeInputFragment.setStartValue(autoSleep_);
      // The new-task flag is true only for a non-null model missing a start or end time. Example:
      // start 22:00 with no end time gives true, while a null model gives false.
      sleepModeInputFragment.setNewSleepTask( (autoSleep_ != null && (autoSleep_.getStartTime() == null || autoSleep_.getEndTime() == null )) );

      ((AutomationActivity) getActivity()).loadContent(sleepModeInputFragment, false, false);
   }

   /**
    * Every preset starts at 0 so presets without tasks still appear. If either input is null, all
    * counts stay 0. Otherwise each preset is checked against every task, which costs presets times
    * tasks.
    */
   private TreeMap<LinkPresetEnum, Integer> listToTreeMap(@Nullable CoreResponse coreResponse_, @Nullable List<TaskModel> taskModels_)
   {
      Log.d(TAG, "coreResponse != null && models != null = " + ( coreResponse_ != null && taskModels_ != null ) );

      TreeMap<LinkPresetEnum, Integer> result = new TreeMap<>();

      for( LinkPresetEnum lpe : LinkPresetEnum.values() )
      {
         result.put(lpe, 0);
      }

      if (coreResponse_ != null && taskModels_ != null)
      {
         // get preset from condition, and if action contains action that contains state, add to
         // appropriate enum.
         for (LinkPresetEnum lpe : LinkPresetEnum.values())
         {
            // Looked up once per preset, then applied to all tasks that match it.
            boolean presetEnablesPreventive = PresetHelpers.get(lpe).enablesPreventiveInAutomation();

            Log.d(TAG, "enum = " + lpe);

            Integer totalPerEnum = 0;

            for (TaskModel taskModel : taskModels_)
            {
               // Assumes any condition of type SpecificPreset is a SpecificPresetCondition; tasks
               // without one are skipped.
               SpecificPresetCondition specificPresetCondition = (SpecificPresetCondition) taskModel
                  .getConditionOfType(ConditionType.SpecificPreset);

               if (specificPresetCondition != null && lpe == specificPresetCondition.getPreset())
               {
                  DeviceStateActionModel stateAction = (DeviceStateActionModel) taskModel.getFirstInstanceOfActionType(DeviceStateActionModel.class);

                  // A task counts when its first DeviceStateActionModel has a non-null state that
                  // does something, or when the preset enables preventive and that action's device
                  // is preventive. Example: one task with an effective state plus one stateless
                  // task on a preventive device gives 2, or 1 if the preset does not enable
                  // preventive.
                  boolean hasState = stateAction != null && stateAction.getState() != null && stateAction.doesSomething();
                  boolean isPreventive = false;

                  DeviceModel deviceModel = null;

                  if ( stateAction != null )
                  {
                     // A device id unknown to the core data leaves deviceModel null, which counts
                     // as not preventive.
                     deviceModel = coreResponse_.getDeviceForId(stateAction.getDeviceId());
                  }

                  if ( deviceModel != null )
                  {
                     isPreventive = deviceModel.isPreventive();
                  }

                  if (hasState || (presetEnablesPreventive && isPreventive))
                  {
                     totalPerEnum += 1;

                     Log.d(TAG, taskModel.toString());
                  }
               }
            }

            Log.d(TAG, "total for enum " + lpe + " = " + totalPerEnum);
            Log.d(TAG, "-----");

            result.put(lpe, totalPerEnum);
         }
      }

      return result;
   }

   /**
    * Returns the first task that has both an AutoSleepAction and an AutoSleep condition. A null
    * list or no match returns null.
    */
   private TaskModel getAutoSleepTask(List<TaskModel> taskModels_)
   {
      if (taskModels_ != null)
      {
         for (TaskModel taskModel : taskModels_)
         {
            if (taskModel.getActionOfType(ActionType.AutoSleepAction) != null &&
                  taskModel.getConditionOfType(ConditionType.AutoSleep) != null)
            {
               return taskModel;
            }
         }
      }

      return null;
   }
}
