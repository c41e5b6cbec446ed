package nl.daldevio.android.link.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import nl.daldevio.android.link.application.App;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the app's activities. Applies the Calligraphy fonts, registers itself as App's current
 * activity while resumed (app-wide dialogs are shown on it) and tells whether it is running.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * True between onResume and onPause.
     */
    private boolean running = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        running = true;
        App.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        running = false;
        // Only cleared when no other activity has taken over in the meantime.
        if (App.getInstance().getCurrentActivity() == this) {
            App.getInstance().setCurrentActivity(null);
        }
        super.onPause();
    }

    /**
     * Whether the activity is resumed; delayed UI work checks this before touching the screen.
     */
    public boolean isRunning() {
        return running;
    }
}
