package nl.daldevio.android.link.library.link.home.model.card.notificationerror;

import java.io.Serializable;

import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.card.CardTypeEnum;

/**
 * Card about notifications being turned off for the app. The app adds and removes it itself.
 */
public class InternalNotificationErrorCardModel extends CardModel implements Serializable {

    public static final String TYPE_KEY = "notification_error";

    private DataModel data;

    public InternalNotificationErrorCardModel() {
        /* Do nothing */
    }

    @Override
    public CardTypeEnum getType() {
        return CardTypeEnum.NotificationError;
    }

    public DataModel getData() {
        return data;
    }

    public void setData(DataModel data) {
        this.data = data;
    }
}
