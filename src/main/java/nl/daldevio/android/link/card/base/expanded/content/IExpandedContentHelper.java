package nl.daldevio.android.link.card.base.expanded.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

//Generic interface for expanded card content helpers, interface is used to specify generic cases for different statuses
public interface IExpandedContentHelper<T> {

    //Method to inflate the card's content portion to given root view
    public View inflateContent(T cardModel, Context context, ViewGroup rootView);
}
