/*
 * Holds an option row's view and its title TextView, looked up once so binding need not search the
 * layout again.
 */
package nl.daldevio.android.link.card.base.expanded.option.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import nl.daldevio.android.link.R;

public class CardOptionViewHolder extends RecyclerView.ViewHolder {

    public TextView optionTitle;
    public View parent;

    public CardOptionViewHolder(View itemView) {
        super(itemView);
        parent = itemView;
        optionTitle = (TextView) itemView.findViewById(R.id.optionTitle);
    }
}
