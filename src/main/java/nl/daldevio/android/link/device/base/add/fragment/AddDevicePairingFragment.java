/*
 * Concrete pairing step built on AddDeviceFragment, so service binding, the repeating request
 * broadcast and the broadcast handling all come from the base class. It inflates the shared device
 * layout together with a loading spinner. A completed pairing is passed to the host activity's
 * IPairListener. The start and error hooks and updateView do nothing, and getDeviceTypeName
 * returns null, so the service's start request receives a null type name.
 */
package nl.daldevio.android.link.device.base.add.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

public class AddDevicePairingFragment extends AddDeviceFragment
{
    // Method(s) Override
    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        view     = inflater.inflate(R.layout.fragment_add_device, container, false);
        image    = (AppCompatImageView) view.findViewById(R.id.deviceImage);
        title    = (AppCompatTextView) view.findViewById(R.id.deviceTitle);
        description = (AppCompatTextView) view.findViewById(R.id.deviceDescription);
        button   = (AppCompatButton) view.findViewById(R.id.nextButton);
        // The spinner is looked up but never toggled here; subclasses can show or hide it.
        spinner  = (ProgressBar) view.findViewById(R.id.progressBarLoading);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // updateView runs after the base class has bound the service and registered the receiver.
        updateView();
    }

    // Method(s) Public
    @Override
    public void onDevicePaired(DeviceModel deviceModel)
    {
        // Without a host that implements IPairListener the paired device is dropped after the base
        // class logs it.
        if (pairListener != null)
        {
            pairListener.onDevicePairSuccess(deviceModel);
        }
    }

    @Override
    public void onStartConnecting()
    {}

    @Override
    public void onDeviceConnectError(VolleyError error)
    {}

    // Method(s) Protected
    protected void updateView()
    { }

    @Override
    public String getDeviceTypeName()
    {
        // This null is the value the base class passes to serviceStartRequest.
        return null;
    }
}
