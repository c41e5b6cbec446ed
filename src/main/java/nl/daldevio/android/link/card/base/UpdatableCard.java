package nl.daldevio.android.link.card.base;

import nl.daldevio.android.link.library.link.card.CardModel;

/**
 * Cards get fresh models through updateCard. The type bound ties each card to its own model class.
 */
public interface UpdatableCard<T extends CardModel>
{
	/**
	 * Checks if it is necessary to update the card since it last was updated
	 * @return
	 * True value if environmental changes make it necessary to update the card.
	 * False value if there were no such environmental changes.
	 */
	boolean hasEnvironmentalChangesSinceUpdate();

	/**
	 * Update the card to match the provided CardModel
	 */
	void updateCard(T c);
}
