/*
 * Shows the role choice list for a contact sensor and writes the chosen role into the device being
 * edited. The devices come from the hosting activity through DeviceEditInterface on each resume.
 * Taps on rows arrive as local broadcasts, which set the role on updatedDevice, hand it back to
 * ContactSensorSettingsActivity and redraw the toolbar and selection. The receiver is only
 * registered between onResume and onPause.
 */
package nl.daldevio.android.link.device.contact.role.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.settings.interfaces.DeviceEditInterface;
import nl.daldevio.android.link.device.contact.role.adapter.RoleSelectAdapter;
import nl.daldevio.android.link.device.contact.settings.ContactSensorSettingsActivity;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorModel;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorRole;
import nl.daldevio.android.link.library.link.room.model.RoomModel;
import nl.daldevio.android.link.ui.ToolbarHelper;

public class RoleSelectFragment extends Fragment
{
    public static final String TAG = RoleSelectFragment.class.getSimpleName();
    /**
     * The broadcast action and the extra name are shared with RoleSelectViewHolder, which sends
     * the Intent these keys describe.
     */
    public static final String ROLE_SELECT_APP_WIDE_KEY = "role_selected_app_wide";
    public static final String ROLE_SELECT_KEY = "role_selected";

    /**
     * Both stay null until onAttachToContext finds a DeviceEditInterface host; only updatedDevice
     * is changed here.
     */
    protected ContactSensorModel oldDevice;
    protected ContactSensorModel updatedDevice;

    private Toolbar toolbar;
    private RecyclerView roleSelectList;
    private RoleSelectAdapter adapter = new RoleSelectAdapter(new ArrayList<RoomModel>());

    public static RoleSelectFragment newInstance()
    {
        return new RoleSelectFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_contact_sensor_settings_role_select, container, false);

        this.roleSelectList = (RecyclerView) v.findViewById(R.id.roleSelectList);
        this.roleSelectList.setAdapter(this.adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        this.roleSelectList.setHasFixedSize(true);
        this.roleSelectList.setLayoutManager(layoutManager);

        // On the first creation updatedDevice can still be null, so only the toolbar is set here
        // and the selection follows in onResume.
        this.updateViewForStatus();

        return v;
    }

    public void onResume()
    {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(roleSelectReceiver, new IntentFilter(ROLE_SELECT_APP_WIDE_KEY));

        // Reloads both devices from the activity on every resume, before updateViewForStatus reads
        // updatedDevice.
        onAttachToContext(getActivity());

        this.updateViewForStatus();
    }

    public void onPause()
    {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(roleSelectReceiver);
    }

    protected void onAttachToContext(Context context)
    {
        // Hosts that do not implement DeviceEditInterface leave both fields as they were.
        if (context instanceof DeviceEditInterface) {
            DeviceEditInterface deviceEditInterface = (DeviceEditInterface) context;
            oldDevice = (ContactSensorModel) deviceEditInterface.getOldDevice();
            updatedDevice = (ContactSensorModel) deviceEditInterface.getUpdatedDevice();
        }
    }

    private BroadcastReceiver roleSelectReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent) {
            String role = ROLE_SELECT_KEY;
            ContactSensorRole selectedRole = (ContactSensorRole) intent.getSerializableExtra(role);
            // The role arrives as a Serializable extra and is stored on the edited copy, not on
            // oldDevice.
            updatedDevice.setRole(selectedRole);

            // Hands the changed device back so the activity holds the new role too.
            if (getActivity() instanceof ContactSensorSettingsActivity) {
                ContactSensorSettingsActivity contactSensorSettingsActivity = (ContactSensorSettingsActivity) getActivity();
                contactSensorSettingsActivity.setUpdatedDevice(updatedDevice);
            }

            updateViewForStatus();
        }
    };


    /**
     * Does nothing while detached from an activity; otherwise sets the shared toolbar for this
     * page and moves the checked row to updatedDevice's role.
     */
    private void updateViewForStatus()
    {
        if (getActivity() != null) {
            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

            if (toolbar != null) {
                // The toolbar belongs to the activity, so menu items left by another page are
                // cleared first.
                toolbar.getMenu().clear();
                ToolbarHelper.setTitle(toolbar, R.string.device_settings_contact_sensor_role);
            }

            if (this.adapter != null && updatedDevice != null) {
                adapter.setSelectedRole(updatedDevice.getRole());
            }
        }
    }
}
