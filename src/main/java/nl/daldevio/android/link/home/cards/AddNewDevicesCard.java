/*
 * A home-screen card with a fixed inner layout that opens the device-selection activity when
 * tapped. Once its inner views exist, it passes its stored model through updateCard, which only
 * defers to the base card.
 */
package nl.daldevio.android.link.home.cards;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.card.base.LinkCard;
import nl.daldevio.android.link.card.base.listeners.ListItemVisibilityListener;
import nl.daldevio.android.link.device.base.add.activity.AddSelectDeviceActivity;
import nl.daldevio.android.link.library.link.home.model.card.InternalAddDevicesModel;

public class AddNewDevicesCard extends LinkCard<InternalAddDevicesModel> implements ListItemVisibilityListener {
    private static final String TAG = "AddNewDevicesCard";
    public AddNewDevicesCard(Context context, InternalAddDevicesModel card) {
        super(context, card);
        // The layout is chosen in the constructor, so it is set before the inner views are built
        // and passed to setupInnerViewElements.
        setInnerLayout(R.layout.card_add_new_devices);
    }

    @Override
    public void setupInnerViewElements(ViewGroup cardInner, View view) {
        super.setupInnerViewElements(cardInner, view);
        // apiCard is the model held by the base class. It is applied here because the views now
        // exist.
        updateCard(apiCard);
    }

    @Override
    public void notifyVisibilityChanged(boolean visible) {}

    @Override
    public void updateCard(InternalAddDevicesModel card) {
        super.updateCard(card);
    }

    @Override
    protected void onCardClick(View view)
    {
      super.onCardClick(view);
      // The base click handling runs first, then the add-device screen opens.
      showListAddDevices();
    }

    private void showListAddDevices(){
        // Without a context no activity can be started, so in that case the tap does nothing.
        if (getContext() != null)
        {
            Intent intent = new Intent(getContext(), AddSelectDeviceActivity.class);
            getContext().startActivity(intent);
        }
    }

  @Override
  public boolean isClickable()
  {
    return true;
  }
}
