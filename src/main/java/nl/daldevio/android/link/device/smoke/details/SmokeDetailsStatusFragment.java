/*
 * Builds the status section of a smoke detector's details screen by choosing one content view from
 * the device's status and state. Any status other than Ok is looked up in a status-keyed handler
 * map, and this subclass registers OutOfReach in it. For an Ok device, the smoke and battery flags
 * pick the alert, low-battery or normal handler. The chosen view is then added to the
 * statusContent container of the inflated layout.
 */
package nl.daldevio.android.link.device.smoke.details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.details.content.DetailsCardStatusFragment;
import nl.daldevio.android.link.device.smoke.details.status.SmokeInfoAlertContentHandler;
import nl.daldevio.android.link.device.smoke.details.status.SmokeInfoLowBatteryContentHandler;
import nl.daldevio.android.link.device.smoke.details.status.SmokeInfoNoContactContentHandler;
import nl.daldevio.android.link.device.smoke.details.status.SmokeInfoNormalContentHandler;
import nl.daldevio.android.link.library.link.device.model.base.DeviceStatusEnum;
import nl.daldevio.android.link.library.link.device.model.smoke.base.SmokeDetectorModel;
import nl.daldevio.android.link.library.link.device.model.smoke.base.SmokeStateModel;

public class SmokeDetailsStatusFragment extends DetailsCardStatusFragment<SmokeDetectorModel>
{
    @Override
    public DetailsCardStatusFragment<SmokeDetectorModel>.ContentHandlerMap getContentMap()
    {
        return new SmokeContentHandlerMap();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The superclass inflates the root, so the statusContent container must exist in the
        // layout it uses.
        View root = super.onCreateView(inflater, container, savedInstanceState);

        View content;
        // Connection status comes before sensor state, so an out-of-reach device shows the
        // no-contact view even if its last state reported smoke.
        if (device.getStatus() != DeviceStatusEnum.Ok)
        {
            content = map.get(device.getStatus()).inflateMainContent(getDevice(), container.getContext(), container);
        }
        else
        {
            SmokeStateModel state = device.getState();
            // Checks run in priority order. A state that is both smoke and low battery shows the
            // alert view, because isSmoke is tested first.
            if (state.isSmoke())
                content = new SmokeInfoAlertContentHandler().inflateMainContent(getDevice(), container.getContext(), container);
            else if (state.isLowBattery())
                content = new SmokeInfoLowBatteryContentHandler().inflateMainContent(getDevice(), container.getContext(), container);
            else
                content = new SmokeInfoNormalContentHandler().inflateMainContent(getDevice(), container.getContext(), container);
        }

        ((ViewGroup) root.findViewById(R.id.statusContent)).addView(content);

        return root;
    }

    @Override
    public int getHeaderIconResource()
    {
        return R.drawable.ic_smoke_detector;
    }

    @Override
    public int getLayoutResource()
    {
        return R.layout.fragment_device_sensor_status;
    }

    /**
     * An inner class, so its instances are tied to an enclosing fragment and can use that
     * fragment's generic type.
     */
    protected class SmokeContentHandlerMap extends DetailsCardStatusFragment<SmokeDetectorModel>.ContentHandlerMap
    {
        public SmokeContentHandlerMap()
        {
            // Maps the OutOfReach status to the no-contact view that onCreateView inflates.
            put(DeviceStatusEnum.OutOfReach, new SmokeInfoNoContactContentHandler());
        }
    }
}
