package nl.daldevio.android.link.card.base.expanded.content;

import android.app.DialogFragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.link.card.CardModel;

//Generic implementation of an IExpandedContentHelper, used to enable button row
public class BaseContentHelper<T extends CardModel> implements IExpandedContentHelper<T> {

    @Override
    public View inflateContent(T signalTextCardModel, Context context, ViewGroup rootView) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false, the view is not added to rootView. rootView only supplies
        // layout params, and the caller must attach the returned view.
        return inflater.inflate(R.layout.card_expanded_empty_content, rootView, false);
    }


    /*
    * Enables button row
    *
    * Parameters:
    * - signalTextCardModel:    base card
    * - parentView:             base view
    * - dialogFragment:         dialog in which the card is placed, dismissed by the close button
    * */
    public void enableButtonRow(T signalTextCardModel, View parentView, final DialogFragment dialogFragment) {

        //get close button
        View dismissButton = parentView.findViewById(R.id.closeButton);

        // Layouts without a close button are left as they are.
        if (dismissButton != null) {

            //enable it
            dismissButton.setVisibility(View.VISIBLE);

            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dialogFragment is captured here. If it was passed as null, this throws when
                    // the button is clicked.
                    dialogFragment.dismiss();
                }
            });
        }
    }


}
