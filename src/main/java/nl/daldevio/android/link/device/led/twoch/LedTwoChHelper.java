package nl.daldevio.android.link.device.led.twoch;

import android.os.Bundle;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceRoomSelectFragment;
import nl.daldevio.android.link.device.base.add.fragment.BaseAddDeviceFragment;
import nl.daldevio.android.link.device.base.details.content.DetailsBaseFragment;
import nl.daldevio.android.link.device.led.base.helper.LedHelper;
import nl.daldevio.android.link.device.led.twoch.add.AddFragmentLEDLightAutomation;
import nl.daldevio.android.link.device.led.twoch.add.AddFragmentLEDLightComplete;
import nl.daldevio.android.link.device.led.twoch.add.AddFragmentLEDLightPairing;
import nl.daldevio.android.link.device.led.twoch.add.AddFragmentLEDLightPrepare;
import nl.daldevio.android.link.device.led.twoch.add.AddFragmentLEDLightPreventive;
import nl.daldevio.android.link.device.led.twoch.details.TwoChannelLedControlFragment;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.device.model.led.twochled.TwoChLedLightModel;

/**
 * Device helper for the two-channel (white tones) LED light: its action type, add-device page flow
 * and control fragment.
 */
public class LedTwoChHelper extends LedHelper<TwoChLedLightModel> {

    @Override
    public ActionType getActionType() {
        return ActionType.TwoChLightDeviceAction;
    }

    @Override
    public int getTypeNameResource() {
        return R.string.device_name_led_light_2ch;
    }

    /**
     * The control page follows the history page, see LedHelper.getDetailsPagesList.
     */
    @Override
    public int getDefaultDetailPageNumber() {
        return 1;
    }

    @Override
    public boolean isActionable() {
        return true;
    }

    /**
     * Get the add page list before the user starts pairing the device
     */
    @Override
    public ArrayList<BaseAddDeviceFragment> getPageListBeforePairing(ArrayList<BaseAddDeviceFragment> items) {
        items.add(new AddFragmentLEDLightPrepare());
        items.add(new AddFragmentLEDLightPairing());
        return items;
    }

    /**
     * Get the add page list after the user is done with the pairing screen
     */
    @Override
    public ArrayList<BaseAddDeviceFragment> getPageListAfterPairing(ArrayList<BaseAddDeviceFragment> items, Bundle extras, boolean isRoomKnown) {
        AddFragmentLEDLightComplete complete = new AddFragmentLEDLightComplete();

        // add the extras to be retrieved later in the page
        complete.setArguments(extras);

        // add the room select page if the room is not known yet
        if (!isRoomKnown) items.add(new AddDeviceRoomSelectFragment());

        // Order after pairing: room select when needed, then preventive lighting, automation and
        // completion.
        items.add(new AddFragmentLEDLightPreventive());
        items.add(new AddFragmentLEDLightAutomation());
        items.add(complete);

        return items;
    }

    @Override
    protected DetailsBaseFragment getNewLedControlFragment() {
        // A new fragment is returned on each call.
        return new TwoChannelLedControlFragment<TwoChLedLightModel>();
    }
}
