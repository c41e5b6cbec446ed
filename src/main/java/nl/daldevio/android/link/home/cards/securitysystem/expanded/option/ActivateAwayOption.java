/*
 * Wires an option button so that a click asks the gateway to switch the home preset to away and
 * then closes the dialog at once. The click calls requestPresetEveryoneAway, which sends the
 * request through LinkRequestHandler over the app-wide gateway connection. A non-null reply writes
 * the new preset into the shared core data held by App, and an error shows a long toast. The
 * dialog closes before any reply arrives, so the result shows only through that cached data or the
 * toast.
 */
package nl.daldevio.android.link.home.cards.securitysystem.expanded.option;

import android.app.DialogFragment;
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

public class ActivateAwayOption<T extends CardModel> extends BaseOptionHelper<T> {

    @Override
    public void enableButton(T model, View button, final DialogFragment fragment) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkPresetEnum newPresetValue = LinkPresetEnum.away;

                requestPresetEveryoneAway(newPresetValue);

                // Dismissal does not wait for the request, so the dialog is gone whether the
                // switch succeeds or fails.
                fragment.dismiss();
            }
        });
    }

    private void requestPresetEveryoneAway(final LinkPresetEnum newPresetValue) {
        // The reference is taken when the request is sent, so the success callback updates this
        // instance rather than whatever App returns when the reply comes.
        final CoreResponse coreResponse = App.getInstance().getCoreLinkData();

        LinkRequestHandler.setPreset(App.getInstance().getGatewayConnection(), newPresetValue,
                new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        // A null reply leaves the cached preset as it was, so local state changes
                        // only on a real answer from the gateway.
                        if(response != null)
                            coreResponse.setPreset(newPresetValue);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(App.getInstance(), "Could not switch to away", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public int getButtonTextResource() {
        return R.string.card_security_system_option_activate_away;
    }
}
