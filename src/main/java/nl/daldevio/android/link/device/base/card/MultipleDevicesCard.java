package nl.daldevio.android.link.device.base.card;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.LinkCard;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.cards.MultipleDevicesCardModel;

public abstract class MultipleDevicesCard<C extends MultipleDevicesCardModel<T>,T extends DeviceModel> extends LinkCard<C> {
	protected List<T> devices;
	protected PopupMenu menu;

	public MultipleDevicesCard(Context context, C cardModel){
		super(context, cardModel);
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
	 * Get the ids of all the devices that are in this card
	 *
	 * @return Integer array of device ids that are in this card
	 */
	public int[] getDevicesId() {

		// A null list yields an empty array, never null. Otherwise ids keep list order, so devices
		// with ids 4 and 9 give {4, 9}.
		if (devices != null) {

			int[] intIds = new int[devices.size()];
			int i = 0;
			for (DeviceModel device : devices) {
				intIds[i] = device.getId();
				i++;
			}

			return intIds;
		} else {
			return new int[] {};
		}
	}

	@Override
	protected void onCardClick(final View v) {
		super.onCardClick(v);

		// Only subclasses that supply an expanded model open an expanded card; otherwise the click
		// does only what the parent does.
		if(getExpandedCardModel() != null) {
			showExpandedCard(getExpandedCardModel());
		}
	}

	public List<T> getDevices() {
		return devices;
	}

	public void setDevices(List<T> devices) {
		this.devices = devices;
	}

	@Override
	public boolean isClickable() {
		return true;
	}

	/**
	 * Get the name of the device for a given id
	 *
	 * @param cardModel The card to get the device name from
	 * @param id The id of the device
	 * @param context The valid application context
	 * @return name of the device (if found) or "Unknown" (if not found)
	 */
	public String getDeviceNameForId(MultipleDevicesCardModel cardModel, int id, Context context) {
		// A null card model is treated like an id that is not found, giving the localized unknown
		// text.
		DeviceModel dev = cardModel!=null?cardModel.getDeviceForId(id):null;
		return dev != null ? "" + dev.getName() : context.getResources().getString(R.string.unknown);
	}
}
