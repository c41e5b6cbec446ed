/*
 * Supplies default behaviour for an option button on an expanded card: no enable action, and text
 * and colour read from resource ids. The colour lookup falls back step by step until it has a
 * usable ColorStateList. Subclasses override the resource getters, and the two Context-taking
 * getters resolve whichever ids those return.
 */
package nl.daldevio.android.link.card.base.expanded.option;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.card.CardModel;

public class BaseOptionHelper<T extends CardModel> implements IExpandedOptionHelper<T> {
    /**
     * Does nothing by default; subclasses wire the button view to the card model and dialog.
     */
    @Override
    public void enableButton(T cardModel, View view, DialogFragment dialog) {

    }

    @Override
    public String getButtonText(Context context) {
        // A null context gives an empty string instead of an exception.
        if (context == null || context.getResources().getString(getButtonTextResource()) == null) {
            return "";
        } else {
            return context.getResources().getString(getButtonTextResource());
        }
    }

    @Override
    public int getButtonTextResource() {
        return R.string.empty_string;
    }

    @Override
    public ColorStateList getButtonTextColor(Context context) {
        if (context != null) {
            Resources r = context.getResources();
            // If the id does not load as a state list, the catch builds one from a plain colour;
            // if that also fails, the code falls to black below.
            try {
                return r.getColorStateList(getButtonTextColorResource());
            } catch (Exception e) {
                try {
                    // An empty state set matches every state, so this one colour applies
                    // throughout.
                    return new ColorStateList(
                            new int[][]{new int[0]},
                            new int[]{
                                    context.getResources().getColor(getButtonTextColorResource())
                            }
                    );
                } catch (Exception ie) {
                    // fall through
                }
            }
        }
        return new ColorStateList(
                new int[][] {new int[0]},
                new int[]{Color.BLACK}
        );
    }

    @Override
    public int getButtonTextColorResource() {
        return R.color.buttonTextColor;
    }
}
