package nl.daldevio.android.link.library.link.shop.model;

import java.io.Serializable;

/**
 * A product shown in the settings shop list. The list is built in the app; a local resource id of
 * -1 means there is no local image, a null price that none is shown.
 */
public class ShopItemModel implements Serializable {

    private int id;

    private String productName;

    private int localResourceId = -1;

    /**
     * The page the product links to.
     */
    private String url;

    private String thumbUrl;

    private String price;

    public ShopItemModel() {
    }

    public ShopItemModel(int id, String productName, int localResourceId, String url) {
        this.id = id;
        this.productName = productName;
        this.localResourceId = localResourceId;
        this.url = url;
    }

    public String getProductName() {
        return productName;
    }

    public int getLocalResourceId() {
        return localResourceId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "ShopItemModel{" +
                "id=" + id +
                ", productName='" + productName + '\'' +
                ", localResourceId=" + localResourceId +
                ", url='" + url + '\'' +
                '}';
    }
}
