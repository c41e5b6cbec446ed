/*
 * Adds a card option whose click asks the gateway to switch to the home preset and closes the
 * dialog straight away, without waiting for the reply. A non-null reply records the new preset in
 * the app's shared core data, and an error shows a long toast instead. The context for that toast
 * is saved on click, before the request is sent, so the error listener always finds it set.
 */
package nl.daldevio.android.link.device.contact.cards.expanded.option;

import android.app.DialogFragment;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.application.App;
import nl.daldevio.android.link.card.base.expanded.option.BaseOptionHelper;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.card.CardModel;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;

public class DisableAlarmOption<T extends CardModel> extends BaseOptionHelper<T> {
    /**
     * An application context rather than the view's own, so the error toast does not depend on the
     * dialog, which is dismissed right after the request is sent.
     */
    private Context appContext;

    @Override
    public void enableButton(T card, View button, final DialogFragment fragment) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appContext = v.getContext().getApplicationContext();
                requestPresetSomeoneHome(LinkPresetEnum.home);
                fragment.dismiss();
            }
        });
    }

    @Override
    public int getButtonTextResource() {
        return R.string.card_door_window_option_disable_alarm;
    }

    private void requestPresetSomeoneHome(final LinkPresetEnum newPreset) {
        // Taken before the request is sent, so the success listener updates this same core data
        // object.
        final CoreResponse coreResponse = App.getInstance().getCoreLinkData();

        LinkRequestHandler.setPreset(App.getInstance().getGatewayConnection(), newPreset, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                // A null reply leaves the locally stored preset unchanged.
                if (response != null) {
                    coreResponse.setPreset(newPreset);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(appContext, "Could not disable the alarm", Toast.LENGTH_LONG).show();
            }
        });
    }
}
