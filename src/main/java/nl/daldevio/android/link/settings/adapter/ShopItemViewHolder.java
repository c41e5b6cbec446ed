/*
 * Holds the views of one shop row and can reset their visibility to a hidden default before each
 * bind.
 */
package nl.daldevio.android.link.settings.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import nl.daldevio.android.link.R;

public class ShopItemViewHolder extends RecyclerView.ViewHolder {

    public View parent;
    public NetworkImageView imageView;
    public TextView priceView;
    public TextView productNameView;


    public ShopItemViewHolder(View itemView) {
        super(itemView);
        parent = itemView;

        priceView = (TextView) itemView.findViewById(R.id.shopProductPrice);
        productNameView = (TextView) itemView.findViewById(R.id.shopProductName);
        imageView = (NetworkImageView) itemView.findViewById(R.id.shopProductImage);
    }

    /**
     * The name becomes INVISIBLE, so it keeps its space. The price becomes GONE, so it collapses.
     * The image becomes INVISIBLE.
     */
    public void setInitialState() {
        safeSetViewVisibility(this.productNameView, View.INVISIBLE);
        safeSetViewVisibility(this.priceView, View.GONE);
        safeSetViewVisibility(this.imageView, View.INVISIBLE);
    }

    /**
     * findViewById returns null when the layout lacks that id. Such a view is simply skipped
     * instead of throwing.
     */
    private void safeSetViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
