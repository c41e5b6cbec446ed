/*
 * Shows the expanded door/window card. When the view is set up, it finds the content container,
 * sets the large door icon in the header and renders the current model. Each updateCard call then
 * replaces the container's children with a view inflated by a content helper, chosen by the card
 * status from a static status-to-helper map. getOptions adds the notify-emergency-contacts and
 * disable-alarm actions only when the inform delay is AfterApproval or AfterTwoMinutes and the
 * status is ContactOpened or ContactOpenedAlarm. Because the map is static, every card of this
 * class shares one set of helper instances.
 */
package nl.daldevio.android.link.device.contact.cards.expanded;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.expanded.IExpandedCard;
import nl.daldevio.android.link.card.base.expanded.content.IExpandedContentHelper;
import nl.daldevio.android.link.card.base.expanded.option.IExpandedOptionHelper;
import nl.daldevio.android.link.device.contact.cards.DoorWindowCard;
import nl.daldevio.android.link.device.contact.cards.expanded.content.DoorWindowExpandedAllClosedContentHelper;
import nl.daldevio.android.link.device.contact.cards.expanded.content.DoorWindowExpandedContactOpenContentHelper;
import nl.daldevio.android.link.device.contact.cards.expanded.content.DoorWindowExpandedContactOpenedAlarmContentHelper;
import nl.daldevio.android.link.device.contact.cards.expanded.content.DoorWindowExpandedContactOpenedContentHelper;
import nl.daldevio.android.link.device.contact.cards.expanded.content.DoorWindowExpandedHomeAllClosedContentHelper;
import nl.daldevio.android.link.device.contact.cards.expanded.content.DoorWindowExpandedHomeContactOpenContentHelper;
import nl.daldevio.android.link.device.contact.cards.expanded.content.DoorWindowExpandedLowBatteryContentHelper;
import nl.daldevio.android.link.device.contact.cards.expanded.content.DoorWindowExpandedOutOfReachContentHelper;
import nl.daldevio.android.link.device.contact.cards.expanded.option.DisableAlarmOption;
import nl.daldevio.android.link.device.contact.cards.expanded.option.NotifyEmergencyContactsOption;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.device.model.contact.card.InternalExpandedDoorWindowCardModel;
import nl.daldevio.android.link.library.link.emergency.model.InformDelayEnum;

public class DoorWindowExpandedCard extends DoorWindowCard<InternalExpandedDoorWindowCardModel> implements IExpandedCard<InternalExpandedDoorWindowCardModel> {
	private static final String TAG = DoorWindowExpandedCard.class.getSimpleName();

	/**
	 * Built once when the class loads and shared by all instances, so the helpers must not hold
	 * per-card state.
	 */
	static final DoorWindowContentHelperMap contentHelperMap = new DoorWindowContentHelperMap();
	/**
	 * Stays null until setupInnerViewElements assigns it, and updateCard skips the content step
	 * while it is null.
	 */
	private LinearLayout contentLayout;

	public DoorWindowExpandedCard(Context context, InternalExpandedDoorWindowCardModel card) {
		super(context, card);

		// The card_expanded layout supplies the expandedContent container and the headerIcon image
		// that setupInnerViewElements looks up.
		setInnerLayout(R.layout.card_expanded);
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		super.setupInnerViewElements(parent, view);

		//register the views for future use
		this.view = view;

		//the content will be injected in this layout
		contentLayout = (LinearLayout) view.findViewById(R.id.expandedContent);

		((ImageView) view.findViewById(R.id.headerIcon)).setImageResource(R.drawable.ic_door_large);

		// Renders only after contentLayout is assigned, so this first render does inflate content;
		// any updateCard call made before this point skipped that step.
		updateCard(getApiCard());
	}

	@Override
	public void updateCard(InternalExpandedDoorWindowCardModel card) {
		super.updateCard(card);

		// The helper is chosen purely by status, so two cards with the same status get the same
		// helper instance.
		IExpandedContentHelper expandedContentHelper = getContentHelper(card);

		if(contentLayout != null) {
			// Clearing first keeps repeated updates from stacking the old and new content views in
			// the container.
			contentLayout.removeAllViews();
			contentLayout.addView(expandedContentHelper.inflateContent(card, contentLayout.getContext(), contentLayout));
		}
	}

	@Override
	public List<IExpandedOptionHelper> getOptions(InternalExpandedDoorWindowCardModel card) {
		InformDelayEnum delay = card.getInformDelayEnum();
		Log.v(TAG, "test: " + delay);
		List<IExpandedOptionHelper> options = new ArrayList<>();
		// For example, delay AfterTwoMinutes with status ContactOpened yields both options, while
		// any other delay yields an empty list whatever the status is.
		if ((delay == InformDelayEnum.AfterApproval || delay == InformDelayEnum.AfterTwoMinutes)) {
			if (card.getStatus() == CardModel.Status.ContactOpenedAlarm || card.getStatus() == CardModel.Status.ContactOpened) {
				Log.v(TAG, "check ");
				options.add(new NotifyEmergencyContactsOption());
				options.add(new DisableAlarmOption());
			}
		}
		return options;
	}

	@Override
	public IExpandedContentHelper getContentHelper(InternalExpandedDoorWindowCardModel card) {
		return contentHelperMap.get(card.getStatus());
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

	/**
	 * The constructor registers one helper for each of the eight statuses handled here.
	 */
	static class DoorWindowContentHelperMap extends StatusContentHelperMap {
		public DoorWindowContentHelperMap() {
			put(CardModel.Status.HomeAllClosed, new DoorWindowExpandedHomeAllClosedContentHelper());
			put(CardModel.Status.HomeOpen, new DoorWindowExpandedHomeContactOpenContentHelper());
			put(CardModel.Status.AllClosed, new DoorWindowExpandedAllClosedContentHelper());
			put(CardModel.Status.LowBattery, new DoorWindowExpandedLowBatteryContentHelper());
			put(CardModel.Status.ContactOpen, new DoorWindowExpandedContactOpenContentHelper());
			put(CardModel.Status.OutOfReach, new DoorWindowExpandedOutOfReachContentHelper());
			put(CardModel.Status.ContactOpened, new DoorWindowExpandedContactOpenedContentHelper());
			put(CardModel.Status.ContactOpenedAlarm, new DoorWindowExpandedContactOpenedAlarmContentHelper());
		}
	}
}
