/*
 * Shows shop items in a RecyclerView list, one row per element of the array it holds.
 * onCreateViewHolder inflates a row and wraps it in a ShopItemViewHolder. onBindViewHolder first
 * resets the row, then shows only the fields that the item at that position actually has. Every
 * row shares one click listener, which it passes in from outside. The clicked model reaches that
 * listener through the row's tag.
 */
package nl.daldevio.android.link.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.library.base.request.AppRequestQueue;
import nl.daldevio.android.link.library.link.shop.model.ShopItemModel;

public class SettingsShopAdapter extends RecyclerView.Adapter<ShopItemViewHolder> {

    private static final String TAG = SettingsShopAdapter.class.getSimpleName();

    /**
     * The constructor and setShopItems replace this array. getItemCount reads its length directly,
     * so the array is expected to be non-null.
     */
    private ShopItemModel[] shopItems = new ShopItemModel[] {};

    private Context context;

    private View.OnClickListener shopItemClickListener;

    /**
     * Returned for every position. onCreateViewHolder therefore ignores viewType and always
     * inflates the same row layout.
     */
    private final int VIEW_ITEM_SHOP = -1;

    public SettingsShopAdapter(ShopItemModel[] shopItems, Context context, View.OnClickListener shopItemClickListener) {
        this.shopItems = shopItems;
        this.context = context;
        this.shopItemClickListener = shopItemClickListener;
    }

    @Override
    public ShopItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        final View view = LayoutInflater.from(context).inflate(R.layout.list_row_settings_shop_item, viewGroup, false);

        return new ShopItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopItemViewHolder viewHolder, int position) {

        ShopItemModel shopItem = shopItems[position];

        // Holders are recycled. The reset hides any field left visible by the previous item,
        // because each block below only ever makes a field visible.
        viewHolder.setInitialState();

        if (shopItem.getProductName() != null) {
            viewHolder.productNameView.setVisibility(View.VISIBLE);
            viewHolder.productNameView.setText(shopItem.getProductName());
        }

        // A non-empty thumbnail URL wins. Otherwise a local resource id other than -1 is used.
        // With neither, the image keeps the hidden state set by setInitialState.
        if (shopItem.getThumbUrl() != null && shopItem.getThumbUrl().length() > 0){

            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setImageUrl(shopItem.getThumbUrl(), AppRequestQueue.getInstance(context).getmImageLoader());

        } else if (shopItem.getLocalResourceId() != -1){
            viewHolder.imageView.setVisibility(View.VISIBLE);
            // Setting a default resource and then a null URL makes NetworkImageView show that
            // default, with no network load.
            viewHolder.imageView.setDefaultImageResId(shopItem.getLocalResourceId());
            viewHolder.imageView.setImageUrl(null, AppRequestQueue.getInstance(context).getmImageLoader());
        }

        if (shopItem.getPrice() != null) {
            viewHolder.priceView.setVisibility(View.VISIBLE);
            viewHolder.priceView.setText(String.valueOf(shopItem.getPrice()));
        }

        // The model is stored as the tag so the shared listener can tell which item was clicked
        // from the View it receives.
        viewHolder.parent.setTag(shopItem);
        viewHolder.parent.setOnClickListener(shopItemClickListener);
    }

    @Override
    public int getItemCount() {
        return this.shopItems.length;
    }

    public ShopItemModel[] getShopItems() {
        return shopItems;
    }

    /**
     * This does not notify the RecyclerView. The list changes on screen only after the caller
     * triggers a notify.
     */
    public void setShopItems(ShopItemModel[] shopItems) {
        this.shopItems = shopItems;
    }

    @Override
    public int getItemViewType(int position) {
        // Single view type
        return VIEW_ITEM_SHOP;
    }
}
