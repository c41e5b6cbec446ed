/*
 * Base for cards that show a single device. It keeps the device, a popup menu and a timestamp
 * view. It wires an options button, either a plain view or a header's other button, so that a tap
 * opens the device action sheet in the current activity. The sheet lists the actions from
 * getMenuActions, which depend on the hosting context and on the API version in the gateway
 * handshake. Card statuses are turned into background drawables and description strings through
 * two status maps, which fall back to a default for any status they do not hold.
 */
package nl.daldevio.android.link.device.base.card;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.PopupMenu;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.card.base.LinkCard;
import nl.daldevio.android.link.card.base.headers.BaseLinkCardHeader;
import nl.daldevio.android.link.device.base.actionsheet.DeviceActionSheetFragment;
import nl.daldevio.android.link.device.base.actionsheet.action.base.DeviceActionRowType;
import nl.daldevio.android.link.device.base.details.activity.DetailsDeviceActivity;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;

public abstract class SingleDeviceCard extends LinkCard {

	/**
	 * Minimum handshake API version at which a card in an ordinary activity offers HISTORY in
	 * place of DETAILS.
	 */
	public static final int API_TO_ENABLE_EXTRA_DEVICE_ACTIONS_FOR = 3;
	/**
	 * One background map shared by every instance and subclass. getBackgroundMap returns it unless
	 * a subclass overrides that method.
	 */
	protected static StatusBackgroundMap backgroundMap =  new StatusBackgroundMap();

    protected DeviceModel device;
	protected PopupMenu menu;
	protected AppCompatTextView timestamp;

	public SingleDeviceCard(Context context, CardModel cardModel){
		super(context,cardModel);
	}

    @Override
	public void notifyRemoved() {
        super.notifyRemoved();

        // When the card is removed, also remove the popup menu.
        if(menu != null) {
            menu.dismiss();
        }
    }

	/**
	 * Configure the options action menu for cards without a default header
	 */
	protected void setActionMenu(View quickAction) {
		// A null view gets no listener, so the card then has no working options button.
		if(quickAction != null) {
			quickAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet opens only while an activity is current and apiCard is set.
					// Otherwise the tap does nothing.
					if (App.getInstance().getCurrentActivity() != null && apiCard != null) {
						FragmentManager fm = App.getInstance().getCurrentActivity().getFragmentManager();
						// The action list is built at tap time, so it reflects the handshake and
						// context as they are at that moment.
						DeviceActionSheetFragment.newInstance(getDevice(), getMenuActions()).show(fm, DeviceActionSheetFragment.TAG);
					}
				}
			});
		}
	}

	/**
	 * Sets the options button for cards with a default header
	 */
	protected void setActionMenu(BaseLinkCardHeader cardHeader) {
		cardHeader.setOtherButtonClickListener(new CardHeader.OnClickCardHeaderOtherButtonListener() {
			@Override
			public void onButtonItemClick(Card card, View view) {
				if (App.getInstance().getCurrentActivity() != null && apiCard != null) {
					FragmentManager fm = App.getInstance().getCurrentActivity().getFragmentManager();
					DeviceActionSheetFragment.newInstance(getDevice(), getMenuActions()).show(fm, DeviceActionSheetFragment.TAG);
				}
			}
		});

		// The header's button becomes visible only here, so this call is what exposes the options
		// button.
		cardHeader.setOtherButtonVisible(true);
	}

	/**
	 * Getter for the available actions to perform upon this device
	 */
	protected List<DeviceActionRowType> getMenuActions() {

		// A missing gateway connection or handshake leaves this null, which the version check
		// below treats like an older API.
		HandshakeModel handshakeModel = App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().getHandshake() != null ? App.getInstance().getGatewayConnection().getHandshake() : null;
		List<DeviceActionRowType> actionsList = new ArrayList<DeviceActionRowType>();

		// Checked before the generic Activity branch, so the details screen gets only EDIT.
		if(getContext() instanceof DetailsDeviceActivity) {
			actionsList.add(DeviceActionRowType.EDIT);
		} else if (getContext() instanceof Activity) {
			// Example: handshake API 3 or higher gives [HISTORY, EDIT]. API 2, or no handshake,
			// gives [DETAILS, EDIT].
			if (handshakeModel != null && handshakeModel.getApiVersion() >= API_TO_ENABLE_EXTRA_DEVICE_ACTIONS_FOR ) {
				actionsList.add(DeviceActionRowType.HISTORY);
				actionsList.add(DeviceActionRowType.EDIT);
			} else {
				actionsList.add(DeviceActionRowType.DETAILS);
				actionsList.add(DeviceActionRowType.EDIT);
			}
		}

		return actionsList;
	}

	protected int getStringResourceForState(CardModel.Status state) {
        // Unboxes the mapped Integer. Through the map's default, a status that is not mapped
        // yields the unknown-status string.
        return getDescriptionMap().get(state);
    }

	protected StatusDescriptionMap getDescriptionMap() {
        // Builds a new map on every call. Subclasses can override this to supply their own status
        // texts.
        return new StatusDescriptionMap();
    }

    protected StatusBackgroundMap getBackgroundMap() {
        // Returns the static map shared across all cards.
        return this.backgroundMap;
    }

    public int getBackgroundResourceForStatus(CardModel.Status statusForHeader) {
        // Any status not in the map, null included, falls back to the dark card background.
        return getBackgroundMap().get(statusForHeader);
    }

    @Override
    protected void onCardClick(View view) {
        super.onCardClick(view);

        if(getExpandedCardModel() != null) {
            showExpandedCard(getExpandedCardModel());
        }
    }

	/**
	 * Get the device that this card represents
	 */
	public DeviceModel getDevice() {
		return device;
	}

	public void setDevice(DeviceModel device){
		this.device = device;
	}

	protected int getDeviceIconResource() {
		// Default icon, which subclasses for other device types can override.
		return R.drawable.ic_smoke_detector;
	}

	public int getDeviceId() {
		// -1 here means no device id. Subclasses can override it to return a real id.
		return -1;
	}

    @Override
    protected CardModel getExpandedCardModel() {
        // With null, onCardClick shows no expanded card unless a subclass returns a model.
        return null;
    }

    /**
     * HashMap whose get never returns null for a missing key; keys that are not mapped give
     * defaultValue.
     */
    protected static class StatusBackgroundMap extends HashMap<CardModel.Status, Integer> {
        private Integer defaultValue = R.drawable.card_background_dark;

        public StatusBackgroundMap(){
            put(CardModel.Status.LowBattery, R.drawable.card_background_warning);
            put(CardModel.Status.BeingTestedLowBattery, R.drawable.card_background_warning);
            put(CardModel.Status.BeingTested, R.drawable.card_background_heads_up);
            put(CardModel.Status.TestRequired, R.drawable.card_background_warning);
            put(CardModel.Status.RecentAlert, R.drawable.card_background_warning);
            put(CardModel.Status.Alert, R.drawable.card_background_alert);
			put(CardModel.Status.OutOfReach, R.drawable.card_background_warning);
			put(CardModel.Status.Normal, R.drawable.card_background_normal);
            put(CardModel.Status.Unknown, R.drawable.card_background_normal);
        }

        public Integer get(Object key) {
            // containsKey separates a missing key from a stored value, so only missing keys get
            // the default.
            return this.containsKey(key) ? super.get(key) : defaultValue;
        }
    }

    /**
     * Status-to-string map with the same fallback rule, defaulting to the unknown-status text.
     */
    protected static class StatusDescriptionMap extends HashMap<CardModel.Status, Integer> {
        private Integer defaultValue = R.string.card_status_unknown;

        public StatusDescriptionMap(){
            put(CardModel.Status.Alert, R.string.card_status_generic_alert);
            put(CardModel.Status.LowBattery, R.string.card_status_low_battery);
            put(CardModel.Status.BeingTestedLowBattery, R.string.card_status_low_battery);
            put(CardModel.Status.BeingTested, R.string.card_status_tested);
            put(CardModel.Status.TestRequired, R.string.card_status_test_overdue);
            put(CardModel.Status.RecentAlert, R.string.card_status_generic_recent_alert);
            put(CardModel.Status.Alert, R.string.card_status_generic_alert);
			put(CardModel.Status.OutOfReach, R.string.card_status_nocontact);

			put(CardModel.Status.Normal, R.string.card_status_generic_normal);
            put(CardModel.Status.Unknown, R.string.card_status_unknown);
        }

        public Integer get(Object key) {
            return this.containsKey(key) ? super.get(key) : defaultValue;
        }
    }

	@Override
	public boolean isClickable() {
		return true;
	}
}
