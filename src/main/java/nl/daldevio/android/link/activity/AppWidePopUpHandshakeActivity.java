package nl.daldevio.android.link.activity;

import nl.daldevio.android.link.application.App;

/**
 * Pop-up screen that requires a valid handshake, like HandshakeActivity: it closes when started
 * or resumed without one.
 */
public class AppWidePopUpHandshakeActivity extends AppWidePopUpActivity {

    @Override
    protected void onStart() {
        super.onStart();

        if (!hasValidHandshake()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!hasValidHandshake()) {
            finish();
        }
    }

    private boolean hasValidHandshake() {
        return App.getInstance().getGatewayConnection() != null && App.getInstance().getGatewayConnection().hasValidHandshake();
    }
}
