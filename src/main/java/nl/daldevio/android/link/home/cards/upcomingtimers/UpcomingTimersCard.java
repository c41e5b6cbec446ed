/*
 * Shows a card that lists scheduled timers in a vertical RecyclerView, with a text in place of the
 * list when there are none. The constructor sets the background and inner layout.
 * setupInnerViewElements then finds the views, sets up the list and renders any model that is
 * already present through updateCard. updateCard stores the model and, for an
 * UpcomingTimersCardModel with data, either hands the scheduled list to the existing ItemsAdapter
 * or creates the adapter on the first call. An updateCard call made before setup only stores the
 * model, and setup renders it later.
 */
package nl.daldevio.android.link.home.cards.upcomingtimers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.LinkCard;
import nl.daldevio.android.link.home.cards.upcomingtimers.adapter.ItemsAdapter;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.home.model.card.upcomingtimers.ScheduledJobElementModel;
import nl.daldevio.android.link.library.link.home.model.card.upcomingtimers.UpcomingTimersCardModel;
import nl.daldevio.android.link.ui.ScrollableLinearLayoutManager;

public class UpcomingTimersCard extends LinkCard {

    private RecyclerView eventView;
    private TextView emptyState;

    public UpcomingTimersCard(@NonNull final Context context, @NonNull final CardModel apiCard) {
        super(context, apiCard);

        setBackgroundResourceId(R.drawable.card_background_normal);
        setInnerLayout(R.layout.card_upcoming_timers);

    }

    @Override
    public void setupInnerViewElements(@NonNull final ViewGroup viewHolder, @NonNull final View convertView) {
        super.setupInnerViewElements(viewHolder, convertView);


        eventView = (RecyclerView) convertView.findViewById(R.id.scheduledView);
        emptyState = (TextView) convertView.findViewById(R.id.emptyState);
        // Nested scrolling is off and the layout manager auto-measures, so the list sizes itself
        // to its rows inside the card instead of scrolling by itself.
        eventView.setNestedScrollingEnabled(false);
        ScrollableLinearLayoutManager manager = new ScrollableLinearLayoutManager(convertView.getContext(), LinearLayoutManager.VERTICAL, false);
        manager.setAutoMeasureEnabled(true);
        eventView.setLayoutManager(manager);

        // apiCard is the inherited field; a model that was set before the views existed is
        // rendered here.
        if (apiCard != null) {
            updateCard(apiCard);
        }
    }

    @Override
    public void updateCard(@NonNull final CardModel apiCard) {
        super.updateCard(apiCard);

        if (getContext() != null) {
            // Stored after super.updateCard so the field always holds the latest model, which
            // setup re-renders if it runs later.
            this.apiCard = apiCard;

            if (apiCard instanceof UpcomingTimersCardModel) {
                UpcomingTimersCardModel upcomingTimersCardModel = (UpcomingTimersCardModel) apiCard;

                if (upcomingTimersCardModel.getData() != null) {

                    List<ScheduledJobElementModel> entries = upcomingTimersCardModel.getData().getScheduled();

                    // A null list leaves the current adapter and its rows in place, while the
                    // empty-state check below still counts the list as empty.
                    if(eventView != null && entries != null) {
                        // Reuse swaps the adapter's list reference and redraws every row; the
                        // first call with data creates the adapter instead.
                        if (eventView.getAdapter() != null) {
                            ((ItemsAdapter)eventView.getAdapter()).setItems(entries);
                            eventView.getAdapter().notifyDataSetChanged();
                        } else {
                            ItemsAdapter itemsAdapter = new ItemsAdapter(entries, getContext());
                            eventView.setAdapter(itemsAdapter);

                        }
                    }
                    if (emptyState != null) {
                        // For example, a null or empty list makes the text VISIBLE, and three
                        // entries make it INVISIBLE, which still keeps its layout space.
                        emptyState.setVisibility(entries!=null && !entries.isEmpty()? View.INVISIBLE: View.VISIBLE);
                    }
                }
            }
        }
    }


    @Override
    public void notifyVisibilityChanged(boolean setVisible) {
        //Not used
    }


}
