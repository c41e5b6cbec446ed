/*
 * Turns a card model into the cardslib Card that renders it, choosing the card class from the
 * model's type. The single static method switches on card.getType() and builds one new card bound
 * to the given Context. Where a card's constructor needs a concrete model class, the model is cast
 * to that class first. Types that no case matches give a null result, so callers must handle null.
 * A model whose runtime class does not match its type fails with a ClassCastException at the cast.
 */
package nl.daldevio.android.link.card;

import android.content.Context;
import android.util.Log;

import it.gmariotti.cardslib.library.internal.Card;

import nl.daldevio.android.link.device.contact.cards.DoorWindowCard;
import nl.daldevio.android.link.device.contact.cards.expanded.DoorWindowExpandedCard;
import nl.daldevio.android.link.device.smoke.cards.MultipleSmokeCard;
import nl.daldevio.android.link.device.smoke.cards.expanded.MultipleSmokeExpandedCard;
import nl.daldevio.android.link.device.thermo.cards.SingleThermoCard;
import nl.daldevio.android.link.device.thermo.cards.expanded.SingleExpandedThermoCard;
import nl.daldevio.android.link.device.water.cards.MultipleWaterCard;
import nl.daldevio.android.link.device.water.cards.expanded.MultipleWaterExpandedCard;
import nl.daldevio.android.link.home.cards.AddNewDevicesCard;
import nl.daldevio.android.link.home.cards.ConnectionErrorCard;
import nl.daldevio.android.link.home.cards.DeviceUpdateCard;
import nl.daldevio.android.link.home.cards.LoadingCard;
import nl.daldevio.android.link.home.cards.NotificationErrorCard;
import nl.daldevio.android.link.home.cards.UnregisteredReceiverCard;
import nl.daldevio.android.link.home.cards.UpdateCard;
import nl.daldevio.android.link.home.cards.presetchanged.PresetChangedCard;
import nl.daldevio.android.link.home.cards.preventive.PreventiveLightingCard;
import nl.daldevio.android.link.home.cards.preventive.expanded.ExpandedPreventiveLightingCard;
import nl.daldevio.android.link.home.cards.securitysystem.SecuritySystemCard;
import nl.daldevio.android.link.home.cards.securitysystem.expanded.ExpandedSecuritySystemCard;
import nl.daldevio.android.link.home.cards.upcomingtimers.UpcomingTimersCard;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.device.model.contact.card.DoorWindowCardModel;
import nl.daldevio.android.link.library.link.device.model.contact.card.InternalExpandedDoorWindowCardModel;
import nl.daldevio.android.link.library.link.device.model.led.base.card.InternalExpandedPreventiveLightingCardModel;
import nl.daldevio.android.link.library.link.device.model.led.base.card.PreventiveLightingCardModel;
import nl.daldevio.android.link.library.link.device.model.smoke.card.InternalExpandedMultipleSmokeCardModel;
import nl.daldevio.android.link.library.link.device.model.smoke.card.MultipleSmokeCardModel;
import nl.daldevio.android.link.library.link.device.model.water.card.InternalExpandedMultipleWaterCardModel;
import nl.daldevio.android.link.library.link.device.model.water.card.MultipleWaterCardModel;
import nl.daldevio.android.link.library.link.home.model.card.FirmwareUpdateCardModel;
import nl.daldevio.android.link.library.link.home.model.card.InternalAddDevicesModel;
import nl.daldevio.android.link.library.link.home.model.card.InternalExpandedSecuritySystemCardModel;
import nl.daldevio.android.link.library.link.home.model.card.SecuritySystemCardModel;
import nl.daldevio.android.link.library.link.home.model.card.notificationerror.InternalNotificationErrorCardModel;

public class CardHelper {

    /**
     * Log tag, the simple class name "CardHelper".
     */
    private static final String TAG = CardHelper.class.getSimpleName();

    /**
     * The card must not be null, because getType() is called on it. Since the switch is over enum
     * constants, a null type throws a NullPointerException before any case is tried.
     */
    public static Card createCard(Context context, CardModel card) {
        // There is no default branch, so this null is what gets returned for any type without a
        // case below.
        Card result = null;

        // String concatenation turns the model into text through its toString(), and that text is
        // logged at debug level.
        Log.d(TAG, "" + card);

        switch (card.getType()) {
            // The update card's constructor takes a FirmwareUpdateCardModel, so the generic model
            // is cast here; a model of another class with this type throws a ClassCastException.
            case FirmwareUpdate:
                result = new UpdateCard(context, (FirmwareUpdateCardModel) card);
                break;

            // Cards such as this one take the plain CardModel, so no cast is needed and any model
            // class with this type is accepted.
            case DeviceUpdate:
                result = new DeviceUpdateCard(context, card);
                break;

            case ConnectionError:
                result = new ConnectionErrorCard(context, card);
                break;

            case Loading:
                result = new LoadingCard(context, card);
                break;

            // Cast to the internal notification-error model that this card's constructor requires.
            case NotificationError:
                result = new NotificationErrorCard(context, (InternalNotificationErrorCardModel) card);
                break;

            case UnregisteredReceiver:
                result = new UnregisteredReceiverCard(context, card);
                break;

            case AddNewDevices:
                result = new AddNewDevicesCard(context, (InternalAddDevicesModel) card);
                break;

            case PresetChanged:
                result = new PresetChangedCard(context, card);
                break;

            case UpcomingTimers:
                result = new UpcomingTimersCard(context, card);
                break;

            case SingleThermo:
                result = new SingleThermoCard(context, card);
                break;

            case SingleExpandedThermo:
                result = new SingleExpandedThermoCard(context, card);
                break;

            // The diamond lets the compiler infer the generic card's type argument from the cast
            // model class.
            case MultipleSmokeCard:
                result = new MultipleSmokeCard<>(context, (MultipleSmokeCardModel) card);
                break;

            case MultipleWaterCard:
                result = new MultipleWaterCard<>(context, (MultipleWaterCardModel) card);
                break;

            case DoorWindowCard:
                result = new DoorWindowCard<>(context, (DoorWindowCardModel) card);
                break;

            case SecuritySystemCard:
                result = new SecuritySystemCard<>(context, (SecuritySystemCardModel) card);
                break;

            case PreventiveLighting:
                result = new PreventiveLightingCard<>(context, (PreventiveLightingCardModel) card);
                break;

            // Expanded cards
            case ExpandedDoorWindowCard:
                // Expanded cards are built from the Internal expanded model classes, not from the
                // compact models used above. A compact model carrying an expanded type therefore
                // fails at this cast.
                result = new DoorWindowExpandedCard(context, (InternalExpandedDoorWindowCardModel) card);
                break;

            case ExpandedMultipleSmoke:
                result = new MultipleSmokeExpandedCard(context, (InternalExpandedMultipleSmokeCardModel) card);
                break;

            case ExpandedMultipleWater:
                result = new MultipleWaterExpandedCard(context, (InternalExpandedMultipleWaterCardModel) card);
                break;

            case ExpandedSecuritySystem:
                result = new ExpandedSecuritySystemCard(context, (InternalExpandedSecuritySystemCardModel) card);
                break;

            case ExpandedPreventiveLightingCard:
                result = new ExpandedPreventiveLightingCard(context, (InternalExpandedPreventiveLightingCardModel) card);
                break;

        }

        // The result may be null for an unhandled type.
        return result;
    }

}
