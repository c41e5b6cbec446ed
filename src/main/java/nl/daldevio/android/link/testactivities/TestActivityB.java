/*
 * Shows the content layout as a test screen, logs and stores connectivity each time it resumes,
 * and on back either returns a cancelled result flagged with the back-finish extra or does the
 * default back. A fade transition follows either way.
 */
package nl.daldevio.android.link.testactivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;

import nl.daldevio.android.link.R;
import nl.daldevio.android.link.util.Utils;

public class TestActivityB extends AppCompatActivity {

    private boolean connected = false;
    private static final String ARG_FRAGMENT = "fragment";
    private Bundle savedInstanceState;
    public static final String ARG_BACK_FINISH = "backfinish";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    protected void onResume() {
        // Updated on every resume rather than once, so it matches connectivity when the screen
        // last returned to the front.
        connected = checkOnlineStatus();

        super.onResume();
    }

    /**
     * Checks if we are online and logs the result.
     *
     * @return true if online, else false
     */
    public boolean checkOnlineStatus() {
        if (Utils.isOnline(this) == true) {
            Log.d("ContentActivity", "we are online");
            return true;
        } else {
            Log.d("ContentActivity", "No internet connection");
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // A missing key reads as false, so the default back behaviour runs unless the caller set
        // the flag.
        if (getIntent().getExtras().getBoolean(ARG_BACK_FINISH)) {
            Intent intent = new Intent();
            intent.putExtra(ARG_BACK_FINISH, true);
            setResult(RESULT_CANCELED, intent);
            finish();
        } else {
            super.onBackPressed();
        }
        overridePendingTransition(R.animator.hw_fade_in, R.animator.hw_fade_out);
    }
}
