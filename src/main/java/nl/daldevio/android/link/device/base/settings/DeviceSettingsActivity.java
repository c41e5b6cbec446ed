/*
 * Edits one device's settings: on first start it copies the device and its room from the app data
 * into an old and an updated pair, and after recreation it restores those pairs and the current
 * page from the saved bundle. Each page is a fragment held in a SettingsFlowMap that names the
 * page before it, and back navigation walks that chain. Leaving the overview with changes calls
 * save(), which first creates a local-only room on the gateway if needed and then sends the device
 * edit. On success it goes back again; on failure it shows a dialog offering retry or leaving.
 */
package nl.daldevio.android.link.device.base.settings;

import static nl.daldevio.android.link.device.base.settings.DeviceSettingsPageType.ROOM_SELECT;
import static nl.daldevio.android.link.device.base.settings.DeviceSettingsPageType.SETTINGS_OVERVIEW;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.TreeMap;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.activity.AppWidePopUpDataFragmentActivity;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.device.base.settings.interfaces.DeviceEditInterface;
import nl.daldevio.android.link.device.base.settings.room.fragment.DeviceRoomSelectFragment;
import nl.daldevio.android.link.device.base.settings.room.interfaces.RoomEditInterface;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.room.model.RoomModel;
import nl.daldevio.android.link.timer.overview.fragment.DeviceTasksFragment;
import nl.daldevio.android.link.ui.ToolbarHelper;
import nl.daldevio.android.link.util.Utils;

/**
 * Generic over the device model so subclasses can edit a specific device type. The two edit
 * interfaces let this activity receive old and updated device and room values through the setters
 * below.
 */
public class DeviceSettingsActivity<T extends DeviceModel> extends AppWidePopUpDataFragmentActivity implements DeviceEditInterface<T>, RoomEditInterface {

    /**
     * Intent extra holding the device id; when it is absent, -1 is looked up instead.
     */
    public final static String DEVICE_ID_TAG = "DEVICE_IDENTIFIER";

    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreate.
     */
    private final String SAVESTATE_CURRENTPAGE = "nl.daldevio.android.link.edit.fragment.currentPage";
    private final String SAVESTATE_OLD_ROOM = "nl.daldevio.android.link.add.fragment.oldRoom";
    private final String SAVESTATE_OLD_DEVICE = "nl.daldevio.android.link.add.fragment.oldDevice";
    private final String SAVESTATE_UPDATED_ROOM = "nl.daldevio.android.link.add.fragment.currentRoom";
    private final String SAVESTATE_UPDATED_DEVICE = "nl.daldevio.android.link.add.fragment.currentDevice";
    /**
     * Built from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * The current page of the activity.
     */
    protected DeviceSettingsPageType currentPage = SETTINGS_OVERVIEW;

    /**
     * The updated device within this activity.
     */
    protected T updatedDevice = null;

    /**
     * Dialog for showing server errors
     */
    protected MaterialDialog errorDialog;

    /**
     * Dialog for doing progress work
     */
    protected MaterialDialog progressDialog;

    /**
     * The old device before any changes done in this activity.
     */
    private T oldDevice;
    /**
     * The old room, before any changes done in this activity.
     */
    private RoomModel oldRoom;
    /**
     * The newly selected room.
     */
    private RoomModel newRoom;
    /**
     * The toolbar
     */
    protected Toolbar toolbar;
    /**
     * the pageflowmap
     */
    protected SettingsFlowMap pageFlowMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            //Rebuild the page
            currentPage = (DeviceSettingsPageType) savedInstanceState.getSerializable(SAVESTATE_CURRENTPAGE);

            if(savedInstanceState.containsKey(SAVESTATE_OLD_ROOM)) {
                oldRoom = (RoomModel) savedInstanceState.getSerializable(SAVESTATE_OLD_ROOM);
            }

            if(savedInstanceState.containsKey(SAVESTATE_UPDATED_ROOM)) {
                newRoom = (RoomModel) savedInstanceState.getSerializable(SAVESTATE_UPDATED_ROOM);
            }

            if(savedInstanceState.containsKey(SAVESTATE_OLD_DEVICE)) {
                oldDevice = (T) savedInstanceState.getSerializable(SAVESTATE_OLD_DEVICE);

            }

            if(savedInstanceState.containsKey(SAVESTATE_UPDATED_DEVICE)) {
                updatedDevice = (T) savedInstanceState.getSerializable(SAVESTATE_UPDATED_DEVICE);
            }

            Log.v(TAG, "set currentPage variable from savedInstanceState to " + currentPage);
        } else {
            // getDeviceFromApp already returns a deep copy (or null), so the app data is never
            // edited directly.
            T deviceFromImage = (T) getDeviceFromApp(getIntent().getIntExtra(DEVICE_ID_TAG, -1));

            if (deviceFromImage != null) {
                //Get a copy to edit
                setOldDevice(deviceFromImage);
                // A second deep copy keeps edits on updatedDevice apart from oldDevice; goBack
                // compares the two with equals to decide whether anything must be saved.
                setUpdatedDevice(DeviceModel.deepClone(deviceFromImage));


                // The room is looked up through the updated device's room id. setUpdatedRoom then
                // writes that same id back onto updatedDevice, so updatedDevice must already be
                // set at this point.
                RoomModel room = getRoomForId(updatedDevice.getRoomId());

                if(room != null) {
                    setOldRoom(room);
                    setUpdatedRoom(new RoomModel(room));
                }
            }

        }

        // If the device or its room cannot be found, the activity closes without ever inflating
        // its layout. newRoom is not part of this check.
        if (oldDevice != null && updatedDevice != null && oldRoom != null) {
            setContentView(R.layout.activity_device_edit);
            updateToolbar();

            // The flow map is built once per activity instance through the overridable
            // getSettingsFlow, so after recreation every page gets a fresh fragment.
            if(pageFlowMap == null) {
                pageFlowMap = getSettingsFlow();

            }


            Log.d(TAG,"currentpage ="+currentPage);

            // Shows the page for currentPage, which is the overview on a fresh start or the
            // restored page after recreation. It is not added to the back stack and is loaded as
            // forward navigation.
            loadContent(pageFlowMap.get(currentPage).getFragment(), false, true);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key and the toolbar arrow both go through goBack, so both share its
        // debounce and its save-on-exit logic.
        goBack();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dialogs are dismissed on pause. A save still in flight keeps running, and its listeners
        // still call dismiss() on progressDialog.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Prepare the toolbar
     */
    protected void updateToolbar() {
        // Needs the layout set in onCreate, so this may only run after setContentView.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        ToolbarHelper.setTitle(toolbar, R.string.action_room_device_edit);
    }



    /**
     * Reuses the single room-select fragment held by the flow map, passing it the room to
     * preselect before showing it. currentPage changes afterwards so that back() returns to that
     * page's previous page, the overview.
     */
    public void showRoomSelection(int roomId) {
        DeviceRoomSelectFragment fragment = (DeviceRoomSelectFragment) pageFlowMap.get(ROOM_SELECT).getFragment();
        fragment.setCurrentlySelectedRoom(roomId);
        loadContent(fragment, false, false);
        currentPage = ROOM_SELECT;
    }


    /**
     * A wrapper for loading the specific fragment.
     *
     * @param deviceSettingsPageType the page to load
     * @param shouldAddToBackStack   whether to add to the backstack
     * @param isForward              whether the page is loaded as a forward navigation
     */
    public void loadPageType(DeviceSettingsPageType deviceSettingsPageType, boolean shouldAddToBackStack, boolean isForward) {
        // The fragment instance comes from the flow map, so loading a page type always shows the
        // same object for that type.
        Fragment fragment = pageFlowMap.get(deviceSettingsPageType).getFragment();
        currentPage = deviceSettingsPageType;

        // Identity comparison with the fragment in content_frame prevents reloading a page that is
        // already visible.
        if (getCurrentVisibleFragment() != fragment) {
            Log.d(TAG, "loading type + " + deviceSettingsPageType + ", fragment  " + fragment);
            loadContent(fragment, shouldAddToBackStack, isForward);
        } else {
            Log.d(TAG, "not loading fragment tpe, already active");
        }
    }

    /**
     * Save the state.
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // putSerializable takes Serializable values, so the page type and both room and device
        // models must be Serializable for this to compile.
        super.onSaveInstanceState(outState);

        outState.putSerializable(SAVESTATE_CURRENTPAGE, currentPage);
        outState.putSerializable(SAVESTATE_OLD_ROOM, oldRoom);
        outState.putSerializable(SAVESTATE_UPDATED_ROOM, newRoom);
        outState.putSerializable(SAVESTATE_OLD_DEVICE, oldDevice);
        outState.putSerializable(SAVESTATE_UPDATED_DEVICE, updatedDevice);
    }

    /**
     * Time of the last back press that was acted on. It starts at 0, so the first press always
     * passes.
     */
    private long lastBackTime = 0;

    private void goBack() {

        // The difference is normally negative, so its absolute value is compared. For example,
        // presses at 1000 ms and 1300 ms differ by 300, under 400, so the second is ignored; only
        // accepted presses move lastBackTime forward.
        long testTime = lastBackTime - System.currentTimeMillis();


        if (Math.abs(testTime) > 400) {
            if (currentPage == SETTINGS_OVERVIEW) {
                // On the overview an unchanged device simply goes back, which finishes the
                // activity. A changed one is saved, and editDevice calls back() once the gateway
                // accepts it.
                if (updatedDevice.equals(oldDevice) ) {
                    back();
                } else {
                    save();
                }
            } else {
                back();
            }
            lastBackTime = System.currentTimeMillis();
        }
    }

    /**
     * The code if a user goes back: go to the previous page of the flow, pop the backstack or finish the activity.
     */
    public void back() {
        int count = getSupportFragmentManager().getBackStackEntryCount();

        Log.d(TAG, "backpressed, count = " + count);

        // A page with a previous entry goes back by loading that page onto the back stack as
        // backward navigation; for example ROOM_SELECT or AUTOMATION_OVERVIEW lead to
        // SETTINGS_OVERVIEW.
        if (pageFlowMap.get(currentPage) != null && pageFlowMap.previousPageType(currentPage) != null) {
            loadPageType(pageFlowMap.previousPageType(currentPage), true, false);

        } else if (pageFlowMap.previousPageType(currentPage) != null && count != 1) {
            getSupportFragmentManager().popBackStack();

        } else {
            // The overview has no previous page, so going back from it ends here. That includes
            // the back() called after a successful editDevice from the overview.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * @return the current visible fragment
     */
    private Fragment getCurrentVisibleFragment() {
        // The fragment currently placed in the content_frame container, or null if none is.
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * End the activity
     */
    public void end() {
        // finishAfterTransition exists only from Lollipop on; older versions finish without a
        // return transition.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * @return the old device
     */
    public T getOldDevice() {
        return oldDevice;
    }

    @Override
    public void setOldDevice(DeviceModel oldDevice) {
        // Unchecked cast to T; a model of another subclass is only detected when it is used as T
        // later.
        this.oldDevice = (T) oldDevice;
    }

    /**
     * @return the updated device
     */
    public T getUpdatedDevice() {
        return updatedDevice;
    }

    public void setUpdatedDevice(DeviceModel updatedDevice) {
        // Same unchecked cast. Unlike setUpdatedRoom, this does not touch any room state.
        this.updatedDevice = (T) updatedDevice;
    }

    /**
     * @return the old room.
     */
    public RoomModel getOldRoom() {
        return oldRoom;
    }

    @Override
    public void setOldRoom(RoomModel oldRoom) {
        this.oldRoom = oldRoom;
    }

    /**
     * @return the updated room.
     */
    public RoomModel getUpdatedRoom() {
        return newRoom;
    }

    @Override
    public void setUpdatedRoom(RoomModel newRoom) {
        // Choosing a room also moves the updated device into it by copying the room id. A null
        // room clears newRoom but leaves the device's room id unchanged.
        this.newRoom = newRoom;

        if(newRoom != null) {
            if(updatedDevice != null) {
                updatedDevice.setRoomId(newRoom.getId());
            }
        }

    }

    /**
     * Get a copy of the device with the given id from the app data.
     */
    protected DeviceModel getDeviceFromApp(int deviceId) {
        // Returns null when the app has no device list yet; otherwise it returns a deep clone of
        // the stored device for that id.
        return App.getInstance().getCoreLinkData().getDevices() != null ? (T) DeviceModel.deepClone(App.getInstance().getCoreLinkData().getDeviceForId(deviceId)) : null;
    }

    /**
     * Retrieve a room from the app data.
     */
    protected RoomModel getRoomForId(int roomId) {
        // The returned room is not copied here; onCreate wraps it in new RoomModel before storing
        // it as the updated room.
        return App.getInstance().getCoreLinkData().getRoomForId(roomId);
    }

    /**
     * Show the error dialog
     */
    protected void showErrorDialog()
    {
        // prepare the dialog

        errorDialog = new MaterialDialog.Builder(this)
                .theme(Theme.DARK)
                .backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))
                .title(R.string.edit_dvc_save_error_dialog_title)
                .content(R.string.edit_dvc_save_error_dialog_msg)
                .negativeText(R.string.dialog_back)
                .positiveText(R.string.dialog_retry)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Back leaves the activity without saving the pending changes.
                        end();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which){
                        // Retry reruns the whole save, including room creation if the updated room
                        // is still local-only.
                        save();
                    }
                })
                .show();
    }


    /**
     * Save the device, creating its room on the gateway first if that room is local only.
     */
    protected void save() {
        // A spinner that is already showing is reused, so retries and the chained editDevice call
        // do not stack dialogs.
        if(progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new MaterialDialog.Builder(this)
                    .theme(Theme.DARK)
                    .backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))
                    .progress(true,0)
                    .title(R.string.edit_dvc_save_dialog_title)
                    .content(R.string.edit_dvc_save_dialog_msg)
                    .show();
        }

        // Without a gateway connection that has a base URL, the save fails at once. progressDialog
        // was created just above, so dismissing it here is always possible.
        if (App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getBaseUrl() != null) {
            // The identifier returned here is passed to sendEndRequest in whichever listener runs,
            // pairing the start and end of the request.
            final String requestIdentifier = Utils.sendStartRequest(this);

            // A room known only on the device has to exist on the gateway first, so that the
            // device edit can refer to the room id the gateway assigns.
            if (getUpdatedRoom() != null && getUpdatedRoom().isLocalOnly()) {
                LinkRequestHandler.createNewRoom(App.getInstance().getGatewayConnection(), newRoom, new Response.Listener<RoomModel>() {
                    @Override
                    public void onResponse(RoomModel response) {
                        if(DeviceSettingsActivity.this != null) {
                            Utils.sendEndRequest(DeviceSettingsActivity.this, requestIdentifier);

                            CoreResponse coreLinkData = App.getInstance().getCoreLinkData();
                            // Every local room is dropped and the gateway's room is stored in
                            // their place. setUpdatedRoom then copies the new id onto
                            // updatedDevice before editDevice sends it.
                            coreLinkData.removeAllLocalRooms();

                            coreLinkData.addOrReplace(response);
                            //Set the retrieved room from the gateway so we have room id.
                            setUpdatedRoom(response);

                            // The progress dialog is still showing at this point, so editDevice
                            // reuses it instead of opening a second one.
                            editDevice();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(DeviceSettingsActivity.this != null) {
                            Utils.sendEndRequest(DeviceSettingsActivity.this, requestIdentifier);
                            progressDialog.dismiss();
                            // isDestroyed keeps the dialog from being shown on an activity that
                            // has already been destroyed while the request ran.
                            if(!isDestroyed()) {
                                showErrorDialog();
                            }
                        }
                    }
                });


            } else {
                editDevice();
            }
        } else {
            progressDialog.dismiss();
            showErrorDialog();
        }
    }

    /**
     * Send the edited device to the gateway.
     */
    protected void editDevice() {
        if(progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new MaterialDialog.Builder(this)
                    .theme(Theme.DARK)
                    .backgroundColor(getResources().getColor(R.color.dialogBackgroundColor))
                    .progress(true,0)
                    .title(R.string.edit_dvc_save_dialog_title)
                    .content(R.string.edit_dvc_save_dialog_msg)
                    .show();
        }

        // Uses the same connection check as save; if it fails here, no request is sent.
        if (App.getInstance() != null && App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getBaseUrl() != null) {
            final String requestIdentifier = Utils.sendStartRequest(this);

            // Sends updatedDevice as it stands, including any room id copied onto it by
            // setUpdatedRoom.
            LinkRequestHandler.editDevice(App.getInstance().getGatewayConnection(), updatedDevice, new Response.Listener<DeviceModel>() {
                @Override
                public void onResponse(DeviceModel response) {
                    if(DeviceSettingsActivity.this != null) {
                        Utils.sendEndRequest(DeviceSettingsActivity.this, requestIdentifier);
                        progressDialog.dismiss();

                        // The save started from the overview, so back() here finishes the
                        // activity.
                        back();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(DeviceSettingsActivity.this != null) {
                        Utils.sendEndRequest(DeviceSettingsActivity.this, requestIdentifier);
                        progressDialog.dismiss();

                        // Same guard as in save: no dialog on a destroyed activity.
                        if(!isDestroyed()) {
                            showErrorDialog();
                        }
                    }
                }

            });
        }
    }


    /**
     * @return a new page flow for this activity
     */
    protected SettingsFlowMap getSettingsFlow() {
        // Subclasses override this to supply a different page set for their device type.
        return new SettingsFlowMap();
    }

    /**
     * This map will hold the pages for the edit action.
     */
    public class SettingsFlowMap extends TreeMap<DeviceSettingsPageType, SettingsFlowMap.FragmentMapEntry> {
        /**
         * Each entry creates one fragment instance, and that instance is reused every time its
         * page is visited. None of these entries set a next page.
         */
        public SettingsFlowMap() {
            put(SETTINGS_OVERVIEW, new SettingsFlowMap.FragmentMapEntry(null, new DeviceSettingsFragment(), null));
            put(ROOM_SELECT, new SettingsFlowMap.FragmentMapEntry(SETTINGS_OVERVIEW, new DeviceRoomSelectFragment(), null));
            put(DeviceSettingsPageType.AUTOMATION_OVERVIEW, new SettingsFlowMap.FragmentMapEntry(SETTINGS_OVERVIEW, new DeviceTasksFragment(), null));
        }

        /**
         * Logs every lookup; previousPageType and nextPageType each look up their key twice.
         */
        @Override
        public FragmentMapEntry get(Object key) {
            Log.d(TAG, "getting screen " + key);
            return super.get(key);
        }

        @Override
        public FragmentMapEntry put(DeviceSettingsPageType key, FragmentMapEntry value) {
            // Null entries are dropped, so put cannot be used to clear a page; the given value is
            // returned either way.
            if (value != null) {
                super.put(key, value);
            }
            return value;
        }

        /**
         * Null for a key that is not in the map or for a page with no previous page, such as the
         * overview.
         */
        public DeviceSettingsPageType previousPageType(DeviceSettingsPageType key) {
            return get(key) != null ? get(key).getPrevious() : null;
        }

        /**
         * Null for a key that is not in the map or for an entry without a next page, which covers
         * every entry built in the constructor above.
         */
        public DeviceSettingsPageType nextPageType(DeviceSettingsPageType key) {
            return get(key) != null ? get(key).getNext() : null;
        }

        /**
         * Non-static inner class holding a page's fragment together with the page types before and
         * after it.
         */
        public class FragmentMapEntry {

            DeviceSettingsPageType previous, next;
            Fragment fragment;

            public FragmentMapEntry(DeviceSettingsPageType previous, Fragment fragment, DeviceSettingsPageType next) {
                this.previous = previous;
                this.next = next;
                this.fragment = fragment;
            }

            public DeviceSettingsPageType getPrevious() {
                return previous;
            }

            public void setPrevious(DeviceSettingsPageType previous) {
                this.previous = previous;
            }

            public DeviceSettingsPageType getNext() {
                return next;
            }

            public void setNext(DeviceSettingsPageType next) {
                this.next = next;
            }

            public Fragment getFragment() {
                return fragment;
            }

            public void setFragment(Fragment fragment) {
                this.fragment = fragment;
            }
        }
    }

}
