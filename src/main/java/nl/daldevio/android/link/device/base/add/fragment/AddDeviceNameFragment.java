/*
 * Renaming step of the add-device flow. On resume it reads the name, id and room id of
 * AddDeviceActivity's paired device and fills the field with the old name unless the user has
 * already typed something. A text watcher enables save only for names longer than two characters
 * and keeps newDeviceName in step with the field. Save writes the room id and then the new name
 * back to the activity and moves on with next(). The keyboard's editor action presses save when it
 * is enabled and then hides the keyboard.
 */
package nl.daldevio.android.link.device.base.add.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.activity.AddDeviceActivity;

public class AddDeviceNameFragment extends BaseAddDeviceFragment
{
    // Property(ies)
    private static final String TAG = AddDeviceNameFragment.class.getSimpleName();
    public static final String ARGUMENT_DEVICE_NAME_KEY = "device_name";
    public static final String ARGUMENT_DEVICE_ID_KEY = "device_id";
    /**
     * Name of the paired device as read on resume; it fills the field, the hint and the
     * description.
     */
    private String oldDeviceName;
    /**
     * Mirrors the field's text after each edit; it stays null until the first change, which lets
     * updateView tell a fresh screen from one the user has typed in.
     */
    private String newDeviceName;
    private int deviceId;
    /**
     * Room id of the paired device, sent back unchanged when save is pressed.
     */
    private int currentRoomId;

    // Method(s) Override
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_add_device_name, container, false);
        title = (AppCompatTextView) view.findViewById(R.id.titleAddDeviceName);
        description = (AppCompatTextView) view.findViewById(R.id.descriptionAddDeviceName);
        saveButton = (AppCompatButton) view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Room id is written before the name because sendingNewDeviceName calls next() and
                // leaves this step.
                sendingDeviceRoomId(currentRoomId);
                sendingNewDeviceName(newDeviceName);
            }
        });
        // Starts disabled; only the text watcher enables it.
        saveButton.setEnabled(false);
        name = (AppCompatEditText) view.findViewById(R.id.addDeviceName);
        name.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent)
            {
                // The editor action goes through performClick, so the same length rule and save
                // path apply as for a tap.
                if (saveButton.isEnabled())
                {
                    saveButton.performClick();
                }
                InputMethodManager manager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Returning true marks the action as handled, so the default editor behaviour does
                // not also run.
                return true;
            }
        });
        name.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}

            @Override
            public void afterTextChanged(Editable s)
            {
                // Needs at least three characters: "Lam" enables save, "La" or an empty field
                // disables it.
                if (name.getText() != null && name.getText().length() > 2)
                {
                    saveButton.setEnabled(true);
                }
                else
                {
                    saveButton.setEnabled(false);
                }

                // Updated even when save is disabled, so newDeviceName can hold a name too short
                // to save.
                newDeviceName = name.getText().toString();
            }
        });

        return view;
    }

    // Method(s) Override
    @Override
    public void onResume()
    {
        super.onResume();

        if (getActivity() instanceof AddDeviceActivity)
        {
            // Assumes getPairedDevice returns a device; a null device would throw here.
            oldDeviceName = ((AddDeviceActivity) getActivity()).getPairedDevice().getName();
            deviceId = ((AddDeviceActivity) getActivity()).getPairedDevice().getId();
            currentRoomId = ((AddDeviceActivity) getActivity()).getPairedDevice().getRoomId();
        }

        updateView();
    }

    // Method(s) Private
    private void updateView()
    {
        title.setText(R.string.setup_device_add_name_title);

        // With a null or empty old name the field, hint and description keep their layout values.
        if (oldDeviceName != null && !oldDeviceName.isEmpty())
        {
            if (newDeviceName == null)
            {
                // setText fires afterTextChanged, so newDeviceName becomes the old name and save
                // is enabled if that name has more than two characters.
                name.setText(oldDeviceName);
            }
            name.setHint(oldDeviceName);
            // Fills the description string's placeholder with the old name.
            description.setText(
                    description.getContext().getResources().getString(
                    R.string.setup_device_add_name_description, oldDeviceName));
        }
    }

    // Method(s) Override
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    // Method(s) Override
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    /**
     * next() runs even when the host is not an AddDeviceActivity, in which case the name is not
     * stored.
     */
    public void sendingNewDeviceName(String deviceName)
    {
        if (getActivity() instanceof AddDeviceActivity)
        {
            ((AddDeviceActivity) getActivity()).setDeviceName(deviceName);

            Log.d(TAG, "deviceName is : " + ((AddDeviceActivity) getActivity()).getDeviceName());
        }

        next();
    }

    /**
     * Stores the room id only when the host is an AddDeviceActivity; it does not advance the flow.
     */
    public void sendingDeviceRoomId(int RoomId)
    {
        if (getActivity() instanceof AddDeviceActivity)
        {
            ((AddDeviceActivity) getActivity()).setCurrentRoomId(RoomId);

            Log.d(TAG, "deviceRoomId is : " + ((AddDeviceActivity) getActivity()).getCurrentRoomId());
        }
    }

    /**
     * String resource for this step's title.
     */
    public int getTitleResource()
    {
        return R.string.edit_dvc_name_title;
    }
}
