/*
 * Sets up the settings screen for a scene device and, when the launching intent names a room,
 * builds a new empty scene in that room instead. Before the base activity starts, the create-mode
 * check fills the old and updated device and room fields. The toolbar then gets a close icon and a
 * save menu that requires a name first. SceneFlow shows a single SceneSettingsFragment. Actions
 * edited in a child activity come back through onActivityResult into the updated scene. Saving
 * sends new scenes to the gateway with addScene and hands every other case to the base save.
 */
package nl.daldevio.android.link.device.scene.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsActivity;
import nl.daldevio.android.link.device.base.settings.DeviceSettingsPageType;
import nl.daldevio.android.link.library.link.automation.model.action.ActionModel;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.scene.SceneDeviceModel;
import nl.daldevio.android.link.util.Utils;

public class SceneSettingsActivity extends DeviceSettingsActivity<SceneDeviceModel> {

    private static final String TAG = "SceneSettingsActivity";

    /**
     * Only the presence of this extra is checked; its value is never read. The room key below is
     * derived from it so the two stay paired.
     */
    public static final String NEW_SCENE_KEY = "create_new_scene_plox";
    public static final String NEW_SCENE_ROOM_KEY = NEW_SCENE_KEY + "_room_id";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // if scene is new, find room the scene will (and can) be placed in.
        if (shouldCreateNewScene()) {
            // A missing extra yields -1, but shouldCreateNewScene has already rejected that case,
            // so roomId is zero or more here.
            int roomId = getIntent().getIntExtra(NEW_SCENE_ROOM_KEY, -1);

            // Old and updated device are both set from the same freshly created scene, so the edit
            // starts with no changes against the old state.
            setUpdatedDevice(createNewEmptyScene(roomId));
            setOldDevice(getUpdatedDevice());

            // The room is resolved from the same id stored on the scene, keeping the scene's room
            // and the screen's room in agreement.
            setOldRoom(getRoomForId(roomId));
            setUpdatedRoom(getOldRoom());
        }

        // The create-mode setup runs before the base onCreate so the models are already in place
        // when the base setup begins.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void updateToolbar() {
        // The base toolbar is built first; create mode then replaces its navigation action and
        // adds the save menu on top.
        super.updateToolbar();

        if (shouldCreateNewScene()) {
            toolbar.setNavigationIcon(R.drawable.ic_cross_small);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // In create mode the close icon leaves without saving.
                    end();
                }
            });

            toolbar.inflateMenu(R.menu.menu_save);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem item) {
                    // new scene can only be saved if it has a name.
                    if (validateNewScene(getUpdatedDevice())) {
                        save();
                    } else {
                        showEnterNameDialog();
                    }
                    // Returning true marks the click as handled whether the save started or the
                    // name prompt was shown.
                    return true;
                }
            });
        }
    }

    @Override
    protected DeviceSettingsActivity<SceneDeviceModel>.SettingsFlowMap getSettingsFlow() {
        return new SceneFlow();
    }

    /**
     * Maps the overview page to a SceneSettingsFragment with no entries before or after it, so the
     * flow has a single page.
     */
    public class SceneFlow extends DeviceSettingsActivity<SceneDeviceModel>.SettingsFlowMap {
        public SceneFlow() {
            super();

            SceneSettingsFragment settingsFragment = new SceneSettingsFragment();
            put(DeviceSettingsPageType.SETTINGS_OVERVIEW,
                    new FragmentMapEntry(null, settingsFragment, null));
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results carrying both the action and the device extras are merged; other results
        // are left to the base class alone.
        if (data != null
                && data.hasExtra("RESULT_ACTION_KEY")
                && data.hasExtra("RESULT_DEVICE_KEY")) {
            ActionModel resultAction = (ActionModel) data
                    .getSerializableExtra("RESULT_ACTION_KEY");
            DeviceModel resultInitialDevice = (DeviceModel) data
                    .getSerializableExtra("RESULT_DEVICE_KEY");

            // The returned action replaces the scene's matching action or is appended, so editing
            // an existing row does not add a duplicate.
            updatedDevice.replaceOrAddAction(resultAction);
        }
    }

    /**
     * Checks if in addition to all required fields, if should create a new scene.
     *
     * @return the boolean
     */
    public boolean shouldCreateNewScene() {
        // Example: NEW_SCENE_KEY present and room id 0 gives true; room id missing reads as -1 and
        // gives false, as does an explicit -1.
        return getIntent().
                hasExtra(NEW_SCENE_KEY)
                && getIntent().hasExtra(NEW_SCENE_ROOM_KEY)
                && getIntent().getIntExtra(NEW_SCENE_ROOM_KEY, -1) > -1;
    }

    /**
     * Only the room id is set; the name stays unset until the user enters one, which
     * validateNewScene enforces.
     */
    private SceneDeviceModel createNewEmptyScene(int roomId) {
        SceneDeviceModel createdDevice = new SceneDeviceModel();
        createdDevice.setRoomId(roomId);
        return createdDevice;
    }

    protected boolean validateNewScene(SceneDeviceModel updatedDevice) {
        // An empty name fails, while a single space passes because only the length is tested.
        return updatedDevice != null
                && updatedDevice.getName() != null
                && updatedDevice.getName().length() > 0;
    }

    private void showEnterNameDialog() {
        // The dialog field is shared with the save progress dialog; a new prompt is built only
        // when none is showing, so repeated taps do not stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new MaterialDialog.Builder(this)
                    .theme(Theme.DARK)
                    .backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))
                    .content(R.string.home_settings_properties_name_saving_too_short)
                    .positiveText(R.string.dialog_ok)
                    .show();
        }
    }

    @Override
    protected void save() {

        // Show message that the device is being saved
        if (progressDialog == null || !progressDialog.isShowing()) {
            // The loading title is the saved string with " ...." appended.
            String dialogTitle = getResources().getString(R.string.abracadabra_task_details_save_dialog_title)+" ....";

            progressDialog = new MaterialDialog.Builder(this)
                    .theme(Theme.DARK)
                    .backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))
                    .progress(true, 0)
                    .content(dialogTitle)
                    .show();
        }

        // New scenes are posted only when a gateway connection with a base URL exists; otherwise
        // every save goes through the base implementation.
        if (App.getInstance() != null
                && App.getInstance().getGatewayConnection() != null
                && App.getInstance().getGatewayConnection().getBaseUrl() != null) {
            if (shouldCreateNewScene()) {
                // The returned id ties this start signal to the matching sendEndRequest in both
                // the success and the error callback.
                final String requestId = Utils.sendStartRequest(this);
                LinkRequestHandler.addScene(App.getInstance().getGatewayConnection(), getUpdatedDevice(),
                        new Response.Listener<SceneDeviceModel>() {
                            @Override
                            public void onResponse(SceneDeviceModel object) {
                                if(SceneSettingsActivity.this != null) {
                                    Utils.sendEndRequest(SceneSettingsActivity.this, requestId);
                                    // The progress dialog opened above is closed on either outcome
                                    // before leaving or showing the error.
                                    progressDialog.dismiss();
                                    // On success the screen goes back instead of staying on the
                                    // now-saved new scene.
                                    SceneSettingsActivity.this.back();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if(SceneSettingsActivity.this != null) {
                                    Utils.sendEndRequest(SceneSettingsActivity.this, requestId);
                                    progressDialog.dismiss();
                                    showErrorDialog();
                                }
                            }
                        });
            } else {
                // save existing (super)
                super.save();
            }
        }else{
            // Without a usable gateway URL the base save handles both new and existing scenes.
            super.save();
        }
    }

}
