/*
 * Builds the title and subtitle text of a door/window card from its status, its important device
 * ids and the roles of all its devices. setupInnerViewElements finds the two text views and calls
 * updateCard, which fills both views in one pass. The title names the sensors when one or two ids
 * are important; with more, it counts doors and windows. For the opened, low-battery and
 * out-of-reach statuses, the subtitle is the time since the first important sensor's last event.
 * For the open and closed statuses, the subtitle sums up the door and window counts. getOptions
 * offers the alarm actions only for ContactOpenedAlarm, and getContentHelper supplies no helper.
 */
package nl.daldevio.android.link.device.contact.cards.expanded;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.expanded.IExpandedCard;
import nl.daldevio.android.link.card.base.expanded.content.IExpandedContentHelper;
import nl.daldevio.android.link.card.base.expanded.option.IExpandedOptionHelper;
import nl.daldevio.android.link.card.base.listeners.ListItemVisibilityListener;
import nl.daldevio.android.link.device.contact.cards.DoorWindowCard;
import nl.daldevio.android.link.device.contact.cards.expanded.option.DisableAlarmOption;
import nl.daldevio.android.link.device.contact.cards.expanded.option.NotifyEmergencyContactsOption;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorModel;
import nl.daldevio.android.link.library.link.device.model.contact.ContactSensorRole;
import nl.daldevio.android.link.library.link.device.model.contact.card.DoorWindowCardModel;
import nl.daldevio.android.link.library.link.device.model.contact.card.InternalExpandedDoorWindowCardModel;
import nl.daldevio.android.link.util.TimeAgo;

import org.joda.time.DateTime;

public class ExpandedDoorWindowCard extends DoorWindowCard<InternalExpandedDoorWindowCardModel>
		implements IExpandedCard, ListItemVisibilityListener {

	/**
	 * Null until setupInnerViewElements runs; until then updateCard builds the strings but does
	 * not show them.
	 */
	protected AppCompatTextView titleView;

	protected AppCompatTextView subtitleView;
	protected String lastTimeAgoShown;

	private static final String TAG = ExpandedDoorWindowCard.class.getSimpleName();

	public ExpandedDoorWindowCard(Context context, InternalExpandedDoorWindowCardModel card) {
		super(context, card);

		// The collapsed door/window layout supplies the title and subtitle ids that are looked up
		// during view setup.
		setInnerLayout(R.layout.card_door_window_collapsed);

		Log.v(TAG, "card = " + card);
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		super.setupInnerViewElements(parent, view);

		titleView = (AppCompatTextView) view.findViewById(R.id.title);
		subtitleView = (AppCompatTextView) view.findViewById(R.id.subtitle);

		// First render, done after both text views are found so that the text is actually set.
		updateCard(getApiCard());
	}

	@Override
	public void updateCard(InternalExpandedDoorWindowCardModel card) {
		super.updateCard(card);

		Context context = getContext();

		// Without a context no resources are available, so the views keep whatever text they had.
		if (context == null) {
			return;
		}

		Resources res = getContext().getResources();

		// Both strings start empty; a status the switch does not handle leaves both views blank,
		// and an empty title makes the card get logged below.
		String titleString = "";
		String subtitleString = "";

		List<ContactSensorModel> devicesInCard = card.getDevices();
		// The important ids decide whether the title names sensors, since deviceCount comes from
		// them. The door and window counts, however, are taken over every device in the card.
		int[] ids = card.getImportantDeviceIds();
		CardModel.Status status = card.getStatus();

		int deviceCount = ids.length;

		// Computed once before the switch and reused by the mixed-role titles. For example, a card
		// with 2 doors and 1 window gets the door plural for 2 and the window plural for 1.
		final int numberOfDoors = countDevicesOfRole(devicesInCard, ContactSensorRole.Door);
		final int numberOfWindows = countDevicesOfRole(devicesInCard, ContactSensorRole.Window);

		final String deviceStringForDoors = res.getQuantityString(R.plurals.device_string_contact_sensor_door, numberOfDoors, numberOfDoors);
		final String deviceStringForWindows = res.getQuantityString(R.plurals.device_string_contact_sensor_window, numberOfWindows, numberOfWindows);

		switch (status) {

			case ContactOpened:
			case ContactOpenedAlarm:

				// A count of 0 also takes the final else branch. Yet this case reads ids[0] for
				// the subtitle, so it expects at least one important id.
				if (deviceCount == 1) {
					String name = getDeviceNameForId(card, ids[0], context);
					titleString = res.getString(R.string.card_door_window_status_1_sensor_opened, name);
				}
				else
				if (deviceCount == 2) {
					String name1 = getDeviceNameForId(card, ids[0], context);
					String name2 = getDeviceNameForId(card, ids[1], context);
					titleString = res.getString(R.string.card_door_window_status_2_sensors_opened, name1, name2);
				}
				else {

					// more than 2 sensors

					if(areAllDevicesOfRole(devicesInCard, ContactSensorRole.Door)) {

						// all sensors we listen to are doors
						titleString = res.getString(R.string.card_door_window_status_single_sensor_type_opened, res.getQuantityString(R.plurals.device_string_contact_sensor_door, numberOfDoors, numberOfDoors));

					}
					else
					if(areAllDevicesOfRole(devicesInCard, ContactSensorRole.Window)) {

						// all sensors we listen to are windows
						titleString = res.getString(R.string.card_door_window_status_single_sensor_type_opened, res.getQuantityString(R.plurals.device_string_contact_sensor_window, numberOfWindows, numberOfWindows));

					}
					else {

						// > 2 sensors, and mixed in roles, just describe how many sensors and what the roles are
						titleString = res.getString(R.string.card_door_window_status_multiple_sensor_types_opened, deviceStringForDoors, deviceStringForWindows);

					}
				}

				//use the last event of the first important sensor as subtitle
				ContactSensorModel sensor = card.getDeviceForId(ids[0]);

				// The subtitle stays empty when the first important id matches no device or that
				// device has no last event.
				if (sensor != null && sensor.getLastEvent() != null) {
					DateTime dateTime = sensor.getLastEvent();
					subtitleString = TimeAgo.timeAgo(getContext(), dateTime);
				}

				break;

			case LowBattery:

				if (deviceCount == 1) {
					String name = getDeviceNameForId(card, ids[0], context);
					titleString = res.getString(R.string.card_door_window_status_1_sensor_low_battery, name);
				}
				else
				if (deviceCount == 2) {
					String name1 = getDeviceNameForId(card, ids[0], context);
					String name2 = getDeviceNameForId(card, ids[1], context);
					titleString = res.getString(R.string.card_door_window_status_2_sensors_low_battery, name1, name2);
				}
				else {
					// With three or more ids, the low-battery title gives only how many there are,
					// as text, and ignores roles.
					titleString = res.getString(R.string.card_door_window_status_multiple_sensors_low_battery, "" + ids.length);
				}

				//use the last event of the first important sensor as subtitle
				ContactSensorModel sensor2 = card.getDeviceForId(ids[0]);

				if (sensor2 != null && sensor2.getLastEvent() != null) {
					DateTime dateTime = sensor2.getLastEvent();
					subtitleString = TimeAgo.timeAgo(getContext(), dateTime);
				}
				break;

			case ContactOpen:

				if (deviceCount == 1) {
					String name = getDeviceNameForId(card, ids[0], context);
					titleString = res.getString(R.string.card_door_window_status_1_sensor_not_closed, name);
				}
				else
				if (deviceCount == 2) {
					String name1 = getDeviceNameForId(card, ids[0], context);
					String name2 = getDeviceNameForId(card, ids[1], context);
					titleString = res.getString(R.string.card_door_window_status_2_sensors_not_closed, name1, name2);
				}
				else {
					//more than 2 sensors

					if(areAllDevicesOfRole(devicesInCard, ContactSensorRole.Door)) {
						// all sensors we listen to are doors
						titleString = res.getString(R.string.card_door_window_status_single_sensor_type_not_closed, res.getQuantityString(R.plurals.device_string_contact_sensor_door, numberOfDoors, numberOfDoors));
					}
					else
					if(areAllDevicesOfRole(devicesInCard, ContactSensorRole.Window)) {
						// all sensors we listen to are windows
						titleString = res.getString(R.string.card_door_window_status_single_sensor_type_not_closed, res.getQuantityString(R.plurals.device_string_contact_sensor_window, numberOfWindows, numberOfWindows));
					}
					else {
						// > 2 sensors, and mixed in roles, just describe how many sensors and what the roles are
						titleString = res.getString(R.string.card_door_window_status_multiple_sensor_types_not_closed, deviceStringForDoors, deviceStringForWindows);
					}
				}

				// The subtitle covers all devices in the card, not only the important ones.
				subtitleString = securitySubtitleDisplayString(devicesInCard, res);
				break;

			case HomeOpen:

				if (deviceCount == 1) {

					String name = getDeviceNameForId(card, ids[0], context);
					titleString = res.getString(R.string.card_door_window_status_1_sensor_open, name);

				}
				else
				if (deviceCount == 2) {
					String name1 = getDeviceNameForId(card, ids[0], context);
					String name2 = getDeviceNameForId(card, ids[1], context);
					titleString = res.getString(R.string.card_door_window_status_2_sensors_open, name1, name2);
				}
				else {
					if(areAllDevicesOfRole(devicesInCard, ContactSensorRole.Door)) {
						// all sensors we listen to are doors
						titleString = res.getString(R.string.card_door_window_status_single_sensor_type_open, res.getQuantityString(R.plurals.device_string_contact_sensor_door, numberOfDoors, numberOfDoors));
					}
					else
					if(areAllDevicesOfRole(devicesInCard, ContactSensorRole.Window)) {
						// all sensors we listen to are windows
						titleString = res.getString(R.string.card_door_window_status_single_sensor_type_open, res.getQuantityString(R.plurals.device_string_contact_sensor_window, numberOfWindows, numberOfWindows));
					}
					else {
						// > 2 sensors, and mixed in roles, just describe how many sensors and what the roles are
						titleString = res.getString(R.string.card_door_window_status_multiple_sensor_types_open, deviceStringForDoors, deviceStringForWindows);
					}

				}

				subtitleString = securitySubtitleDisplayString(devicesInCard, res);
				break;

			case HomeAllClosed:
			case AllClosed:
				// Both closed statuses share one title and do not depend on the ids.
				titleString = res.getString(R.string.card_door_contact_status_all_sensors_closed);
				subtitleString = securitySubtitleDisplayString(devicesInCard, res);
				break;

			case OutOfReach:

				if (deviceCount == 1) {
					String name = getDeviceNameForId(card, ids[0], context);
					// Resolves the same resources as res, reached again through getContext().
					titleString = getContext().getResources().getString(R.string.card_door_window_status_1_sensor_unreachable, name);
				}
				else {
					if (deviceCount == 2) {
						String name1 = getDeviceNameForId(card, ids[0], context);
						String name2 = getDeviceNameForId(card, ids[1], context);
						titleString = res.getString(R.string.card_door_window_status_2_sensors_unreachable, name1, name2);
					}
					else {

						if(areAllDevicesOfRole(devicesInCard, ContactSensorRole.Door)) {
							// all sensors we listen to are doors
							titleString = res.getString(R.string.card_door_window_status_single_sensor_type_unreachable, res.getQuantityString(R.plurals.device_string_contact_sensor_door, numberOfDoors, numberOfDoors));
						}
						else
						if(areAllDevicesOfRole(devicesInCard, ContactSensorRole.Window)) {
							// all sensors we listen to are windows
							titleString = res.getString(R.string.card_door_window_status_single_sensor_type_unreachable, res.getQuantityString(R.plurals.device_string_contact_sensor_window, numberOfWindows, numberOfWindows));
						}
						else {
							// > 2 sensors, and mixed in roles, just describe how many sensors and what the roles are
							titleString = res.getString(R.string.card_door_window_status_multiple_sensor_types_unreachable, deviceStringForDoors, deviceStringForWindows);
						}
					}
				}

				//use the last event of the first important sensor as subtitle
				ContactSensorModel sensor3 = card.getDeviceForId(ids[0]);

				if (sensor3 != null && sensor3.getLastEvent() != null) {
					DateTime dateTime = sensor3.getLastEvent();
					subtitleString = TimeAgo.timeAgo(getContext(), dateTime);
				}
				break;
		}

		// The null guards let updateCard run safely before the views are found; only the view
		// update is skipped.
		if (titleView != null) {
			titleView.setText(titleString);
			// An empty title means no branch set one, so the whole card is logged to help trace
			// why.
			if (titleString.isEmpty()) {
				Log.v(TAG, "" + card.toString());
			}
		}
		if (subtitleView != null) {
			subtitleView.setText(subtitleString);
		}
	}

	@Override
	public void notifyVisibilityChanged(boolean visible) {
	}

	/**
	 * Both paths return the super result, so a null apiCard changes nothing.
	 */
	@Override
	public boolean hasEnvironmentalChangesSinceUpdate() {

		if (apiCard == null) {
			return super.hasEnvironmentalChangesSinceUpdate();
		}

		return super.hasEnvironmentalChangesSinceUpdate();
	}

	@Override
	public List<IExpandedOptionHelper> getOptions(CardModel card) {
		// A null card, or any status other than ContactOpenedAlarm, gives an empty list. The
		// inform delay and ContactOpened are never considered here.
		List<IExpandedOptionHelper> options = new ArrayList<>();

		if (card != null) {
			if (card.getStatus() == CardModel.Status.ContactOpenedAlarm) {
				options.add(new NotifyEmergencyContactsOption());
				options.add(new DisableAlarmOption());
			}
		}

		return options;
	}

	@Override
	public IExpandedContentHelper getContentHelper(CardModel card) {
		// This card never supplies an expanded content helper.
		return null;
	}

	/**
	 * The expanded content should not be clickable.
	 *
	 * @return false
	 */
	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	public String getDeviceNameForId(DoorWindowCardModel card, int id, Context context) {
		// A null card or an id with no matching device falls back to the localized unknown string.
		// String concatenation turns a null name into the text "null".
		ContactSensorModel device = card != null ? card.getDeviceForId(id) : null;

		return device != null ? "" + device.getName() : context.getResources().getString(R.string.unknown);
	}

	@Override
	public boolean areAllDevicesOfRole(List<ContactSensorModel> devices, ContactSensorRole role) {

		// A null or empty list gives false. Null entries are skipped, so [door, null] counts as
		// all doors, and a list of only nulls also counts as matching.
		boolean allDevicesOfRole = false;

		if (devices != null && !devices.isEmpty()) {
			allDevicesOfRole = true;
			for (ContactSensorModel model : devices) {
				if (model != null && model.getRole() != role) {
					allDevicesOfRole = false;
					break;
				}
			}
		}
		return allDevicesOfRole;
	}

	@Override
	public int countDevicesOfRole(List<ContactSensorModel> devices, ContactSensorRole role) {

		// A null list counts 0, and null entries are never counted.
		int count = 0;

		if (devices != null) {
			for (ContactSensorModel model : devices) {
				if (model != null && model.getRole() == role) {
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public String securitySubtitleDisplayString(List<ContactSensorModel> devices, Resources res) {

		final int numberOfDoors = countDevicesOfRole(devices, ContactSensorRole.Door);
		final int numberOfWindows = countDevicesOfRole(devices, ContactSensorRole.Window);

		// For example, 3 doors and 0 windows use the single-type string with the door plural for
		// 3. If both counts are 0, the last branch runs with both quantities 0.
		if (numberOfDoors > 0 && numberOfWindows == 0) {
			return res.getString(R.string.card_door_window_status_subtitle_of_single_security_sensor_type, res.getQuantityString(R.plurals.device_string_contact_sensor_door, numberOfDoors, numberOfDoors));
		}
		else {
			if (numberOfDoors == 0 && numberOfWindows > 0) {
				return res.getString(R.string.card_door_window_status_subtitle_of_single_security_sensor_type, res.getQuantityString(R.plurals.device_string_contact_sensor_window, numberOfWindows, numberOfWindows));
			}
			else {
				return res.getString(R.string.card_door_window_status_subtitle_of_multiple_security_sensor_types, res.getQuantityString(R.plurals.device_string_contact_sensor_door, numberOfDoors, numberOfDoors), res.getQuantityString(R.plurals.device_string_contact_sensor_window, numberOfWindows, numberOfWindows));
			}
		}
	}

}
