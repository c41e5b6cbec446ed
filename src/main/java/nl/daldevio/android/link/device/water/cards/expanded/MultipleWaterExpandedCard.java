/*
 * Shows the expanded water detector card: it puts the water header icon on the expanded layout and
 * fills the content area with a view chosen by the card's status. setupInnerViewElements stores
 * the content container and then calls updateCard. After that, every updateCard call replaces the
 * content. One static map from status to content helper serves every instance. getOptions offers
 * the alarm actions only while water is detected and the card carries a notification id.
 */
package nl.daldevio.android.link.device.water.cards.expanded;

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
import nl.daldevio.android.link.device.water.cards.MultipleWaterCard;
import nl.daldevio.android.link.device.water.cards.expanded.content.WaterExpandedAlertContentHelper;
import nl.daldevio.android.link.device.water.cards.expanded.content.WaterExpandedLowBatteryContentHelper;
import nl.daldevio.android.link.device.water.cards.expanded.content.WaterExpandedNoContactContentHelper;
import nl.daldevio.android.link.device.water.cards.expanded.content.WaterExpandedNormalContentHelper;
import nl.daldevio.android.link.device.water.cards.expanded.content.WaterExpandedRecentAlertContentHelper;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.device.model.water.card.InternalExpandedMultipleWaterCardModel;
import nl.daldevio.android.link.notification.base.action.card.FalseAlarmCardOption;
import nl.daldevio.android.link.notification.base.action.card.InformContactsAlarmCardOption;

public class MultipleWaterExpandedCard extends MultipleWaterCard<InternalExpandedMultipleWaterCardModel> implements IExpandedCard<InternalExpandedMultipleWaterCardModel> {
	
	private static final String TAG = "MultipleWaterExpandedCard";

	/**
	 * Built once when the class loads and shared by all cards, so each helper instance, and any
	 * field it sets, is reused by every card.
	 */
	final static WaterContentHelperMap contentHelperMap = new WaterContentHelperMap();

	private LinearLayout contentLayout;

	public MultipleWaterExpandedCard(Context context, InternalExpandedMultipleWaterCardModel apiCard) {
		super(context, apiCard);
		setInnerLayout(R.layout.card_expanded);
	}

	// region ============================================= Init view elements ==========================================================

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		super.setupInnerViewElements(parent, view);

		this.view = view;
		contentLayout = (LinearLayout) view.findViewById(R.id.expandedContent);

		final ImageView headerIcon = (ImageView) view.findViewById(R.id.headerIcon);
		headerIcon.setImageResource(R.drawable.ic_water_detector_large);

		// Runs after contentLayout is assigned above, so the first status view is really added;
		// before that assignment updateCard would skip the content.
		updateCard(getApiCard());
	}

	@Override
	public void updateCard(InternalExpandedMultipleWaterCardModel apiCard) {
		super.updateCard(apiCard);

		IExpandedContentHelper contentHelper = getContentHelper(apiCard);

		// Null until setupInnerViewElements has run, in which case only the base card update takes
		// effect.
		if (contentLayout != null) {
			// Clearing first keeps a single content view, e.g. a change from Normal to
			// WaterDetected replaces the normal view instead of stacking a second one below it.
			contentLayout.removeAllViews();
			contentLayout.addView(contentHelper.inflateContent(apiCard, contentLayout.getContext(), contentLayout));
		}
	}

	@Override
	public List<IExpandedOptionHelper> getOptions(InternalExpandedMultipleWaterCardModel apiCard) {

		List<IExpandedOptionHelper> options = new ArrayList<>();

		Log.v(TAG, apiCard.toString());

		// Both -1 and 0 count as having no notification: WaterDetected with id 0 gives an empty
		// list, with id 42 it gives inform-contacts then false-alarm.
		if (apiCard.getStatus() == CardModel.Status.WaterDetected && apiCard.getNotificationId() != -1 && apiCard.getNotificationId() != 0) {
			options.add(new InformContactsAlarmCardOption());
			options.add(new FalseAlarmCardOption());
		}

		return options;
	}

	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	public IExpandedContentHelper getContentHelper(InternalExpandedMultipleWaterCardModel apiCard) {
		// Chosen by status alone; the model itself reaches the helper only later through
		// inflateContent.
		return MultipleWaterExpandedCard.contentHelperMap.get(apiCard.getStatus());
	}

	/**
	 * Registers one helper for each of the five water statuses, keyed by the card status enum.
	 */
	static class WaterContentHelperMap extends IExpandedCard.StatusContentHelperMap {

		public WaterContentHelperMap() {
			put(CardModel.Status.LowBattery, new WaterExpandedLowBatteryContentHelper());
			put(CardModel.Status.WaterDetected, new WaterExpandedAlertContentHelper());
			put(CardModel.Status.WaterWasDetected, new WaterExpandedRecentAlertContentHelper());
			put(CardModel.Status.OutOfReach, new WaterExpandedNoContactContentHelper());
			put(CardModel.Status.Normal, new WaterExpandedNormalContentHelper());
		}
	}

	// endregion ========================================================================================================================

}
