/*
 * Contract for one card option row: enabling its button with the card model, row view and dialog,
 * plus its text and text colour as resolved values or resource ids.
 */
package nl.daldevio.android.link.card.base.expanded.option;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import nl.daldevio.android.link.library.link.card.CardModel;

public interface IExpandedOptionHelper<T extends CardModel> {
    void enableButton(T cardModel, View item, DialogFragment dialog);
    String getButtonText(Context context);
    int getButtonTextResource();
    ColorStateList getButtonTextColor(Context context);
    int getButtonTextColorResource();
}
