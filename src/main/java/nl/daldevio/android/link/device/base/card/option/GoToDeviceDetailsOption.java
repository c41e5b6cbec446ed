/*
 * Expanded-card option whose button, labelled with the edit-device title in the alert red colour,
 * opens the details screen for the card's device. enableButton attaches a click listener that
 * takes a device id either from a multiple-device card model (its first important device) or from
 * a single-device card model. The listener starts DetailsDeviceActivity with that id and then
 * dismisses the dialog, whether or not a screen was opened.
 */
package nl.daldevio.android.link.device.base.card.option;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.card.base.expanded.option.BaseOptionHelper;
import nl.daldevio.android.link.device.base.details.activity.DetailsDeviceActivity;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.device.model.base.DeviceModel;
import nl.daldevio.android.link.library.link.device.model.base.cards.MultipleDevicesCardModel;
import nl.daldevio.android.link.library.link.device.model.base.cards.singledevice.SingleDeviceCardModel;

public class GoToDeviceDetailsOption<T extends CardModel> extends BaseOptionHelper<T> {

	@Override
	public int getButtonTextColorResource() {
		return R.color.linkAlertRed;
	}

	@Override
	public int getButtonTextResource() {
		return R.string.edit_dvc_title;
	}

	@Override
	public void enableButton(final T card, View next, final DialogFragment dialog) {
		// Open the details screen of the card's device when the button is clicked.
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Activity activity = App.getInstance().getCurrentActivity();
				// -1 means no device. It stays -1 for card models that are neither multiple-device
				// nor single-device, and then no screen opens.
				int deviceId = -1;

				if(card instanceof MultipleDevicesCardModel) {
					MultipleDevicesCardModel multiCard = (MultipleDevicesCardModel)card;
					// Uses the first entry of the important device ids.
					deviceId = multiCard.getImportantDeviceIds()[0];
				} else if (card instanceof SingleDeviceCardModel) {
					SingleDeviceCardModel singleCard = (SingleDeviceCardModel)card;
					DeviceModel device = singleCard.getDevice();

					// A single-device card without a device keeps -1.
					deviceId = device != null ? device.getId() : -1;
				}

				// Nothing is started when no activity is current or the current one is finishing.
				if(deviceId != -1 && activity != null && !activity.isFinishing()) {

					Bundle bundle = new Bundle();
					// The id is boxed to an Integer and stored under the key "device".
					bundle.putSerializable("device", deviceId);
					Intent intent = new Intent(activity, DetailsDeviceActivity.class);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				}

				// Dismiss the dialog
				dialog.dismiss();
			}
		});
	}
}
