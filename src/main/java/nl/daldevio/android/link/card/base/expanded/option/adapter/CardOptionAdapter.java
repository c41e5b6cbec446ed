/*
 * Feeds a list of option helpers into a RecyclerView, one row per helper. Each bound row takes its
 * title and colour from its helper. The helper then enables the row against the shared card model
 * and dialog fragment. A rounded background is picked by position so the rows read as one stacked
 * group.
 */
package nl.daldevio.android.link.card.base.expanded.option.adapter;

import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.expanded.option.IExpandedOptionHelper;
import nl.daldevio.android.link.library.link.card.CardModel;

public class CardOptionAdapter extends RecyclerView.Adapter<CardOptionViewHolder> {

    private CardModel model;
    private List<IExpandedOptionHelper> options = new ArrayList<IExpandedOptionHelper>();
    private DialogFragment fragment;

    public CardOptionAdapter(CardModel model, List<IExpandedOptionHelper> options, DialogFragment fragment) {
        this.model = model;
        this.options = options;
        this.fragment = fragment;
    }

    @Override
    public CardOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the fragment's activity, so the fragment must be attached when rows are
        // created; passing false leaves attaching to the RecyclerView.
        return new CardOptionViewHolder(LayoutInflater
                .from(fragment.getActivity())
                .inflate(R.layout.list_row_card_option, parent, false));
    }

    @Override
    public void onBindViewHolder(CardOptionViewHolder holder, int position) {
        // Out-of-range positions and null helpers leave the row unbound.
        if(options.size() > position) {
            IExpandedOptionHelper option = options.get(position);

            if(option != null) {
                // Uses the resource id, not getButtonText, so the helper's text resource must be a
                // valid string id.
                holder.optionTitle.setText(option.getButtonTextResource());
                holder.optionTitle.setTextColor(option.getButtonTextColor(fragment.getActivity()));

                option.enableButton(model, holder.itemView, fragment);
                holder.itemView.setBackgroundResource(getBackgroundDrawable(options.size(), position));
            }
        }
    }

    private int getBackgroundDrawable(int count, int position) {
        // With three options, position 0 gets top, 1 middle and 2 bottom; a lone option gets
        // single.
        return count == 1 ? R.drawable.card_options_single_background :
                position == 0 ? R.drawable.card_options_top_background :
                        position == count-1 ? R.drawable.card_options_bottom_background : R.drawable.card_options_middle_background;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }
}
