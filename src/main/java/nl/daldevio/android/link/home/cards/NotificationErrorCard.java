/*
 * A card about notification access, shown as one of two variants chosen from the model's canCheck
 * flag. The constructor picks the "cannot check" layout or the error layout.
 * setupInnerViewElements then finds the buttons and the title and calls updateCard, which sets the
 * matching title text. The settings button opens this app's system details page. The dismiss
 * button records the user's dismissal in the app settings and stores it.
 */
package nl.daldevio.android.link.home.cards;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.card.base.LinkCard;
import nl.daldevio.android.link.card.base.listeners.ListItemVisibilityListener;
import nl.daldevio.android.link.library.link.home.model.card.notificationerror.InternalNotificationErrorCardModel;

public class NotificationErrorCard extends LinkCard<InternalNotificationErrorCardModel> implements ListItemVisibilityListener {

    public static String CAN_CHECK_KEY = "cancheck";

    private Button dismissButton, settingsButton;
    private TextView title;

    public NotificationErrorCard(Context context, InternalNotificationErrorCardModel apiCard) {
        super(context, apiCard);
        // The layout is chosen once, here. A later updateCard changes only the title text, not the
        // layout.
        setInnerLayout(shouldShowCantCheckNotificationsCard() ? R.layout.card_notification_check : R.layout.card_notification_error);

    }

    @Override
    public void updateCard(InternalNotificationErrorCardModel apiCard) {
        super.updateCard(apiCard);

        // Without a context the title strings cannot be resolved, so the method stops after the
        // base update.
        if (getContext() == null) return;
        this.apiCard = apiCard;

        // title is assigned in setupInnerViewElements, so this branch needs that method to have
        // run first, as its closing call ensures.
        if (shouldShowCantCheckNotificationsCard()) {
            title.setText(getContext().getResources().getString(R.string.card_notification_check_title));
        } else {
            title.setText(getContext().getResources().getString(R.string.card_notification_error_title));
        }
    }

    /**
     * Only an explicit false counts as "cannot check". For example, canCheck false returns true,
     * while canCheck true, a null canCheck or null data all return false and give the error
     * variant.
     */
    private boolean shouldShowCantCheckNotificationsCard() {
        if (apiCard instanceof InternalNotificationErrorCardModel) {
            if (apiCard.getData() == null) return false;
            Boolean canCheck = apiCard.getData().canCheck();
            return canCheck != null && !canCheck;
        } else return false;
    }

    @Override
    public void setupInnerViewElements(ViewGroup cardInner, View view) {
        super.setupInnerViewElements(cardInner, view);

        dismissButton = (Button) view.findViewById(R.id.dismissButton);
        // Only this button is null-checked, so the dismiss button may be absent from one layout,
        // while settingsButton is expected in both.
        if (dismissButton != null) {
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickDismiss();
                }
            });
        }

        settingsButton = (Button) view.findViewById(R.id.settingsButton);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSettings();
            }
        });

        title = (TextView) view.findViewById(R.id.title);

        // Now that title has been found, the current model is applied so the title text matches
        // the variant.
        updateCard(getApiCard());
    }

    private void onClickSettings() {
        try {
            // Targets this app's details page. NEW_TASK allows starting from a non-activity
            // context, and the other two flags keep the settings screen out of history and the
            // recents list.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + App.getInstance().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            getContext().startActivity(intent);
        }
    }

    private void onClickDismiss() {
        // storeSettings follows right away, so the dismissal is written and not only set in
        // memory.
        App.getInstance().getSettings().setUserDismissedNotificationsPopup(true);
        App.getInstance().getSettings().storeSettings();
    }

    @Override
    public void notifyVisibilityChanged(boolean visible) {

    }
}
