/*
 * The device helper for the five-channel LED light. It names the automation action type and type
 * string, opens the detail view on page 1, and creates the LED control fragment for the details
 * screen. It also supplies the add-device wizard pages in two stages: the pages shown before
 * pairing, then the pages shown once pairing has finished.
 */
package nl.daldevio.android.link.device.led.fivech;

import android.os.Bundle;

import java.util.ArrayList;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenProviderInterface;
import nl.daldevio.android.link.automation.task.edit.input.base.AutomationInputScreenType;
import nl.daldevio.android.link.automation.task.edit.input.led.FiveChInputFragment;
import nl.daldevio.android.link.device.base.add.fragment.AddDeviceRoomSelectFragment;
import nl.daldevio.android.link.device.base.add.fragment.BaseAddDeviceFragment;
import nl.daldevio.android.link.device.base.details.content.DetailsBaseFragment;
import nl.daldevio.android.link.device.led.base.helper.LedHelper;
import nl.daldevio.android.link.device.led.fivech.add.AddFragmentColorLEDLightAutomation;
import nl.daldevio.android.link.device.led.fivech.add.AddFragmentColorLEDLightComplete;
import nl.daldevio.android.link.device.led.fivech.add.AddFragmentColorLEDLightPairing;
import nl.daldevio.android.link.device.led.fivech.add.AddFragmentColorLEDLightPrepare;
import nl.daldevio.android.link.device.led.fivech.add.AddFragmentColorLEDLightPreventive;
import nl.daldevio.android.link.device.led.fivech.details.FiveChannelLedControlFragment;
import nl.daldevio.android.link.library.link.automation.model.action.ActionType;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.device.model.led.fivechled.FiveChLedLightModel;

public class LedFiveChHelper extends LedHelper<FiveChLedLightModel> implements AutomationInputScreenProviderInterface<FiveChInputFragment> {

    @Override
    public ActionType getActionType() {
        return ActionType.FiveChLightDeviceAction;
    }


    @Override
    public int getTypeNameResource() {
        return R.string.device_name_led_light_5ch;
    }


    @Override
    public int getDefaultDetailPageNumber(){return 1;}


    @Override
    public boolean isActionable() {
        return true;
    }

    /**
     * Get the add page list before the user starts pairing the device
     */
    @Override
    public ArrayList<BaseAddDeviceFragment> getPageListBeforePairing(ArrayList<BaseAddDeviceFragment> items) {
        items.add(new AddFragmentColorLEDLightPrepare());
        items.add(new AddFragmentColorLEDLightPairing());
        return items;
    }

    /**
     * Get the add page list after the user is done with the pairing screen
     */
    @Override
    public ArrayList<BaseAddDeviceFragment> getPageListAfterPairing(ArrayList<BaseAddDeviceFragment> items, Bundle extras, boolean isRoomKnown) {
        // The extras have to be attached as arguments before the fragment is added to a fragment
        // manager, because Android refuses setArguments on a fragment that is already added.
        AddFragmentColorLEDLightComplete complete = new AddFragmentColorLEDLightComplete();

        // add the extras to be retrieved later in the page
        complete.setArguments(extras);

        // add the room select page if the room is not known yet
        if (!isRoomKnown) items.add(new AddDeviceRoomSelectFragment());

        // add standard led pages
        items.add(new AddFragmentColorLEDLightPreventive());
        items.add(new AddFragmentColorLEDLightAutomation());
        items.add(complete);

        return items;
    }

    @Override
    protected DetailsBaseFragment getNewLedControlFragment() {
        // A new instance is returned on each call, so a fragment is never shared between screens.
        return new FiveChannelLedControlFragment();
    }


    // ---------------- AutomationInputScreenProviderInterface ------------------------------

    @Override
    public FiveChInputFragment getAutomationInputScreen(TaskModel task) {
        return null;
    }

    @Override
    public AutomationInputScreenType getAutomationInputScreenType() {
        return null;
    }
}
