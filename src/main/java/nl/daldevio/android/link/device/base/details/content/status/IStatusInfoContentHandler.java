package nl.daldevio.android.link.device.base.details.content.status;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;

/**
 * Lets each device status supply its own main card content and set up its own button row for a
 * given device.
 */
public interface IStatusInfoContentHandler<T extends DeviceModel> {
    public View inflateMainContent(T device, Context context, ViewGroup container);
    public void enableButtonRow(T device, View buttonView, Fragment fragment);
}
