package nl.daldevio.android.link.activity;

import nl.daldevio.android.link.application.App;

/**
 * Base class for activities that require a valid handshake
 */
public class HandshakeActivity extends BaseActivity {

	@Override
	protected void onStart() {
		super.onStart();

		// If no valid handshake is present, we're not supposed to be in this activity
		if(App.getInstance().getGatewayConnection() == null || !App.getInstance().getGatewayConnection().hasValidHandshake()){
			// finish() does not abort this callback, so subclass code after super.onStart() still
			// runs without a handshake.
			finish();
		}
	}

	/**
	 * The check runs on every resume as well, not only when the activity becomes visible.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// If no valid handshake is present, we're not supposed to be in this activity
		if(App.getInstance().getGatewayConnection() == null || !App.getInstance().getGatewayConnection().hasValidHandshake()){
			finish();
		}
	}
}
