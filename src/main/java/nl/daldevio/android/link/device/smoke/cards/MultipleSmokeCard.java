/*
 * Shows one card that sums up several smoke detectors across rooms. The model's overall status
 * picks the title and subtitle. One or two affected rooms are named; more are shown as a count.
 * setupInnerViewElements finds the two text views and then calls updateCard. The first important
 * device supplies the time behind "since". A click opens an expanded card built from the same
 * model. The card also reports a change once more than three seconds have passed since its last
 * update.
 */
package nl.daldevio.android.link.device.smoke.cards;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.listeners.ListItemVisibilityListener;
import nl.daldevio.android.link.device.base.card.MultipleDevicesCard;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.device.model.base.cards.MultipleDevicesAndRoomsCardModel;
import nl.daldevio.android.link.library.link.device.model.smoke.base.SmokeDetectorModel;
import nl.daldevio.android.link.library.link.device.model.smoke.card.InternalExpandedMultipleSmokeCardModel;
import nl.daldevio.android.link.library.link.device.model.smoke.card.MultipleSmokeCardModel;
import nl.daldevio.android.link.library.link.room.model.RoomModel;
import nl.daldevio.android.link.util.TimeAgo;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

public class MultipleSmokeCard<T extends MultipleSmokeCardModel> extends MultipleDevicesCard<T, SmokeDetectorModel> implements ListItemVisibilityListener {

	@SuppressWarnings("unused")
	private static final String TAG = "MultipleSmokeCard";

	/**
	 * Both views stay null until setupInnerViewElements runs, so updateCard checks them before
	 * setting text.
	 */
	protected TextView titleView;
	protected TextView subtitleView;

	public MultipleSmokeCard(Context context, T apiCard) {
		super(context, apiCard);
		setInnerLayout(R.layout.card_multiple_smoke_collapsed);
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View root) {
		super.setupInnerViewElements(parent, root);
		titleView = (TextView) root.findViewById(R.id.title);
		subtitleView = (TextView) root.findViewById(R.id.subtitle);
		// Fills the views right after they are found, so the first render already shows the
		// current status.
		this.updateCard(apiCard);
	}

	@Override
	public void updateCard(T newCard) {
		// The base update always runs, even when this method returns early below because the
		// context is missing or the data is empty.
		super.updateCard(newCard);
		Context context = getContext();
		if (context == null) {
			return;
		}
		List<SmokeDetectorModel> smokeDetectorModels = newCard.getDevices();
		List<RoomModel> rooms = newCard.getRooms();

		// With no devices or no rooms, the views keep their earlier text; nothing is cleared.
		if (smokeDetectorModels == null || smokeDetectorModels.isEmpty() || rooms == null || rooms.isEmpty()) {
			return;
		}

		HashMap<Integer, RoomModel> importantDevices = newCard.getImportantRooms();
		int amount = importantDevices.size();
		// The room keys are copied into an array so the first two rooms can be read by index.
		// Their order follows HashMap iteration order, not the order they were inserted.
		Integer ir[] = new Integer[amount];
		importantDevices.keySet().toArray(ir);

		Resources resources = getContext().getResources();

		String titleString = "";
		String subTitleString = "";

		// Index 0 is read without a check, so the id array needs at least one entry.
		// getDeviceForId may still return null, and each subtitle branch checks for that.
		SmokeDetectorModel smoke = newCard.getDeviceForId(newCard.getImportantDeviceIds()[0]);

		switch (newCard.getStatus()) {
			case Normal:
				titleString = resources.getString(R.string.card_multiple_smoke_status_normal);
				// Here the count is the number of important device ids; for example, three ids
				// show 3. Room names are not used.
				subTitleString = resources.getString(R.string.card_multiple_smoke_status_subtitle_normal, Integer.valueOf(newCard.getImportantDeviceIds().length));
				break;
			// One or two important rooms are named; otherwise, including an empty map, a count is
			// shown. The low battery and out of reach cases count device ids, while both smoke
			// cases count rooms. For example, two detectors in one room give amount 1 in a smoke
			// case, so that room is named.
			case LowBattery:
				// build title string
				if (amount == 1) {
					RoomModel room = importantDevices.get(ir[0]);
					titleString = resources.getString(R.string.card_multiple_smoke_status_1_sensors_low_battery, room.getName());
				} else if (amount == 2) {
					RoomModel room1 = importantDevices.get(ir[0]);
					RoomModel room2 = importantDevices.get(ir[1]);
					titleString = resources.getString(R.string.card_multiple_smoke_status_2_sensors_low_battery, room1.getName(), room2.getName());
				} else {
					titleString = resources.getString(R.string.card_multiple_smoke_status_multiple_sensors_low_battery, newCard.getImportantDeviceIds().length);
				}

				// build subtitle string
				if (smoke != null && smoke.getLowBatterySince() != null) {
					// The subtitle shows how long ago the battery went low, through TimeAgo.
					// Without that time, the subtitle stays empty.
					DateTime lowSince = smoke.getLowBatterySince();
					subTitleString = resources.getString(R.string.card_multiple_smoke_status_subtitle_since, TimeAgo.timeAgo(getContext(), lowSince));
				}
				break;
			// Same structure as low battery, but the time is when the device was last seen.
			case OutOfReach:
				// build title string
				if (amount == 1) {
					RoomModel room = importantDevices.get(ir[0]);
					titleString = resources.getString(R.string.card_multiple_smoke_status_1_room_out_of_reach, room.getName());
				} else if (amount == 2) {
					RoomModel room1 = importantDevices.get(ir[0]);
					RoomModel room2 = importantDevices.get(ir[1]);
					titleString = resources.getString(R.string.card_multiple_smoke_status_2_rooms_out_of_reach, room1.getName(), room2.getName());
				} else {
					titleString = resources.getString(R.string.card_multiple_smoke_status_multiple_rooms_out_of_reach, newCard.getImportantDeviceIds().length);
				}

				// build subtitle string
				if (smoke != null && smoke.getLastSeen() != null) {
					DateTime since = smoke.getLastSeen();
					subTitleString = resources.getString(R.string.card_multiple_smoke_status_subtitle_since, TimeAgo.timeAgo(getContext(), since));
				}
				break;
			// Both smoke states take the subtitle time from the first important device's last
			// event.
			case SmokeDetected:
				// build title string
				if (amount == 1) {
					RoomModel room = importantDevices.get(ir[0]);
					titleString = resources.getString(R.string.card_multiple_smoke_status_1_room_smoke_detected, room.getName());
				} else if (amount == 2) {
					RoomModel room1 = importantDevices.get(ir[0]);
					RoomModel room2 = importantDevices.get(ir[1]);
					titleString = resources.getString(R.string.card_multiple_smoke_status_2_rooms_smoke_detected, room1.getName(), room2.getName());
				} else {
					titleString = resources.getString(R.string.card_multiple_smoke_status_multiple_rooms_smoke_detected, amount);
				}

				// build subtitle string
				if (smoke != null && smoke.getLastEvent() != null) {
					DateTime since = smoke.getLastEvent();
					subTitleString = resources.getString(R.string.card_multiple_smoke_status_subtitle_since, TimeAgo.timeAgo(getContext(), since));
				}
				break;
			case SmokeWasDetected:
				// build title string
				if (amount == 1) {
					RoomModel room = importantDevices.get(ir[0]);
					titleString = resources.getString(R.string.card_multiple_smoke_status_1_room_smoke_was_detected, room.getName());
				} else if (amount == 2) {
					RoomModel room1 = importantDevices.get(ir[0]);
					RoomModel room2 = importantDevices.get(ir[1]);
					titleString = resources.getString(R.string.card_multiple_smoke_status_2_rooms_smoke_was_detected, room1.getName(), room2.getName());
				} else {
					titleString = resources.getString(R.string.card_multiple_smoke_status_multiple_rooms_smoke_was_detected, amount);
				}

				// build subtitle string
				if (smoke != null && smoke.getLastEvent() != null) {
					DateTime since = smoke.getLastEvent();
					subTitleString = resources.getString(R.string.card_multiple_smoke_status_subtitle_since, TimeAgo.timeAgo(getContext(), since));
				}
				break;
			case TestRequired:
				titleString = resources.getString(R.string.card_multiple_smoke_status_test_required);
				subTitleString = resources.getString(R.string.card_multiple_smoke_status_subtitle_test_required);
				break;
			// The title is fixed. The subtitle shows the last event time when it is known and
			// stays empty otherwise.
			case TestSuccess:
				titleString = resources.getString(R.string.card_multiple_smoke_status_test_success);
				if (smoke != null && smoke.getLastEvent() != null) {
					DateTime since = smoke.getLastEvent();
					subTitleString = resources.getString(R.string.card_multiple_smoke_status_subtitle_since, TimeAgo.timeAgo(getContext(), since));
				}
				break;
		}

		// updateCard can run before setupInnerViewElements, so text is set only once the views
		// exist.
		if (titleView != null) {
			titleView.setText(titleString);
		}
		if (subtitleView != null) {
			subtitleView.setText(subTitleString);
		}
	}

	@Override
	protected void onCardClick(View view) {
		this.showExpanded(getApiCard());
	}

	@Override
	protected CardModel getExpandedCardModel() {
		// Each call casts the current card model to the general devices-and-rooms form and wraps
		// it in a new expanded model.
		return new InternalExpandedMultipleSmokeCardModel((MultipleDevicesAndRoomsCardModel<SmokeDetectorModel>) getApiCard());
	}

	protected void showExpanded(T apiCard) {
		super.showExpandedCard(getExpandedCardModel());
	}

	@Override
	public boolean hasEnvironmentalChangesSinceUpdate() {
		// only check if the card has been rendered before and if the context is available
		if (getApiCard() != null && getContext() != null && lastUpdated != null) {
			// The difference must be strictly more than three seconds. An update 4 s ago returns
			// true; one exactly 3 s or 2 s ago falls through to the base check.
			if (Seconds.secondsBetween(lastUpdated, DateTime.now()).isGreaterThan(Seconds.THREE)) {
				return true;
			}
		}

		return super.hasEnvironmentalChangesSinceUpdate();
	}

	@Override
	public boolean isClickable() {
		return true;
	}

	/**
	 * Visibility changes are accepted here and have no effect on this card.
	 */
	@Override
	public void notifyVisibilityChanged(boolean isVisible) {
	}

}
