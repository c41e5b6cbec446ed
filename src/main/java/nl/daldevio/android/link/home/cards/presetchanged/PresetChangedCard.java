/*
 * Shows a card with the active preset as an icon and a text label, followed by a list of items and
 * an empty-state text. The constructor picks the background and inner layout.
 * setupInnerViewElements finds the views, gives the list a vertical layout manager, and then
 * renders through updateCard when the model is a PresetChangedCardModel. updateCard works on those
 * views, so it depends on setupInnerViewElements having run first. It stores the model, turns the
 * preset into an icon and a string through the two inner maps, and hands the items to an
 * ItemsAdapter that is reused across updates.
 */
package nl.daldevio.android.link.home.cards.presetchanged;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.LinkCard;
import nl.daldevio.android.link.card.base.listeners.ListItemVisibilityListener;
import nl.daldevio.android.link.home.cards.presetchanged.adapter.ItemsAdapter;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.home.model.card.presetchanged.ItemElementModel;
import nl.daldevio.android.link.library.link.home.model.card.presetchanged.PresetChangedCardModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.ui.ScrollableLinearLayoutManager;

public class PresetChangedCard extends LinkCard implements ListItemVisibilityListener
{
	/**
	 * Both maps are built once per card and never change afterwards; their overridden get supplies
	 * a fallback for presets they do not list.
	 */
	final PresetTextMap presetMap = new PresetTextMap();
	final PresetIconMap presetIconMap = new PresetIconMap();

	TextView presetText;
	RecyclerView eventView;
	ImageView presetView;
	TextView emptyState;

	public PresetChangedCard(Context context, CardModel card)
	{
		super(context, card);
		setBackgroundResourceId(R.drawable.card_background_normal);
		setInnerLayout(R.layout.card_preset_changed);
	}

	@Override
	public void setupInnerViewElements(ViewGroup rootLayout, View rootRowView)
	{
		super.setupInnerViewElements(rootLayout, rootRowView);
		presetText = (AppCompatTextView) rootRowView.findViewById(R.id.presetText);
		eventView = (RecyclerView) rootRowView.findViewById(R.id.eventView);
		presetView = (ImageView) rootRowView.findViewById(R.id.presetIcon);
		emptyState = (TextView) rootRowView.findViewById(R.id.emptyState);

        // Turning nested scrolling off keeps the list from joining nested scrolling with the
        // card's scrolling parent.
        eventView.setNestedScrollingEnabled(false);
		ScrollableLinearLayoutManager scrollableLinearLayoutManager = new ScrollableLinearLayoutManager(rootRowView.getContext(), LinearLayoutManager.VERTICAL, false);
		// Auto-measure lets the list size itself to its rows, so every item shows inside the card.
		scrollableLinearLayoutManager.setAutoMeasureEnabled(true);

        eventView.setLayoutManager(scrollableLinearLayoutManager);

		// updateCard calls the base update as well, so rendering is done only for the model type
		// this card understands.
		if(apiCard instanceof PresetChangedCardModel)
		{
			updateCard(apiCard);
		}
		if (apiCard instanceof PresetChangedCardModel
				&& ((PresetChangedCardModel) apiCard).getData() != null
				&& ((PresetChangedCardModel) apiCard).getData().getItems() != null)
		{
			Log.d("PresetChangedCard", ((PresetChangedCardModel)apiCard).getData().getItems().size() + "");
		}
	}

    @Override
    public void notifyVisibilityChanged(boolean visible)
    {

    }

    @Override
	public void updateCard(CardModel data)
	{
		super.updateCard(data);
		// Returning here skips storing the model, although the base class has already processed
		// it.
		if (getContext() == null)
		{
			return;
		}

		this.apiCard = data;

		if(data instanceof PresetChangedCardModel)
		{
			PresetChangedCardModel card = (PresetChangedCardModel) data;
			if (card.getData() != null)
			{
				// A preset missing from the maps, including null, falls back to the transparent
				// drawable and the "unknown" string instead of failing the lookup.
				presetView.setImageResource(presetIconMap.get(card.getData().getPreset()));
				presetText.setText(getContext().getString(presetMap.get(card.getData().getPreset())));

				List<ItemElementModel> items = card.getData().getItems();
                if (items != null)
                {
	                // On later updates the existing adapter gets the new list and redraws every
	                // row; only the first call with items creates the adapter.
	                if (eventView.getAdapter() != null)
	                {
		                ((ItemsAdapter) eventView.getAdapter()).setItems(items);
						eventView.getAdapter().notifyDataSetChanged();
	                }
	                else
	                {
		                ItemsAdapter adapter = new ItemsAdapter(items, getContext());
		                eventView.setAdapter(adapter);
	                }
                }

                // With items null, the adapter keeps its previous rows while the empty-state text
                // is shown. For example, an empty list gives VISIBLE. INVISIBLE hides the text but
                // keeps its layout space.
                emptyState.setVisibility((items != null && !items.isEmpty()) ? View.INVISIBLE : View.VISIBLE);
			}
		}
	}

	/**
	 * Maps each preset to a string resource; get returns R.string.unknown for any other key, so
	 * callers always receive a usable resource id.
	 */
	public class PresetTextMap extends HashMap<LinkPresetEnum, Integer>
	{
		protected Integer defaultValue = R.string.unknown;

		public PresetTextMap()
		{
			put(LinkPresetEnum.home, R.string.preset_home);
			put(LinkPresetEnum.away, R.string.preset_away);
			put(LinkPresetEnum.sleep, R.string.preset_sleep);
			put(LinkPresetEnum.holiday, R.string.preset_holiday);
		}

		@Override
		public Integer get(Object key)
		{
			return this.containsKey(key) ? super.get(key) : defaultValue;
		}
	}

	/**
	 * Maps each preset to a large icon; keys it does not contain fall back to a transparent
	 * drawable, so the icon view just looks blank.
	 */
	public class PresetIconMap extends HashMap<LinkPresetEnum, Integer>
	{
		protected Integer defaultValue = R.drawable.md_transparent;

		public PresetIconMap()
		{
			put(LinkPresetEnum.home, R.drawable.ic_preset_home_large);
			put(LinkPresetEnum.away, R.drawable.ic_preset_away_large);
			put(LinkPresetEnum.sleep, R.drawable.ic_preset_sleep_large);
			put(LinkPresetEnum.holiday, R.drawable.ic_preset_holiday_large);
		}

		@Override
		public Integer get(Object key)
		{
			return this.containsKey(key) ? super.get(key) : defaultValue;
		}
	}
}
