/*
 * A firmware-update alert card with a fixed inner layout. Tapping it shows the update info dialog
 * over the app's current activity. After its inner views are set up, it passes its stored model
 * through the base updateCard. The constructor logs the model's level, so model must not be null.
 */
package nl.daldevio.android.link.home.cards;

import android.app.FragmentManager;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.card.base.IAlertCard;
import nl.daldevio.android.link.card.base.LinkCard;
import nl.daldevio.android.link.library.link.home.model.card.FirmwareUpdateCardModel;
import nl.daldevio.android.link.update.fragment.UpdateInfoDialogFragment;

public class UpdateCard extends LinkCard<FirmwareUpdateCardModel> implements IAlertCard {

    private static final String TAG = "UpdateCard";
    private static final String STATUS_KEY = "status";

    private boolean hasUpdated = true;


    public UpdateCard(Context context, FirmwareUpdateCardModel model) {
        super(context, model);
        setInnerLayout(R.layout.card_update_available_inner);
        Log.d(TAG, "level is = " + model.getLevel());
    }


    @Override
    public void setupInnerViewElements(ViewGroup cardInner, View view) {
        super.setupInnerViewElements(cardInner, view);
        // The model is applied only after the views exist, because setupInnerViewElements is where
        // they become available.
        updateCard(apiCard);

    }

    @Override
    public void notifyVisibilityChanged(boolean visible) {

    }

    private void setStatus() {
        hasUpdated = false;
    }

    @Override
    protected void onCardClick(View view)
    {
      super.onCardClick(view);
      // The base click handling runs first, then the dialog is shown.
      showUpdateDialogFragment();
    }

  private void showUpdateDialogFragment()
  {
    // The fragment manager comes from App's current activity rather than the card's context, so a
    // current activity must be set or this line throws.
    FragmentManager fm = App.getInstance().getCurrentActivity().getFragmentManager();
    UpdateInfoDialogFragment alert = UpdateInfoDialogFragment.newInstance();
    // The tag is the one UpdateInfoDialogFragment exposes, so the dialog can be found by it in the
    // fragment manager.
    alert.show(fm, UpdateInfoDialogFragment.TAG);
  }

  @Override
  public boolean isClickable()
  {
    return true;
  }
}
