/*
 * Base class for the app's cards: it holds the card model being shown, the inflated card view and
 * a transparent-background flag. setupInnerViewElements captures the view, and updateCard later
 * repaints that view's background from the model's level and reattaches the click handler. Until
 * setupInnerViewElements has run, updateCard only stores the model, logs the missing view and
 * stamps the time. Static and protected helpers broadcast a model as an intent and open a model in
 * a dialog over the current activity.
 */
package nl.daldevio.android.link.card.base;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.internal.Card;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.card.base.level.base.CardLevelHelpers;
import nl.daldevio.android.link.card.base.listeners.ListItemVisibilityListener;
import nl.daldevio.android.link.card.fragment.CardDialogFragment;
import nl.daldevio.android.link.library.link.card.CardLevel;
import nl.daldevio.android.link.library.link.card.CardModel;

import org.joda.time.DateTime;

public abstract class LinkCard<T extends CardModel> extends Card implements UpdatableCard<T>, ListItemVisibilityListener {

	private String TAG = LinkCard.class.getSimpleName();
	/**
	 * Stays null until the first updateCard call. After that it is reset on every call, including
	 * calls that could not restyle the view.
	 */
	protected DateTime lastUpdated = null;

	protected T apiCard;

	protected View view;
    protected boolean transparentBackground;

	/**
	 * Cards start flat and transparent; the view's real background is applied later, in
	 * setupInnerViewElements and updateCard.
	 */
	public LinkCard(Context context, T apiCard)
	{
		super(context);

		this.apiCard = apiCard;
		setShadow(false);

		setBackgroundResourceId(R.drawable.md_transparent);
	}

    public T getApiCard()
    {
        return apiCard;
    }

	/**
	 * The default reports no changes; subclasses that track outside state override it.
	 */
	public boolean hasEnvironmentalChangesSinceUpdate()
	{
		return false;
	}

	@Override
	public void updateCard(final T model)
	{
		// The model is replaced even when it is null or there is no view yet, so getApiCard always
		// reflects the last update.
		this.apiCard = model;

		if(model != null && view != null)
		{
            if (!transparentBackground) {
                CardLevel level = model.getLevel();

                // The background drawable is taken from the helper entry for the model's
                // CardLevel.
                view.setBackground(view.getResources().getDrawable(CardLevelHelpers.get(level).getBackgroundResource()));


                // Set new click listener
                if(this.isClickable())
                {
                    this.view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            onCardClick(view);
                        }
                    });
                }
            } else {
                view.setBackground(view.getResources().getDrawable(R.drawable.md_transparent));
            }
		}
		else
		{
			Log.d(TAG, "can't update background, card model or TopView is null");
		}
		lastUpdated = new DateTime();
	}

	/**
	 * Runs when the card's view is built. It keeps the view so that updateCard can restyle it, and
	 * it sets a dark default that the next updateCard replaces.
	 */
	@Override
	public void setupInnerViewElements(ViewGroup parent, View view)
	{
		super.setupInnerViewElements(parent, view);
		this.view = view;

        view.setBackgroundResource(R.drawable.card_background_dark);
	}

	public void notifyRemoved()
	{
		// Do nothing
	}

	protected void onCardClick(View view)
	{
	}

	protected Drawable getSelectionBackground() {
		// Resolve the selectable item background from the theme
		int[] attrs = new int[] {
				R.attr.selectableItemBackground
		};
		// The attribute array has a single entry, so the drawable is read at index 0. The
		// TypedArray is recycled before returning, as the platform requires.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs);
		Drawable res = typedArray.getDrawable(0);
		typedArray.recycle();
		return res;
	}

	/**
	 * Broadcasts the card model with an intent across the app.
	 * @param cardModel
	 * @return true if the broadcast was sent
	 */

    public static boolean broadcastCardAcrossApp(CardModel cardModel) {
        // The intent is always built, but it is sent with action CARD_MODEL_UPDATED only when both
        // the app instance and the model exist; otherwise false is returned.
        Intent intent = new Intent();
        intent.putExtra("CARD_MODEL_EXTRA", cardModel);
        intent.setAction("CARD_MODEL_UPDATED");

        boolean success = false;

        if (App.getInstance() != null && cardModel != null) {
            App.getInstance().sendBroadcast(intent);
            success = true;
        }

        return success;
    }


    protected void showExpandedCard(CardModel card) {

        // Does nothing when there is no current activity or no model; otherwise the dialog is
        // shown under CardDialogFragment.TAG.
        if (App.getInstance().getCurrentActivity() != null && card != null) {
            FragmentManager fm = App.getInstance().getCurrentActivity().getFragmentManager();

            // Create and show the dialog.
            CardDialogFragment.newInstance(card).show(fm, CardDialogFragment.TAG);
        }
    }



    /**
     * Returns null by default, for cards that have no expanded form.
     */
    protected CardModel getExpandedCardModel(){return null;}

    public boolean isTransparentBackground() {
        return transparentBackground;
    }

    /**
     * Only stores the flag; the view is not repainted until the next updateCard call.
     */
    public void setTransparentBackground(boolean transparentBackground) {

        this.transparentBackground = transparentBackground;
    }
}
